/*
 * A thread that can be cancelled before or after it starts, with every flag access synchronized on
 * the thread object. cancel() sets the flag once and interrupts the thread, while start() launches
 * it at most once and never after a cancel.
 */
package com.solterix.core.content;

/**
 * 可中断线程
 */
public class CancellableThread extends Thread {
    private boolean cancelled;
    private boolean started;

    public boolean isStarted() {
        synchronized (this) {
            return started;
        }
    }

    public void cancel() {
        synchronized(this) {
            if(!cancelled) {
                cancelled = true;
                interrupt();
            }
        }
    }

    public boolean isCancelled() {
        synchronized (this) {
            return cancelled;
        }
    }

    @Override
    public void start() {
        synchronized (this) {
            if(!cancelled&&!started) {
                started=true;
                super.start();
            }
        }
    }
}
