/*
 * Stand-in for the okserver library (not served), under the name its callers use: hears of one
 * download on the main thread: a(info) its progress, b(info) its end, a(info, msg, e) its failure,
 * d(info) its removal.
 */
package com.lzy.okserver.a;

import com.lzy.okserver.download.DownloadInfo;

public abstract class a {

    public abstract void a(DownloadInfo info);

    public abstract void b(DownloadInfo info);

    public abstract void a(DownloadInfo info, String msg, Exception e);

    public void d(DownloadInfo info) {
    }
}
