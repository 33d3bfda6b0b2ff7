/*
 * Reads and writes single integer values in sysfs-style text files, reporting failure through
 * return values instead of exceptions.
 */
package com.veltedex.huadean.sysfs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Class for reading and writing SysFS files.
 */
public class SysfsFile {

    /**
     * 读文件int类型
     */
    public static int readInt(String path) {
        String tmp = "-1";
        try {
            BufferedReader br = new BufferedReader(new FileReader(path));
            // Only the first line is parsed. An empty file gives null, which parseInt rejects, so
            // the result is -1, as for a missing file.
            tmp = br.readLine();
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            return Integer.parseInt(tmp);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * 往文件中写int值
     */
    public static boolean writeInt(String path, int value) {
        boolean bRet = false;
        if (path != null) {
            File file = new File(path);
            FileWriter fw = null;
            try {
                fw = new FileWriter(file);
                // FileWriter replaces the file's contents with the decimal text and no newline.
                fw.write(String.valueOf(value));
                fw.flush();
                fw.close();
                // True only once write, flush and close all succeed; a null path also returns
                // false.
                bRet = true;
            } catch (Exception e) {
                if (fw != null) {
                    try {
                        fw.close();
                    } catch (Exception closeEx) {

                    }
                }
            }
        }
        return bRet;
    }
}
