/*
 * Resolves the app's storage directories once, when the class loads, and creates them. The root is
 * the app's external cache directory when it exists; otherwise it is a YPGame folder under
 * external storage. The image, download, upgrade and web cache folders sit beneath that root. The
 * getters return these paths, or File objects inside them.
 */
package com.solterix.spring.beta.content;

import android.os.Environment;

import com.solterix.spring.AppContext;

import java.io.File;

public class StorageDirs {
    private static final String rootDir;
    private static final String imageCacheDir;
    private static final String downloadDir;
    private static final String upgradeDir;
    private static final String webCacheDir;


    static {
        File cacheDir = AppContext.getInstance().getExternalCacheDir();
        // getExternalCacheDir can return null when external storage is unavailable, hence the null
        // check before the fallback.
        if (cacheDir != null && cacheDir.exists()) {
            rootDir = cacheDir.getAbsolutePath();
        } else {
            rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/YPGame";
        }
        imageCacheDir = rootDir + "/image_cache";
        downloadDir = rootDir + "/download";
        upgradeDir = rootDir + "/upgrade";
        webCacheDir = rootDir + "/web_cache";
        ensureDir(imageCacheDir);
        ensureDir(webCacheDir);
        ensureDir(downloadDir);
        ensureDir(upgradeDir);
    }

    /**
     * Builds the File for relativePath under the web cache folder; no parent folders of
     * relativePath are created here.
     */
    public static File getWebCacheFile(String relativePath) {
        return new File(webCacheDir, relativePath);
    }

    public static String getDownloadDir() {
        return downloadDir;
    }

    public static File getUpgradeFile(String relativePath) {
        return new File(upgradeDir, relativePath);
    }

    public static String getUpgradeDir() {
        return upgradeDir;
    }

    public static String getImageCacheDir() {
        return imageCacheDir;
    }

    /**
     * A plain file at the path is deleted so a directory can be made there. The results of delete
     * and mkdirs are not checked, so the directory may still be missing afterwards.
     */
    private static void ensureDir(String path) {
        File dir = new File(path);
        if (dir.exists()) {
            if (dir.isDirectory()) {
                return;
            }
            dir.delete();
        }
        dir.mkdirs();
    }
}
