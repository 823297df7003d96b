/*
 * Stand-in for the okserver library (not served): the state of one download, kept across starts
 * by DownloadDBManager. Under the member names its callers use: b() the tag (key), c() the URL,
 * d() the target path (folder + f() file name), g() the progress 0..1, h() the total and i() the
 * downloaded bytes, j() the speed in bytes/s, k() the state (0 none, 1 waiting, 2 downloading,
 * 3 paused, 4 finished, 5 failed), l() the request, m() the running task, o() the listener, q()
 * the extra data; the one-argument a/b/c/d/e set them, p() drops listener and task.
 */
package com.lzy.okserver.download;

import com.lzy.okgo.c.b;

import java.io.File;
import java.io.Serializable;

public class DownloadInfo implements Serializable {

    private String tag;
    private String url;
    private String folder;
    private String fileName;
    long totalLength;
    long downloadLength;
    long speed;
    private int state;
    private Serializable data;
    private transient b request;
    private transient c task;
    private transient com.lzy.okserver.a.a listener;

    public String b() {
        return tag;
    }

    public void a(String tag) {
        this.tag = tag;
    }

    public String c() {
        return url;
    }

    public void b(String url) {
        this.url = url;
    }

    public String d() {
        return new File(folder, fileName).getPath();
    }

    public void d(String folder) {
        this.folder = folder;
    }

    public String f() {
        return fileName;
    }

    public void e(String fileName) {
        this.fileName = fileName;
    }

    public float g() {
        return totalLength > 0 ? (float) downloadLength / totalLength : 0f;
    }

    public long h() {
        return totalLength;
    }

    public long i() {
        return downloadLength;
    }

    public long j() {
        return speed;
    }

    public void c(long speed) {
        this.speed = speed;
    }

    public int k() {
        return state;
    }

    public void b(int state) {
        this.state = state;
    }

    public b l() {
        return request;
    }

    public void a(b request) {
        this.request = request;
    }

    public c m() {
        return task;
    }

    public void a(c task) {
        this.task = task;
    }

    public com.lzy.okserver.a.a o() {
        return listener;
    }

    public void a(com.lzy.okserver.a.a listener) {
        this.listener = listener;
    }

    public void p() {
        listener = null;
        task = null;
    }

    public Serializable q() {
        return data;
    }

    public void a(Serializable data) {
        this.data = data;
    }
}
