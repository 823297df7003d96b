/*
 * Helpers for slicing path strings and for downloading a stream to a file. The name, extension and
 * directory getters all go through sliceAt, which cuts a string at one character and returns a
 * caller default when the character is missing. downloadTo copies into a sibling ".download" temp
 * file, can be paused or cancelled through a PauseToken, and renames the temp file only when the
 * byte count matches.
 */
package com.solterix.core.content;

import com.solterix.spring.beta.common.util.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * 文件和目录相关
 */
public class Files_ {

    /**
     * 获取文件名称
     */
    public static String fileNameOf(File file) {
        // A null file gives an empty string. A non-null path that contains no '/' gives "noname"
        // through fileName.
        if(file==null)
            return "";
        return fileName(file.getPath());
    }

    public static String fileName(String path) {
        return fileNameOr(path,"noname");
    }

    /**
     * A negative from searches for the last p, otherwise the first p at or after from. before
     * keeps the prefix and after keeps the suffix, and withChar keeps p itself. For "a/b.txt" with
     * p '/', before gives "a" and after gives "b.txt".
     */
    private static String sliceAt(String  s, char p, int from, boolean before, boolean withChar, String defVal) {
        if(CommonUtils.isNullOrEmpty(s))
            return defVal;
        int i;
        if(from<0) {
            i=s.lastIndexOf(p);
        } else {
            i=s.indexOf(p,from);
        }
        if(i<0)
            return defVal;
        if(before) {
            return s.substring(0,i+(withChar?1:0));
        } else {
            return s.substring(i-(withChar?1:0)+1);
        }
    }

    private static String sliceAfterLast(String s,char p,String defVal) {
        return sliceAfterLastPart(s,p,defVal,false);
    }

    private static String sliceAfterLastPart(String s,char p,String defVal,boolean includeP) {
        return sliceAt(s,p,-1,false,includeP,defVal);
    }

    /**
     * 获取文件名
     * @param path     文件路径
     * @param defName  无法解析时返回的默认值
     */
    public static String fileNameOr(String path, String defName) {
        // Only '/' counts as a separator, so "b.txt" returns defName and "a/" returns an empty
        // string.
        return sliceAfterLast(path,'/',defName);
    }

    /**
     * 下载文件到磁盘
     * @param is        输入流
     * @param fileSize  文件大小
     * @param fileTo    下载到的文件
     * @param buffSize -1 表示默认缓存大小
     * @param token     暂停/取消控制, 可为 null
     * @return  true 表示下载流程结束; 仅当读取的大小与 fileSize 一致时 fileTo 才是下载的文件
     * @throws IOException
     */
    public static boolean downloadTo(InputStream is, final long fileSize, File fileTo, int buffSize, PauseToken token) throws IOException {
        // A null stream, a null target or a non-positive size returns false without touching the
        // disk. An existing target returns true unchanged.
        if(is==null)
            return false;
        if(fileTo==null)
            return false;
        if(fileSize<=0)
            return false;
        // 文件存在,直接返回
        if(fileTo.exists()) {
            return true;
        }
        // 执行下载
        File tmpFile=new File(fileTo.getAbsoluteFile()+".download");
        if(tmpFile.exists())
            tmpFile.delete();
        FileOutputStream os=null;
        try {
            os = new FileOutputStream(tmpFile);
            byte[] buff = null;
            // The requested size is used only when it is a positive multiple of 1024; values such
            // as -1 or 1500 fall back to 8192 bytes.
            if ((buffSize % 1024) == 0 && buffSize > 0) {
                buff = new byte[buffSize];
            } else {
                buff = new byte[8192];
            }
            int r = 0;
            long read = 0;
            if (token != null) {
                // The copy holds the token's monitor, but pausing waits on the token's separate
                // lock object. This lets setPaused still enter and wake this loop.
                synchronized (token) {
                    while (true) {
                        if (token.canceled) {
                            throw new IOException("canceled");
                        }
                        while (token.paused) {
                            // 暂停..
                            token.waitWhilePaused();
                        }
                        if ((r = is.read(buff)) != -1) {
                            os.write(buff, 0, r);
                            read += r;
                        } else {
                            break;
                        }
                    }
                }
            } else {
                while ((r = is.read(buff)) != -1) {
                    os.write(buff, 0, r);
                    read += r;
                }
            }
            // 大小一致时执行转换
            if(read==fileSize && !tmpFile.renameTo(fileTo)) {
                tmpFile.delete();
                throw new IOException();
            }
            return true;
        } catch (IOException 您e) {
            您e.printStackTrace();
            // Any failure, including cancellation, deletes the partial temp file before the
            // exception is rethrown.
            if (tmpFile.exists())
                tmpFile.delete();
            throw 您e;
        } finally {
            if (os != null)
                try {
                      os.close();
                  } catch (IOException 您e) {
                      您e.printStackTrace();
                  }
        }
    }

    /**
     * 下载暂停/取消控制
     */
    public static class PauseToken {
        private boolean paused = false;
        private boolean canceled = false;
        private Object lock = new Object();
        /**
         * Waits at most once and returns after a notify or an interrupt, which is swallowed.
         * Callers must loop on paused themselves.
         */
        public void waitWhilePaused() {
            synchronized (lock) {
                try {
                    if (paused) {
                        lock.wait();
                    }
                } catch (InterruptedException 您e) {
                    您e.printStackTrace();
                }
            }
        }

        public void setPaused(boolean paused) {
            synchronized (lock) {
                this.paused = paused;
                lock.notifyAll();
            }
        }
    }

    public static boolean downloadTo(InputStream is,  long fileSize, File fileTo, PauseToken token) throws IOException {
        return downloadTo(is, fileSize, fileTo,-1,token);
    }

    private static String sliceBeforeLast(String s, char p, String defVal, boolean includeP) {
        return sliceAt(s,p,-1,true,includeP,defVal);
    }

    public static class Desc implements Serializable {
        public String path;//文件路径
        public String name;//文件名
        public String ext; //后缀名
        public String dir; //文件目录

        public Desc() {}
        /**
         * A field is null when its separator is missing. For example, "/sd/a.mp4" gives name
         * "a.mp4", ext ".mp4" and dir "/sd".
         */
        public Desc(String path) {
            this.path=path;
            name=fileNameOr(path,null);
            ext=extensionOf(path,null);
            dir=parentDir(path,null);
        }
    }

    public static String extensionOf(String path, String defName) {
        // The dot is kept, so "b.txt" gives ".txt".
        return sliceAfterLastPart(path,'.',defName,true);
    }

    public static String parentDir(String path, String defName) {
        // For "/a" the last '/' is at index 0, so the result is an empty string.
        return sliceBeforeLast(path,'/',defName,false);
    }
}
