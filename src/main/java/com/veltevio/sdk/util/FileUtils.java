/*
 * Whole-file read and write helpers that return null or false on I/O errors instead of throwing.
 */
package com.veltevio.sdk.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 文件读写工具
 */
public class FileUtils {

    /**
     * 读取整个文件, 失败返回 null
     */
    public static String readFile(File file, String charset) {
        try {
            // The whole file is read into memory before decoding. An unknown charset name throws
            // UnsupportedEncodingException, which is an IOException, so it also yields null.
            return new String(Files.readAllBytes(file.toPath()), charset);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 覆盖写入, 目录不存在时先创建
     */
    public static boolean writeFile(String path, String content) {
        File file = new File(path);
        File dir = file.getParentFile();
        // Gives up if mkdirs fails; a path with no parent skips the check.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        // false means truncate rather than append; try-with-resources closes the stream on both
        // the success and the failure path.
        try (FileOutputStream out = new FileOutputStream(file, false)) {
            // Always writes UTF-8 whatever charset readFile is later given, so read the file back
            // with UTF-8.
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
