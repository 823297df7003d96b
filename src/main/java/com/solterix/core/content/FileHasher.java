/*
 * Computes a file's MD5 digest as a lowercase hex string. md5 and md5WithProgress open the file
 * and hand the stream to computeMd5, which reads it in 8 KB chunks, can report how many bytes it
 * has read, and aborts with InterruptedException when the current thread is interrupted. I/O and
 * algorithm errors are printed rather than thrown, so callers get null in those cases.
 */
package com.solterix.core.content;

import com.solterix.core.content.callback.ValueConsumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 计算文件的 md5hash
 */
public class FileHasher {

    /**
     * 计算文件的md5
     * @throws InterruptedException
     */
    public static String md5(File file) throws InterruptedException {
        return md5WithProgress(file,null);
    }

    /**
     * 计算文件的md5
     * @param callback  进度回调(已读取的字节数), 可为 null
     * @throws InterruptedException
     */
    public static String md5WithProgress(File file, ValueConsumer<Long> callback) throws InterruptedException {
        FileInputStream is = null;
        String mdCode = null;
        try {
            is = new FileInputStream(file);
            mdCode = computeMd5(is,callback);
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return mdCode;
    }

    private static String computeMd5(InputStream is, ValueConsumer<Long> callback) throws InterruptedException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            long read=0;
            long t=System.currentTimeMillis();
            int len;
            while ((len = is.read(buffer)) > 0) {
                // The interrupt flag is checked once per chunk and is not cleared. When hashing
                // runs on a CancellableThread, cancel() sets this flag and stops the hashing.
                if(Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException();
                }
                digest.update(buffer, 0, len);
                read+=len;
                // 回调一下迭代的信息呀
                long now=System.currentTimeMillis();
                // 100ms回调一次吧
                if(now-t>100l) {
                    // Progress is reported at most once every 100 ms with the running byte total,
                    // and once more after the loop with the final total.
                    if(callback!=null)
                        callback.accept(read);
                    t=now;
                }
            }
            if(callback!=null) {
                callback.accept(read);
            }
            byte[] res = digest.digest();
            return toHex(res);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String toHex(byte[] res) {
        StringBuilder b=new StringBuilder();
        if(res!=null&&res.length>0) {
            for(byte bi:res) {
                // Each byte is masked to 0..255 and padded to two hex digits, so 0x0A becomes "a",
                // then " a", then "0a". The 16 bytes of an MD5 digest give 32 characters.
                b.append(String.format("%2s",Integer.toHexString(bi&0xFF)).replace(' ', '0'));
            }
            return b.toString();
        }
        return null;
    }
}
