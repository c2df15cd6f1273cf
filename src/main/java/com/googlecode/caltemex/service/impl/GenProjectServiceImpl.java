/*
 * Builds a new project from a template zip. It prompts for the name and root path, empties the
 * target directory, counts the zip entries in one pass, then extracts them in a second pass while
 * printing a progress line. In entry paths and in java, log, xml, sql and properties text, demo,
 * Demo and DEMO are replaced through projectNameArr, which genProject must set before getFile or
 * replaceKeys run. On failure the target directory is deleted.
 */
package com.googlecode.caltemex.service.impl;

import com.googlecode.caltemex.common.FileUtil;
import com.googlecode.caltemex.service.GenProjectService;
import com.googlecode.caltemex.service.base.ServiceSupport;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * GenProjectService.
 */
public class GenProjectServiceImpl extends ServiceSupport<GenProjectServiceImpl> implements GenProjectService {

    /**
     * Key i is replaced by projectNameArr[i], so both arrays must keep the same order and length.
     */
    private String[] replaceKeys = {"demo", "Demo", "DEMO"};
    /**
     * The name as typed, with its first letter upper-cased, and fully upper-cased, e.g. shop,
     * Shop, SHOP.
     */
    private String[] projectNameArr;

    @Override
    public void genProject(Properties properties) throws Exception {
        // The name must start with a lowercase letter, end with a letter or digit and hold only
        // letters, digits and dots, so it has at least two characters: shop.app passes, Shop is
        // asked again, and an empty answer gives demo.
        String projectName = "";
        // Stays empty until the path prompt returns, which tells the catch block whether there is
        // a directory to delete.
        String projectPath = "";
        try {
            // 初始化产品信息.
            projectName = this.inputStr("请输入项目名(第一个字母要小写): demo: ", "demo", "[a-z][A-Za-z0-9\\.]*[A-Za-z0-9]");

            // There is no default, so an empty answer is asked again; /tmp and shop give
            // /tmp/shop/, and the trailing slash lets getFile append entry names directly.
            projectPath = this.inputStr("请输入项目根路径: ") + "/" + projectName + "/";

            // 删除项目目录中已有的内容.
            FileUtil.deleteDirectory(projectPath);
            FileUtil.makeDirectory(projectPath);

            String rawProjectLastVersion = properties.getProperty("rawproject.lastversion");
            String basePath = System.getProperty("user.dir");
            // The archive is looked up in the working directory as raw-project-X.zip, where X is
            // the rawproject.lastversion property.
            String rawZipPath = basePath + "/raw-project-" + rawProjectLastVersion + ".zip";

            this.projectNameArr =
                new String[] {projectName, projectName.substring(0, 1).toUpperCase() + projectName.substring(1), projectName.toUpperCase()};

            ZipInputStream zin = null;
            ZipEntry ze = null;
            System.out.println();
            System.out.println("正在解压raw.zip文件到目标文件夹.");
            try {
                zin = new ZipInputStream(new FileInputStream(rawZipPath));

                // The first pass only counts entries so the percentage has a total; the stream is
                // then opened again for extraction.
                double fileNum = 0D;
                try {
                    while (zin.getNextEntry() != null) {
                        fileNum++;
                    }
                } finally {
                    if (zin != null) {
                        zin.close();
                    }

                }

                zin = new ZipInputStream(new FileInputStream(rawZipPath));

                byte[] buf = new byte[1024];
                BufferedOutputStream os = null;
                double index = 0D;
                DecimalFormat format = new DecimalFormat("##0.00");
                int maxLength = 0;
                // Padding grows by two spaces for each character the longest progress line gained,
                // and is printed before each line to blank the previous one.
                StringBuilder spaceStr = new StringBuilder();
                while ((ze = zin.getNextEntry()) != null) {
                    try {
                        index++;
                        // The 3rd of 8 entries shows 37.50%; the carriage return puts the cursor
                        // back at line start for the next overwrite.
                        String loadingStr =
                            "解压进度: " + format.format(index / fileNum * 100D) + "% (正在解压文件: " + ze.getName() + ")\r";

                        if (loadingStr.length() > maxLength) {
                            for (int i = maxLength; i < loadingStr.length(); i++) {
                                spaceStr.append("  ");
                            }
                            maxLength = loadingStr.length();
                        }
                        System.out.print(spaceStr + "\r");
                        System.out.print(loadingStr);

                        // 替换文件名中的目标关键字.
                        File file = this.getFile(projectPath, ze.getName(), this.projectNameArr);

                        // getFile has already created the directory or an empty file, and
                        // directories need no content.
                        if (file.isDirectory()) {
                            continue;
                        }

                        os = new BufferedOutputStream(new FileOutputStream(file));

                        int readLen = 0;

                        // The type is the text after the last dot of the whole path; with no dot
                        // it is the full path, which matches no text type, so the entry is copied
                        // as raw bytes.
                        String[] filePathArr = file.getPath().split("\\.");
                        String fileType = filePathArr[filePathArr.length - 1];
                        if ("java".equals(fileType) || "log".equals(fileType) || "xml".equals(fileType) || "sql".equals(
                            fileType) || "properties".equals(fileType)) {

                            // The text is read and written as UTF-8; the loop stops at -1, which
                            // ends the current entry, not the archive.
                            ByteArrayOutputStream content = new ByteArrayOutputStream();
                            // The whole text entry is held in memory and decoded at once, so a
                            // character split between two reads stays whole.
                            while ((readLen = zin.read(buf, 0, buf.length)) != FLAG_END) {
                                content.write(buf, 0, readLen);
                            }

                            // 替换文件中的目标关键字.
                            os.write(this.replaceKeys(content.toString("UTF-8")).getBytes("UTF-8"));

                        } else {
                            while ((readLen = zin.read(buf, 0, buf.length)) != FLAG_END) {
                                os.write(buf, 0, readLen);
                            }
                        }
                        System.out.print(spaceStr + "\r");

                    } finally {
                        // Each output file is closed even when writing fails, while the zip stream
                        // stays open for the next entry.
                        if (os != null) {
                            os.close();
                        }
                    }
                }
            } finally {
                if (zin != null) {
                    zin.close();
                }
            }

            System.out.println();
            System.out.println(String.format("[%1$s]项目已生成.", projectName));
        } catch (Exception e) {
            // Removes a partly built project; this is skipped when the failure came before the
            // path was known.
            if (projectPath.trim().length() > 0) {
                FileUtil.deleteDirectory(projectPath);
            }
            throw e;
        }
    }

