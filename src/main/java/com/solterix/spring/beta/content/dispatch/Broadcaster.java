/*
 * Holds one payload and two sets of participants. Workers are run in list order by a Strategy when
 * start is called, and Observers are called synchronously by publish with a payload. The default
 * strategy runs on a thread pool, and an instance initializer links it back so it can reach this
 * broadcaster. Observer sets are guarded by the broadcaster's monitor; changes made while publish
 * is iterating are parked in pending sets and applied afterwards. Lifecycle calls forward to the
 * strategy.
 */
package com.solterix.spring.beta.content.dispatch;

import android.arch.lifecycle.Observer;

import com.solterix.core.common.log.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Broadcaster<PACK> {
    private List<Worker<PACK>> workers = new ArrayList<>();
    private Set<Observer<PACK>> observers = new HashSet<>();
    /**
     * Removals and additions requested during dispatch, applied by flushPending.
     */
    private Set<Observer<PACK>> pendingRemovals = new HashSet<>();
    private Set<Observer<PACK>> pendingAdds = new HashSet<>();

    /**
     * True only inside publish's synchronized block. Because the monitor is reentrant, only calls
     * made by an observer on the publishing thread can see true; other threads wait for the lock
     * instead.
     */
    private boolean dispatching = false;
    private final PACK pack;
    private Strategy<PACK> strategy = new StrategyHolder.ThreadPoolStrategy<>(true);

    {
        // Runs before the constructor body, so the strategy has its owner before anything else is
        // called.
        strategy.setOwner(this);
    }

    public Broadcaster(PACK pack) {
        this.pack = pack;
    }


    /*                                     CAUTION!                                       */
    /*************************************************************************************/
    /*   The method should only been invoked on synchronized block, saving thread safty.  */
    /*                                                                                    */
    private void flushPending() {
        // Additions are applied before removals, so an observer both added and removed during one
        // dispatch ends up removed.
        for (Observer<PACK> observer : this.pendingAdds) {
            if (observer == null) continue;

            observers.add(observer);
        }
        this.pendingAdds.clear();

        for (Observer<PACK> observer : this.pendingRemovals) {
            if (observer == null) continue;

            observers.remove(observer);
        }
        this.pendingRemovals.clear();
    }

    public Broadcaster<PACK> addWorker(Worker<PACK> w) {
        if (w != null) {
            workers.add(w);
        }
        return this;
    }

    /**
     * A null payload is ignored. Flushing before the loop picks up leftovers, and flushing after
     * it applies changes observers made. Observers run on the caller's thread while the lock is
     * held, so a slow observer blocks adds and removes from other threads. The argument may differ
     * from getPack.
     */
    public void publish(PACK pack) {
        if (pack == null) return;

        synchronized (this) {
            dispatching = true;
            flushPending();

            Logger.log("", "");
            Logger.log("", "------------------------------------------------");
            for (Observer<PACK> observer : observers) {
                if (observer == null) continue;

                Logger.log("", observer.getClass().getSimpleName() + ", " + pack.toString());
                observer.onChanged(pack);
            }
            Logger.log("", "------------------------------------------------");
            Logger.log("", "");

            flushPending();

            dispatching = false;
        }
    }

    public boolean isActive() {
        return strategy.isRunning();
    }

    /**
     * Returns false when the add is deferred, even though the observer will be added after
     * dispatch.
     */
    public boolean addObserver(Observer<PACK> observer) {
        synchronized (this) {
            if (!dispatching) {
                return observers.add(observer);
            } else {
                pendingAdds.add(observer);
                return false;
            }
        }
    }

    public void clear() {
        stop();
        synchronized (this) {
            observers.clear();
            pendingAdds.clear();
        }
    }

    public boolean removeObserver(Observer<PACK> observer) {
        synchronized (this) {
            if (!dispatching) {
                return observers.remove(observer);
            } else {
                // The result tells whether the removal was newly queued, not whether the observer
                // was registered.
                return pendingRemovals.add(observer);
            }
        }
    }

    public PACK getPack() {
        return pack;
    }

    /**
     * Sends the stored payload again; the strategy uses this when start is called a second time.
     */
    public void republish() {
        publish(getPack());
    }

    public void start() {
        if (strategy != null){
            strategy.start(workers);
        }
    }

    public void stop() {
        if (strategy != null) {
            strategy.stop();
        }
    }

    public void cancel() {
        if (strategy != null){
            strategy.cancel();
        }
    }

    public boolean tryPause() {
        if (strategy != null) {
            return strategy.pause();
        }
        return false;
    }

    public void reset() {
        if (strategy != null) {
            strategy.reset();
        }
    }
}
