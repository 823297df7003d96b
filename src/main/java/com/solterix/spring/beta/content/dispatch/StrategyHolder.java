/*
 * Holds the thread-pool Strategy, which runs a broadcaster's workers one after another, either on
 * a cached thread pool or on the calling thread. State starts at PREPARE, becomes STARTED on
 * start, and EXECUTED when the loop finishes. An exception sets FAILED, and pause, stop and cancel
 * can move a STARTED strategy to PAUSED, STOPPED or FAILED. All state access goes through the
 * object's monitor.
 */
package com.solterix.spring.beta.content.dispatch;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

class StrategyHolder {
    static class ThreadPoolStrategy<PACK> extends Strategy<PACK> {

        private ExecutorService pool;
        // State to define current state of broadcaster.
        private volatile int state;

        private static final int PREPARE = 0;
        private static final int STARTED = 1;
        private static final int EXECUTED = 2;
        private static final int PAUSED = 3;
        private static final int STOPPED = 4;
        private static final int CANCELED = 5;
        private static final int FAILED = 6;

        /**
         * When false, start blocks the caller and pause, stop and cancel always return or do
         * nothing.
         */
        final private boolean async;

        /**
         * The worker whose handle is running, or null between workers.
         */
        private Worker<PACK> current;
        private List<Worker<PACK>> workers;
        private Future future;

        ThreadPoolStrategy(boolean async) {
            this.pool = Executors.newCachedThreadPool();
            this.state = 0;
            this.async = async;
        }

        public void setState(int state) {
            synchronized (this) {
                this.state = state;
            }
        }

        public int getState() {
            synchronized (this) {
                return state;
            }
        }

        /**
         * Succeeds only in async mode and only from STARTED; transitionState rechecks under the
         * lock, so concurrent calls cannot both win. Cancelling the future with interruption lets
         * runWorkers notice before its next worker.
         */
        private boolean tryState(int newState) {
            if (!this.async) return false;
            // Only a started strategy can move to another state.
            if (getState() != STARTED) return false;

            if (!transitionState(STARTED, newState)) return false;

            synchronized (this) {
                if (current != null) {
                    current.start(getOwner());
                }

                if (future != null) {
                    future.cancel(true);
                }

                return true;
            }
        }

        private void runWorkers() {
            for(Worker<PACK> w : workers) {
                if (w == null) continue;

                // Before each worker, decide whether to go ahead.
                if (getState() == PAUSED) {
                    return;
                }

                // The interrupt comes from future.cancel(true). STOPPED becomes CANCELED, while
                // FAILED set by cancel stays FAILED because the transition does not match.
                if (Thread.currentThread().isInterrupted()) {
                    transitionState(STOPPED, CANCELED);
                     return;
                }

                synchronized (this) {
                    current = w;
                }
                try {
                    w.handle(getOwner());
                    synchronized (this) {
                        current = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setState(FAILED);
                    return;
                }
            }

            // Set whenever the loop completes, replacing whatever state was there.
            setState(EXECUTED);
        }

        @Override
        void start(List<Worker<PACK>> workers) {
            if (workers == null) return;

            synchronized (this) {
               // Once started, a second start only republishes the owner's payload; reset must
               // come first before the workers run again.
               if (getState() != PREPARE) {
                   getOwner().republish();
                   return;
               }
                this.workers = workers;
                this.setState(STARTED);

                // In synchronous mode, runWorkers runs on the caller's thread while this monitor
                // is held.
                if (this.async) {
                    future = this.pool.submit(() -> runWorkers());
                } else {
                    runWorkers();
                }
            }
        }

        boolean transitionState(int currentState, int nextState) {
            synchronized (this) {
                if (getState() == currentState) {
                    setState(nextState);
                    return true;
                }
                return false;
            }
        }

        @Override
        void stop() {
            tryState(STOPPED);
        }

        @Override
        void cancel() {
            tryState(FAILED);
        }

        @Override
        boolean pause() {
            return tryState(PAUSED);
        }

        @Override
        public boolean isRunning() {
            // PREPARE and STARTED both count, so a strategy that was never started also reports
            // running.
            return getState() < EXECUTED;
        }

        @Override
        void reset() {
            synchronized (this) {
                // Workers are stopped only once the run has left STARTED; stopping calls each
                // worker's onStop, for example releasing an ExecutorWorker's runner.
                if (this.state > STARTED) {
                    for (Worker<PACK> worker : this.workers) {
                        worker.stop();
                    }
                }
                setState(PREPARE);
            }
        }
    }
}