    /**
     * getFile.
     * 
     * @param baseDir
     * @param zipFileName
     * @param projectNameArr
     * @return File
     */
    private File getFile(String baseDir, String zipFileName, String[] projectNameArr) throws Exception {
        // Entry paths are renamed too: src/demo/DemoApp.java becomes src/shop/ShopApp.java.
        zipFileName = this.replaceKeys(zipFileName);
        File file = new File(baseDir + zipFileName);
        // A name ending in / is a directory entry; other names get their parent directories and an
        // empty file, which the caller then overwrites.
        if (!file.isDirectory() && zipFileName.lastIndexOf("/") != zipFileName.length() - 1) {
            file.getParentFile().mkdirs();
            file.createNewFile();
        } else {
            file.mkdirs();
        }

        return file;
    }

    /**
     * replaceKeys.
     * 
     * @param str
     * @return String
     */
    private String replaceKeys(String str) throws Exception {
        // Replacements are case-sensitive and made in one pass, so text already replaced by the
        // project name (e.g. "myDemo") is not replaced again.
        return Pattern.compile(String.join("|", this.replaceKeys)).matcher(str).replaceAll(
            m -> Matcher.quoteReplacement(this.projectNameArr[Arrays.asList(this.replaceKeys).indexOf(m.group())]));
    }

}
