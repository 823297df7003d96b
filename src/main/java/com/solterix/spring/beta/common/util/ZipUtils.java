/*
 * Extracts a zip archive into a target directory. Any existing target is first deleted, so the
 * result holds only the archive's contents. Each entry path is resolved through resolveEntry,
 * which rejects names that land outside the target. A static map of zip paths in progress makes a
 * second call for the same archive return at once until the first finishes or fails.
 */
package com.solterix.spring.beta.common.util;

import android.util.Log;

import com.solterix.spring.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lombok.SneakyThrows;

public class ZipUtils {

    /**
     * Keys are zip paths being extracted; values are their target dirs and are not read.
     */
    private static HashMap<String, String> extracting = new HashMap<>();

    /**
     * SneakyThrows lets the rethrow in the catch pass checked IOExceptions out without a throws
     * clause.
     */
    @SneakyThrows
    public static void unzip(String zipFile, String targetDir){
        if(extracting.containsKey(zipFile)){
            return ;
        }
        // The key is removed on both the normal and the failure path, so a later call can extract
        // the same archive again.
        extracting.put(zipFile, targetDir);
        try {

            File placeToUnzip = new File(targetDir);
            if (placeToUnzip.exists()) {
                FileUtils.deleteFile(placeToUnzip);
            }
            int BUFFER = 1024;
            String strEntry; //保存每个zip的条目名称
            FileInputStream fis = new FileInputStream(zipFile);
            ZipInputStream zis = new ZipInputStream(fis);
            ZipEntry entry; //每个zip条目的实例
            while ((entry = zis.getNextEntry()) != null) {
                strEntry = entry.getName();
                if (entry.isDirectory()) {
                    // Directory entry names end in "/", which is dropped before the path is
                    // resolved.
                    String pathName = strEntry.substring(0, strEntry.length() - 1);
                    File placeDirToUnzip2 = resolveEntry(targetDir, pathName);
                    placeDirToUnzip2.mkdirs();

                    continue;
                }

                Log.e("ZIP", targetDir + File.separator + strEntry);
                File entryFile = resolveEntry(targetDir, strEntry);
                if (!entryFile.exists()) {
                    Log.e("ZIP", "Create the file:" + targetDir + File.separator + strEntry);
                    entryFile.getParentFile().mkdirs();
                    entryFile.createNewFile();
                }

                FileOutputStream fos = new FileOutputStream(entryFile);
                int count = 0;
                byte data[] = new byte[BUFFER];
                //写入文件
                while ((count = zis.read(data)) != -1) {
                    fos.write(data, 0, count);
                    fos.flush();
                }
                fos.close();
            }
            zis.close();
        }catch(Exception e){
            // The guard is cleared before rethrowing so a failed extraction does not block
            // retries.
            extracting.remove(zipFile);
            throw e;
        }
        extracting.remove(zipFile);
    }

    private static File resolveEntry(String targetDir, String name) throws IOException {
        // The target is canonicalized so that ".." and symbolic links resolve before the check.
        // The prefix gains a separator so a base of "/data/out" does not accept "/data/outside/x".
        String basePath = new File(targetDir + File.separator).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        File file = new File(targetDir + File.separator + name);
        String path = file.getCanonicalPath();
        // A name such as "../x" resolves outside the base and throws IOException, which stops the
        // whole extraction. A name resolving to the base itself is allowed.
        if (!path.equals(basePath) && !path.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target dir: " + name);
        }
        return file;
    }
}
