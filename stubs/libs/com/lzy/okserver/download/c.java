/*
 * Stand-in for the okserver library (not served), under the names its callers use: one run of a
 * download over OkHttp, queued on the dispatcher's executor as soon as it is made. It goes on from
 * the bytes already in the target file (HTTP Range), or from 0 when restart is set; progress,
 * end and failure go to the info's listener on the main thread (o(), read when handed over, so a
 * removed download tells no one), and the info is saved as it changes. a() pauses it; c() is
 * the Runnable the executor runs.
 */
package com.lzy.okserver.download;

import android.os.SystemClock;
import android.util.Log;

import com.lzy.okgo.a_2;
import com.lzy.okserver.download.db.DownloadDBManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class c implements Runnable {

    private static final e HANDLER = new e();
    private static final long PROGRESS_INTERVAL_MS = 300;

    private final DownloadInfo info;
    private final boolean restart;
    private volatile boolean paused;
    private volatile Call call;

    public c(DownloadInfo info, boolean restart, com.lzy.okserver.a.a listener) {
        this.info = info;
        this.restart = restart;
        info.a(listener);
        info.a(this);
        info.c(0L);
        changeState(1);
        new d().a().execute(this);
    }

    public void a() {
        paused = true;
        Call running = call;
        if (running != null) {
            running.cancel();
        }
        if (info.k() == 1) {
            changeState(3);
        }
    }

    public Runnable c() {
        return this;
    }

    @Override
    public void run() {
        if (paused) {
            return;
        }
        File file = new File(info.d());
        if (restart) {
            file.delete();
        }
        long start = file.exists() ? file.length() : 0L;
        Request.Builder request = new Request.Builder().url(info.c());
        if (start > 0) {
            request.header("Range", "bytes=" + start + "-");
        }
        info.downloadLength = start;
        changeState(2);
        try {
            call = a_2.a().getOkHttpClient().newCall(request.build());
            if (paused) {
                throw new IOException("paused");
            }
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + response.message());
                }
                if (response.code() != 206) {
                    start = 0L;
                }
                long length = response.body().contentLength();
                info.downloadLength = start;
                info.totalLength = length < 0 ? 0L : start + length;
                file.getParentFile().mkdirs();
                try (InputStream in = response.body().byteStream();
                     OutputStream out = new FileOutputStream(file, start > 0)) {
                    byte[] buffer = new byte[8192];
                    long lastTime = SystemClock.elapsedRealtime();
                    long lastLength = info.downloadLength;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        info.downloadLength += n;
                        long now = SystemClock.elapsedRealtime();
                        if (now - lastTime >= PROGRESS_INTERVAL_MS) {
                            info.speed = (info.downloadLength - lastLength) * 1000 / (now - lastTime);
                            lastTime = now;
                            lastLength = info.downloadLength;
                            changeState(2);
                        }
                    }
                }
            }
            if (info.totalLength == 0L) {
                info.totalLength = info.downloadLength;
            }
            info.speed = 0L;
            info.b(4);
            save();
            HANDLER.post(() -> {
                if (info.o() != null) {
                    info.o().b(info);
                }
            });
        } catch (IOException ex) {
            info.speed = 0L;
            if (paused) {
                changeState(3);
                return;
            }
            Log.w(a_2.a().getTag(), "download failed: " + info.c(), ex);
            info.b(5);
            save();
            HANDLER.post(() -> {
                if (info.o() != null) {
                    info.o().a(info, ex.getMessage(), ex);
                }
            });
        }
    }

    private void changeState(int state) {
        info.b(state);
        save();
        HANDLER.post(() -> {
            if (info.o() != null) {
                info.o().a(info);
            }
        });
    }

    /** Saves the info while it is still this task's (not once it was removed or started anew). */
    private void save() {
        if (info.m() == this) {
            DownloadDBManager.INSTANCE.replace(info);
        }
    }
}
