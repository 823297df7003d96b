/*
 * Base for running a Broadcaster's workers, reaching it through getOwner after setOwner.
 * Package-private abstract methods confine implementations to this package.
 */
package com.solterix.spring.beta.content.dispatch;

import java.util.List;

public abstract class Strategy<PACK> {
    private Broadcaster<PACK> owner;

    abstract void start(List<Worker<PACK>> workers);
    abstract void stop();
    abstract void cancel();
    abstract boolean pause();
    public abstract boolean isRunning();
    abstract void reset();

    protected Broadcaster<PACK> getOwner() {
        return owner;
    }

    void setOwner(Broadcaster<PACK> owner) {
        this.owner = owner;
    }
}
