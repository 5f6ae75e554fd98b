/*
 * Reads text out of zip files through one shared, stateless instance returned by get.
 */
package com.ericsson.transferline.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    private static final FileUtils INSTANCE = new FileUtils();

    private FileUtils() {
    }

    public static FileUtils get() {
        return INSTANCE;
    }

    /**
     * Returns the UTF-8 text of the first file in the zip (the downloaded JSON array), or "" when
     * the zip holds no file.
     */
    public String parseZIP(String filePath) throws IOException {
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(filePath))) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    // Directory entries are skipped, so the first regular file is the one read.
                    continue;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int len;
                // read returns -1 at the end of the current entry, not the whole archive, so only
                // this entry's bytes are collected.
                while ((len = zis.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // Returning inside try-with-resources still closes the zip stream.
                return out.toString("UTF-8");
            }
        }
        return "";
    }
}
