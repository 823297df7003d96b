/*
 * Keeps one shared list of download records, each found by a string tag, and starts, pauses,
 * restarts and removes them through the okserver library. The single instance is built lazily
 * through a holder class. Its constructor creates the download folder under external storage and
 * hands restoreTasks to RunnableTask, so records saved in DownloadDBManager join the list in the
 * background. addTask uses the URL as the tag and a digest of it as the file name. Every other
 * operation looks up the record by tag through findTask before acting on it.
 */
package com.solterix.spring.beta.network.download;

import android.os.Environment;
import android.text.TextUtils;

import com.lzy.okgo.c.b;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.c;
import com.lzy.okserver.download.d;
import com.lzy.okserver.download.db.DownloadDBManager;
import com.lzy.okserver.download.e;
import com.solterix.spring.beta.content.RunnableTask;
import com.solterix.spring.util.HashUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class DownloadManager {
    public final static String DOWNLOAD_SUBDIR = File.separator + "download" + File.separator;
    /**
     * Synchronized because restoreTasks adds to it from a background task while callers may be
     * adding or removing. getTasks returns this same list.
     */
    private List<DownloadInfo> tasks;
    private e queue;
    d dispatcher;
    private String directory;

    private DownloadManager() {
        tasks = Collections.synchronizedList(new ArrayList<>());
        queue = new e();

        dispatcher = new d();

        // The folder is created only here; setDirectory later does not create the new folder.
        directory = Environment.getExternalStorageDirectory() + DOWNLOAD_SUBDIR;
        if (!new File(directory).exists()) {
            new File(directory).mkdirs();
        }

        // The constructor returns before the restore finishes, so saved records can be missing
        // from tasks just after getInstance.
        RunnableTask.Companion.execute(() -> restoreTasks());
    }

    /**
     * The JVM initializes InstanceHolder on the first call, which runs the constructor exactly
     * once.
     */
    public static DownloadManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The same URL always gives the same name, so addTask and getFilePath agree on where a URL's
     * file lives.
     */
    public static String apkFileName(String url) {
        return HashUtils.toHexDigest(url) + ".apk";
    }

    public void addTask(String url, Serializable extras, b request, com.lzy.okserver.a.a listener) {
        startTask(apkFileName(url), url, extras, request, listener, false);
    }

    /**
     * A record is created only when the tag is unknown. It is written to DownloadDBManager before
     * it is listed, so restoreTasks on a later start can find it. The listener is attached on
     * every call and replaces the old one. When k() is 0, 3 or 5, a new c is built with the
     * restart flag. When k() is 4, the listener's b is called at once. Any other value only
     * attaches the listener.
     */
    final void startTask(String fileName, String tag, Serializable extras, b request, com.lzy.okserver.a.a listener, boolean restart) {
        DownloadInfo task = findTask(tag);
        if (task == null) {
            task = new DownloadInfo();
            task.b(request.d());
            task.a(tag);
            task.e(fileName);
            task.a(request);
            task.b(0);
            task.d(directory);

            task.a(extras);

            DownloadDBManager.INSTANCE.replace(task);
            tasks.add(task);
        }
        task.a(listener);
        if (task.k() == 0 || task.k() == 3 || task.k() == 5) {
            task.a(new c(task, restart, listener));
        } else if (task.k() == 4) {
            if (listener != null) {
                listener.b(task);
            }
        }
    }

    public void restartTask(String tag) {
        final DownloadInfo task = findTask(tag);
        if (task == null) {
            return;
        }
        if (pauseTask(tag)) {
            // 等暂停的任务线程结束后再重新开始
            dispatcher.a().b(new com.lzy.okserver.task.a.b() {
                @Override
                public void a(Runnable runnable) {
                    if (runnable == task.m().c()) {
                        dispatcher.a().a(this);
                        startTask(task.f(), task.b(), task.q(), task.l(), task.o(), true);
                    }
                }
            });
        } else {
            // Nothing was running to pause, so the restart can begin at once.
            startTask(task.f(), task.b(), task.q(), task.l(), task.o(), true);
        }
    }

    public boolean removeTask(String tag) {
        return removeTask(tag, false);
    }

    /**
     * Pausing comes first so the running download stops before its record leaves the list. The
     * database row is deleted, and true is returned, even when the file could not be deleted.
     */
    public boolean removeTask(String tag, boolean withApk) {
        DownloadInfo task = findTask(tag);
        if (task != null) {
            pauseTask(tag);
            removeFromList(tag);
            if (withApk) {
                deleteFile(task.d());
            }
            DownloadDBManager.INSTANCE.delete(tag);
            return true;
        }
        return false;
    }

    /**
     * Makes two passes: records whose k() is not 2, then those whose k() is 2. Returns true if any
     * pause call in either pass succeeded.
     */
    public boolean pauseAll() {
        boolean paused = false;
        for (DownloadInfo task : tasks) {
            if (task.k() != 2) {
                if (pauseTask(task.b())) {
                    paused = true;
                }
            }
        }
        for (DownloadInfo task : tasks) {
            if (task.k() == 2) {
                if (pauseTask(task.c())) {
                    paused = true;
                }
            }
        }
        return paused;
    }

    /**
     * Returns true only for a known tag whose k() is 1 or 2 and whose m() is non-null. restartTask
     * relies on this to decide whether to wait.
     */
    public  boolean pauseTask(String tag) {
        boolean paused = false;
        DownloadInfo task = findTask(tag);
        if (task != null) {
            int state = task.k();
            if (state == 2 || state == 1) {
                if (task.m() != null) {
                    task.m().a();
                    paused = true;
                }
            }
        }
        return paused;
    }

    public String getDirectory() {
        return directory;
    }

    /**
     * Linear scan in which the first match wins. The tag must be non-null, because equals is
     * called on it.
     */
    public DownloadInfo findTask(String tag) {
        for (DownloadInfo task : tasks) {
            if (tag.equals(task.b())) {
                return task;
            }
        }
        return null;
    }

    public List<DownloadInfo> getTasks() {
        return tasks;
    }

    /**
     * Follows the current directory, so after setDirectory it can differ from the folder that
     * older records were given.
     */
    public String getFilePath(String url){
        return getDirectory()+"/"+apkFileName(url);
    }

    private static class InstanceHolder {
        private static DownloadManager instance = new DownloadManager();
    }

    private void restoreTasks() {
        List<DownloadInfo> restored = DownloadDBManager.INSTANCE.getAll();
        if (restored != null && !restored.isEmpty()) {
            // 状态为 1、2、3 的任务重置为 0 并写回数据库
            for (DownloadInfo task : restored) {
                if (task.k() == 1
                        || task.k() == 2
                        || task.k() == 3) {
                    task.b(0);
                    task.c(0L);
                    DownloadDBManager.INSTANCE.replace(task);
                }
            }
            // the saved tasks go first; one added while they were read stays, and is listed once
            synchronized (tasks) {
                // Walking backwards while inserting at index 0 keeps the saved order. For example,
                // restored [A, B] and tasks [X] gives [B, X], then [A, B, X].
                for (int i = restored.size() - 1; i >= 0; i--) {
                    if (findTask(restored.get(i).b()) == null) {
                        tasks.add(0, restored.get(i));
                    }
                }
            }
        }
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    /**
     * The listener's d runs before p(), and only the first record with the tag is removed.
     */
    private void removeFromList(String tag) {
        ListIterator<DownloadInfo> it = tasks.listIterator();
        while (it.hasNext()) {
            DownloadInfo task = it.next();
            if (tag.equals(task.b())) {
                com.lzy.okserver.a.a listener = task.o();
                if (listener != null) {
                    listener.d(task);
                }
                task.p();
                it.remove();
                break;
            }
        }
    }

    /**
     * An empty path or a missing file counts as success. A path naming a directory returns false
     * without deleting anything.
     */
    private boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) return true;
        File file = new File(path);
        if (!file.exists()) return true;
        return file.isFile() && file.delete();
    }
}
