/*
 * Clears folders, unpacks and builds zip archives, and reads, appends and writes whole text files.
 * Both zip methods pass bytes through the private copy helper, which closes nothing, so each
 * caller owns its streams in its own try-with-resources. clearDirectory and copyFile let
 * exceptions out; the other methods mostly print them and report only through a return value.
 */
package com.zenvetix.cospa.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Folder and archive helpers of the cache cleaner and the backup, and text file helpers.
 */
public class FileUtils {

    /** Deletes everything inside a folder and keeps the folder. */
    public static void clearDirectory(File dir) {
        // A null folder, a non-directory or a listing error gives null children, and then the
        // method does nothing; the folder itself is kept.
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                FileUtil.deleteTree(child);
            }
        }
    }

    /**
     * Puts the files of a backup archive into a folder: the entries of the zip at srcPath are
     * written under dstDir by their names.
     */
    public static void copyFile(String srcPath, String dstDir) throws IOException {
        File dir = new File(dstDir);
        dir.mkdirs();
        String dirPath = dir.getCanonicalPath();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(srcPath))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                String targetPath = target.getCanonicalPath();
                // Both sides are canonical, and the added separator keeps a sibling like /data/b2
                // from passing for /data/b; an entry "../x" under /data/b resolves to /data/x and
                // aborts the extraction, leaving earlier entries written.
                if (!targetPath.equals(dirPath) && !targetPath.startsWith(dirPath + File.separator)) {
                    throw new IOException("Entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        // Reading the ZipInputStream stops at the end of the current entry, so
                        // only this entry's bytes are copied.
                        copy(in, out);
                    }
                }
            }
        }
    }

    /** Zips the files that exist among the paths, each under its own name; false on failure. */
    public static boolean zipFiles(List<String> paths, String zipPath) {
        // An empty list, or one with no existing files, still gives an empty archive and true.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            for (String path : paths) {
                File file = new File(path);
                if (!file.isFile()) {
                    continue;
                }
                // Only the base name is kept, so two paths ending in the same file name make
                // putNextEntry throw and the method return false.
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    copy(in, out);
                }
                out.closeEntry();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * append流水到文件
     */

    @SuppressWarnings("resource")
    public static void appendToFile(String fileName, String content) {
        String result = new String();
        String old = new String();

        try {
            File file = new File(fileName);
            if (!file.exists()) {
                if (file.getParentFile() != null && (!file.getParentFile().exists() || !file.getParentFile().isDirectory())) {
                    // 创建文件夹
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();
            }
            // The whole file is read and rewritten; lines are rejoined with "\n", so a file
            // holding "a" without a final newline plus content "b" becomes "a\nb", and "\r\n"
            // endings turn into "\n".
            BufferedReader input = new BufferedReader(new FileReader(file));
            while ((result = input.readLine()) != null) {
                old += result + "\n";
            }
            input.close();

            result = old + content;

            BufferedWriter output = new BufferedWriter(new FileWriter(file));
            output.write(result);
            output.flush();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String readText(File file) throws Exception {
        String readOut = null;
        FileReader fileReader = null;
        BufferedReader br = null;
        try {
            // Lines are joined with "\r\n" and no trailing separator; an empty file, or a failure
            // while opening or reading, returns null.
            boolean first = true;
            fileReader = new FileReader(file);
            br = new BufferedReader(fileReader);
            String line = null;
            while ((line = br.readLine()) != null) {
                if (first) {
                    readOut = line;
                    first = false;
                } else {
                    readOut += "\r\n" + line;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                br.close();
            }
            if (fileReader != null) {
                fileReader.close();
            }
        }
        return readOut;
    }

    public static boolean createFile(File file) throws Exception {
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The result is true in every case, since exceptions are printed and not rethrown.
        return true;
    }

    /***
     * 以 GBK 编码将文本写入文件，成功返回 true
     */
    public static boolean writeGbkFile(String text, File file) throws Exception {
        boolean isok = false;
        try {
            // Overwrites the file with the GBK bytes of text; isok becomes true only after write,
            // flush and close succeed.
            FileOutputStream ops = new FileOutputStream(file);
            ops.write(text.getBytes("GBK"));
            ops.flush();
            ops.close();
            isok = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return isok;
    }
}
