/*
 * Runs doInBackground on a pool thread and sends the result and progress as messages 1 and 2 to a
 * handler on the chosen looper, where finish and onProgressUpdate run. Tasks handed to
 * SERIAL_EXECUTOR pass to the shared THREAD_POOL_EXECUTOR one at a time. Status goes PENDING,
 * RUNNING, FINISHED. The worker posts its result from its own finally block, so a task that throws
 * still reaches the handler, with a null result, and is reported through onCancelledWithResult.
 */
package com.solterix.spring.beta.content.async;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A simplified copy of Android's AsyncTask.
 * doInBackground runs on a worker thread; results and progress are delivered
 * through the handler of the given looper (the main looper by default).
 * A task can be executed only once.
 */
public abstract class Async<Params, Progress, Result> {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 8 processors this gives min(7, 4) = 4 core threads and 17 maximum; with 1 processor it
     * is max(2, 0) = 2 core and 3 maximum.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE = 30;

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger threadCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "Async #" + threadCount.getAndIncrement());
        }
    };

    /**
     * Holds at most 128 waiting tasks; when it is full and every thread is busy, the
     * discard-oldest policy drops the longest-waiting task.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(128);

    public static final Executor THREAD_POOL_EXECUTOR; //thread pool

    static {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS,
                sPoolWorkQueue, sThreadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());
        // Core threads also end after 30 idle seconds, so an idle pool keeps no threads.
        executor.allowCoreThreadTimeOut(true);
        THREAD_POOL_EXECUTOR = executor;
    }

    public static final Executor SERIAL_EXECUTOR;

    static {
        SERIAL_EXECUTOR = new SerialExecutor();
    }

    private static volatile Executor sDefaultExecutor = SERIAL_EXECUTOR;
    private static InternalHandler sHandler;
    private final WorkerCallable<Params, Result> worker;
    private final FutureTask<Result> future;
    private volatile Status status = Status.PENDING;
    private final AtomicBoolean taskInvoked = new AtomicBoolean();
    private final AtomicBoolean cancelled = new AtomicBoolean();
    private final Handler mHandler;

    public Async() {
        this((Looper) null);
    }

    /**
     * A null or main looper shares one lazily created main-thread handler; any other looper gets
     * its own handler, so callbacks run on that looper's thread.
     */
    public Async(Looper mLooper) {
        mHandler = mLooper == null || mLooper == Looper.getMainLooper()
                ? getMainHandler()
                : new InternalHandler(mLooper);

        worker = new WorkerCallable<Params, Result>() {

            @Override
            public Result call() {
                // The cancelled flag turns true as soon as the worker starts, which stops done()
                // from posting a second result.
                cancelled.set(true); //this start.
                Result result = null;
                try {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    result = doInBackground(params);
                    Binder.flushPendingCommands();
                } catch (Throwable tr) {
                    // Sets the flag isCancelled reads before rethrowing, so finish routes the null
                    // result to onCancelledWithResult.
                    taskInvoked.set(true);
                    throw tr;
                } finally {
                    // Posts even when doInBackground threw, with result still null.
                    postResult(result);
                }
                return result;
            }
        };

        future = new FutureTask<Result>(worker) {

            // Runs on the thread that completed the future. A result is posted here only if call
            // never started; an exception from doInBackground resurfaces as a RuntimeException
            // thrown from this method.
            @SuppressWarnings("unchecked")
            @Override
            protected void done() {
                try {
                    Result result = get();
                    finishIfNotCancelled(result);
                } catch (InterruptedException e) {
                    Log.w("Async", e);
                } catch (ExecutionException e) {
                    throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
                } catch (CancellationException e) {
                    finishIfNotCancelled(null);
                }
            }
        };


    }

    private void finishIfNotCancelled(Result result) {
        if (!cancelled.get()) {
            postResult(result);
        }
    }

    /**
     * Created under the class lock so concurrent constructors get the same handler.
     */
    private static Handler getMainHandler() {
        synchronized (Async.class) {
            if (sHandler == null) {
                sHandler = new InternalHandler(Looper.getMainLooper());
            }
            return sHandler;
        }
    }

    private Result postResult(Result result) {
        Message message = getHandler().obtainMessage(1, new TaskResult<Result>(this, result));
        message.sendToTarget();
        return result;
    }

    private Handler getHandler() {
        return mHandler;
    }

    /**
     * Runs on the handler's thread; status becomes FINISHED only after the callback returns.
     */
    private void finish(Result result) {
        if (isCancelled()) {
            onCancelledWithResult(result);
        } else {
            onPostExecute(result);
        }
        status = Status.FINISHED;
    }

    /**
     * PENDING falls through while RUNNING and FINISHED both throw. onPreExecute runs on the
     * calling thread before the params are stored and the future is handed to exec.
     */
    public final Async<Params, Progress, Result> executeOnExecutor(Executor exec,
                                                                   Params... params) {
        switch (status) {
            case RUNNING:
                throw new IllegalStateException("Cannot execute task:"
                        + " the task is already running.");
            case FINISHED:
                if(status != Status.PENDING)
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
        }

        status = Status.RUNNING;
        onPreExecute();
        worker.params = params;
        exec.execute(future);
        return this;
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    protected void onCancelledWithResult(Result result) {
        onCancelled();
    }

    protected void onProgressUpdate(Progress... values) {
    }

    /**
     * Sends the whole values array as message 2; nothing is sent once isCancelled is true.
     */
    protected final void publishProgress(Progress... values) {
        if (!isCancelled()) {
            getHandler().obtainMessage(2, new TaskResult<Progress>(this, values)).sendToTarget();
        }
    }

    /**
     * Reads the flag the worker sets when doInBackground throws.
     */
    public final boolean isCancelled() {
        return taskInvoked.get();
    }

    private static class SerialExecutor implements Executor {
        ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
        Runnable active;

        /**
         * Takes the next queued wrapper, if any, and hands it to the thread pool; active becomes
         * null when the queue is empty.
         */
        protected synchronized void scheduleNext() {
            if ((active = tasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(active);
            }
        }

        /**
         * Each command is wrapped so that, once it returns or throws, the next one is scheduled; a
         * new chain starts only when nothing is active.
         */
        public synchronized void execute(final Runnable command) {
            tasks.offer(new Runnable() {
                public void run() {
                    try {
                        command.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            if (active == null) {
                scheduleNext();
            }
        }
    }

    @SuppressWarnings({"unchecked", "RawUseOfParameterizedType"})
    private static class InternalHandler extends Handler {
        public InternalHandler(Looper looper) {
            super(looper);
        }

        // Message 1 carries the result as data[0]; message 2 carries the progress array unchanged.
        @Override
        public void handleMessage(Message msg) {
            TaskResult taskResult = (TaskResult) msg.obj;
            switch (msg.what) {
                case 1:
                    taskResult.task.finish(taskResult.data[0]);
                    break;
                case 2:
                    taskResult.task.onProgressUpdate(taskResult.data);
                    break;
            }
        }
    }

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED,
    }

    private static abstract class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] params;
    }

    private static class TaskResult<Data> {
        final Async task;
        final Data[] data;

        /**
         * postResult passes a single value, which varargs wraps in a one-element array.
         */
        TaskResult(Async task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }
}
