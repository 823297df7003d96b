/*
 * Tracks a running flag under the worker's own monitor. The package-private start and stop set and
 * clear it and call the onStart and onStop hooks while holding that monitor. handle does the work
 * for the broadcaster.
 */
package com.solterix.spring.beta.content.dispatch;

/**
 *  A unit of work run in turn by a {@link Broadcaster}'s strategy.
 */
public abstract class Worker<PACK> {
    private boolean running;

    public abstract void handle(Broadcaster<PACK> owner);

    protected void onStart(Broadcaster<PACK> owner) {
    }

    protected void onStop() {
    }

    public boolean isRunning() {
        synchronized (this) {
            return running;
        }
    }

    void stop() {
        synchronized (this) {
            this.running = false;
            this.onStop();
        }
    }

    /**
     * Final, so subclasses can customise starting only through onStart.
     */
    final void start(Broadcaster<PACK> owner) {
        synchronized (this) {
            running = true;
            onStart(owner);
        }
    }
}
