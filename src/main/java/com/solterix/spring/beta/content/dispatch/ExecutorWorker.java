/*
 * A Worker base whose subclasses hand runnables to one ExclusiveRunner per worker. execute uses
 * runExclusive and may throw InterruptedException, post uses runAndRelease, and stopping the
 * worker releases the runner.
 */
package com.solterix.spring.beta.content.dispatch;

import com.solterix.spring.beta.content.concurrent.ExclusiveRunner;

public abstract class ExecutorWorker<PACK> extends Worker<PACK> {
    private ExclusiveRunner executor;

    public ExecutorWorker() {
        super();

        executor = new ExclusiveRunner();
    }

    protected void execute(Runnable runner) throws InterruptedException {
        this.executor.runExclusive(runner);
    }

    protected void post(Runnable runner) {
        this.executor.runAndRelease(runner);
    }

    @Override
    protected void onStop() {
        super.onStop();

        executor.release();
    }
}
