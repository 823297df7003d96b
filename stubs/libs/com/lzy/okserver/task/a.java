/*
 * Stand-in for the okserver library (not served), under the names its callers use: the executor
 * downloads run on (3 at a time, the rest wait in order). After each task it tells the listeners
 * (b) which task ended; b(listener) adds one, a(listener) takes one off.
 */
package com.lzy.okserver.task;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class a extends ThreadPoolExecutor {

    private final List<b> listeners = new CopyOnWriteArrayList<>();

    public a() {
        super(3, 3, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
    }

    public void a(b listener) {
        listeners.remove(listener);
    }

    public void b(b listener) {
        listeners.add(listener);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        for (b listener : listeners) {
            listener.a(r);
        }
    }

    public interface b {
        void a(Runnable runnable);
    }
}
