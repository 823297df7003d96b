/*
 * Builds and deletes files and directories under the external storage root. createFile goes
 * through getDirectoryPath and getOrCreateDirectory, so parent folders are created before the
 * file.
 */
package com.solterix.spring.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtils {
    public static File createFile(String localPath, String fileName) {
        File file = new File(getDirectoryPath(localPath) + File.separator + fileName);
        try {
            // An existing file is left untouched, and an IOException is only printed, so the
            // returned File may not exist.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
    public static String getExternalStoragePath(){
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getDirectoryPath(String localPath) {
        return getOrCreateDirectory(localPath).getAbsolutePath();
    }

    public static File getOrCreateDirectory(String localPath) {
        // localPath is relative to external storage; the result of mkdirs is ignored.
        File baseDir = new File(getExternalStoragePath()+ File.separator + localPath + File.separator);
        baseDir.mkdirs();
        return baseDir;
    }

    /**
     * Deletes the file, or the directory with everything under it.
     */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
