package com.googlecode.caltemex.common;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 文件工具.
 */
public final class FileUtil {

    /**
     * FileUtil.
     */
    private FileUtil() {
    }

    /**
     * 删除目录及其下所有内容, 目录不存在时不做处理.
     * 
     * @param path
     * @throws IOException
     */
    public static void deleteDirectory(String path) throws IOException {
        Path dir = Paths.get(path);
        if (!Files.exists(dir)) {
            return;
        }

        List<Path> paths;
        try (Stream<Path> walk = Files.walk(dir)) {
            // Deepest paths first, so each folder is empty when it is deleted.
            paths = walk.sorted(Comparator.reverseOrder()).collect(Collectors.toList());
        }
        for (Path p : paths) {
            Files.delete(p);
        }
    }

    /**
     * 创建目录(包括上级目录).
     * 
     * @param path
     * @throws IOException
     */
    public static void makeDirectory(String path) throws IOException {
        Files.createDirectories(Paths.get(path));
    }

}
