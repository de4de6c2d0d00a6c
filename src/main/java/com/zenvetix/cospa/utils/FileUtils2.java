package com.zenvetix.cospa.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;

public class FileUtils2 {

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
        return true;
    }

    /***
     * 以 GBK 编码将文本写入文件，成功返回 true
     */
    public static boolean writeGbkFile(String text, File file) throws Exception {
        boolean isok = false;
        try {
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
