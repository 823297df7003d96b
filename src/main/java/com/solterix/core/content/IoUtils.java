/*
 * Small text and file-existence helpers built on java.io. readText reads a whole stream line by
 * line into one string and can stop early through a StopCheck. The other helpers are null-safe
 * wrappers around File.
 */
package com.solterix.core.content;

import com.solterix.core.content.callback.StopCheck;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class IoUtils {
    /**
     * 读取文本内容
     * @param is     输入流
     * @param check  停止检查, 可为 null
     * @throws IOException
     * @see StopCheck#breakingOn(Object)
     */
     public static String readText(InputStream is, StopCheck<String> check) throws IOException {
        if (is == null) {
            throw new NullPointerException();// 空指针
        }
        StringBuilder b = new StringBuilder();
        BufferedReader br = null;
        String s = null;
        try {
            br = new BufferedReader(new InputStreamReader(is));
            // Line terminators are normalized to \n, and bytes are decoded with the platform
            // default charset.
            while ((s = br.readLine()) != null) {
                boolean breaking = false;
                if (check != null) {
                    breaking = check.breakingOn(s);
                }
                b.append(s);
                b.append("\n");
                // The line that triggers the stop is still kept, so for lines "a" and "b" with a
                // check that is true on "a", the result is "a".
                if (breaking)
                    break;
            }
            // Removes the final \n added above; an empty stream gives an empty string.
            if (b.length() > 0) b.delete(b.length() - 1, b.length());// 去掉最后一个
        } finally {
            if (br != null) br.close();
        }
        return b.toString();
    }

    /**
     * 文件是否存在
     */
    public static boolean isExistingFile(File file) {
        return file!=null&&file.exists();
    }

    /**
     * 文件是否存在
     */
    public static boolean isExistingPath(String file) {
        return file!=null&&(new File(file)).exists();
    }

    /**
     * 获取文件名称
     */
    public static String getFileName(String file) {
        return file==null?"":(new  File(file)).getName();
    }
}
