/*
 * File helpers: a check that a path is a regular file, and a whole-file write that first creates
 * any missing parent folders.
 */
package com.bratevio.gamexddgcsg.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtils {
    private static final String TAG = "FileUtils";

    public static boolean isFileExist(String path) {
        // False for directories and for paths that do not exist, because File.isFile needs an
        // existing regular file.
        return new File(path).isFile();
    }

    /**
     * Replaces the file with data, creating missing parent folders (game files sit in subfolders).
     */
    public static void writeFile(File file, byte[] data) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(data);
            fos.close();
        } catch (Exception e) {
            Log.e(TAG, "writeFile fail:" + file + " " + e.getMessage());
        }
    }
}
