package com.cf.balalaper.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {
    /**
     * 解压输入路径文件到输出路径文件夹中
     *
     * @param file 输入路径
     * @param outputPath  输出路径
     */
    public static boolean unzip(File file, String outputPath) {
        try {
            File desDir = new File(outputPath);
            if (!desDir.exists()) {
                desDir.mkdirs();
            }
            ZipFile zf = new ZipFile(file);
            if (!file.exists()) {
                Logger.Companion.logDebug("ZipUtils", "文件不存在，解压失败 file: " + file.getAbsolutePath());
                return false;
            }
            for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = ((ZipEntry)entries.nextElement());
                String zipEntryName = outputPath + File.separator + entry.getName();
                String entryName = new String(zipEntryName.getBytes("GBK"), "GBK");
                File entryFile = new File(entryName);
                // skip entries that would end up outside the output folder
                if (!entryFile.getCanonicalPath().startsWith(desDir.getCanonicalPath() + File.separator)) {
                    continue;
                }
                // Existing files are not recreated, but they are still overwritten below because
                // FileOutputStream truncates.
                if (!entryFile.exists()) {
                    if (entry.isDirectory()) {
                        entryFile.mkdirs();
                    } else {
                        File file_pare = entryFile.getParentFile();
                        if (!file_pare.exists()) {
                            file_pare.mkdirs();
                        }
                        entryFile.createNewFile();
                    }
                }
                if (!entry.isDirectory()) {
                    InputStream in = zf.getInputStream(entry);
                    OutputStream out = new FileOutputStream(entryFile);
                    // A 1 MiB buffer is allocated for each file entry.
                    byte[] buf = new byte[1024 * 1024];
                    int count = 0;
                    while ((count = in.read(buf)) > 0) {
                        out.write(buf, 0, count);
                    }
                    in.close();
                    out.close();
                }
            }
            return true;
        } catch (Exception exception) {
            Logger.Companion.logDebug("ZipUtils", "解压异常: " + exception.getMessage());
            return false;
        }
    }

    public static boolean unzip(String filePath, String outputPath) {
        return unzip(new File(filePath), outputPath);
    }
}
