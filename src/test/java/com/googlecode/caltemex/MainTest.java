package com.googlecode.caltemex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the program as it starts from the command line, answering its prompts.
 */
public class MainTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final InputStream stdin = System.in;
    private final PrintStream stdout = System.out;
    private final String userDir = System.getProperty("user.dir");

    /**
     * restore.
     */
    @After
    public void restore() {
        System.setIn(this.stdin);
        System.setOut(this.stdout);
        System.setProperty("user.dir", this.userDir);
    }

    /**
     * Runs Main with the answers, one per line, and returns what it printed.
     * 
     * @param answers
     * @return String
     */
    private String runMain(String... answers) throws Exception {
        String lines = String.join("\n", answers) + "\n";
        System.setIn(new ByteArrayInputStream(lines.getBytes(StandardCharsets.UTF_8)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        Main.main(new String[0]);
        return out.toString("UTF-8");
    }

    /**
     * A new project is unpacked from the template with the name in paths and texts.
     */
    @Test
    public void generatesProjectFromTemplate() throws Exception {
        String printed = this.runMain("myApp", this.tmp.getRoot().getPath());

        assertTrue(printed, printed.contains("[myApp]项目已生成."));
        Path project = this.tmp.getRoot().toPath().resolve("myApp");
        String app = new String(Files.readAllBytes(project.resolve("src/main/java/com/myApp/MyAppApp.java")), "UTF-8");
        assertTrue(app, app.contains("package com.myApp;") && app.contains("class MyAppApp") && app.contains("\"MYAPP\""));

        List<Path> paths;
        try (Stream<Path> walk = Files.walk(project)) {
            paths = walk.skip(1).map(project::relativize).collect(Collectors.toList());
        }
        try (ZipFile zip = new ZipFile("raw-project-1.0.zip")) {
            assertEquals(zip.size(), paths.size());
            for (Path path : paths) {
                assertFalse(path.toString(), path.toString().toLowerCase().contains("demo"));
                Path file = project.resolve(path);
                if (path.endsWith("docs/myApp.txt")) {
                    // Not a text kind that is rewritten: copied byte for byte.
                    assertArrayEquals(zip.getInputStream(zip.getEntry("docs/demo.txt")).readAllBytes(), Files.readAllBytes(file));
                } else if (Files.isRegularFile(file)) {
                    // A Chinese character split between two reads must not come out broken.
                    String text = new String(Files.readAllBytes(file), "UTF-8");
                    assertFalse(path + ": " + text, text.toLowerCase().contains("demo") || text.contains("\uFFFD"));
                }
            }
        }
    }

    /**
     * A name that does not match is asked again, a blank one takes demo, a blank root is asked
     * again, and what the target folder held before is gone.
     */
    @Test
    public void checksAnswersAndClearsExistingTarget() throws Exception {
        Path stale = this.tmp.newFolder("demo").toPath().resolve("stale.txt");
        Files.write(stale, new byte[] {1});

        String printed = this.runMain("MyApp", "", "", this.tmp.getRoot().getPath());

        assertTrue(printed, printed.contains("请输入有效信息."));
        assertEquals(printed, 2, printed.split("请输入项目根路径: ", -1).length - 1);
        assertTrue(printed, printed.contains("[demo]项目已生成."));
        assertTrue(Files.isRegularFile(this.tmp.getRoot().toPath().resolve("demo/pom.xml")));
        assertFalse(Files.exists(stale));
    }

    /**
     * Without the template the failure is printed and no target folder is left behind.
     */
    @Test
    public void missingTemplateLeavesNoTarget() throws Exception {
        System.setProperty("user.dir", this.tmp.newFolder("empty").getPath());

        String printed = this.runMain("myApp", this.tmp.getRoot().getPath());

        assertTrue(printed, printed.contains("raw-project-1.0.zip"));
        assertFalse(Files.exists(this.tmp.getRoot().toPath().resolve("myApp")));
    }

}
