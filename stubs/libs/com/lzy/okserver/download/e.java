/*
 * Stand-in for the okserver library (not served), under the name its callers use: the main-thread
 * handler that download progress is handed to listeners on.
 */
package com.lzy.okserver.download;

import android.os.Handler;
import android.os.Looper;

public class e extends Handler {

    public e() {
        super(Looper.getMainLooper());
    }
}
