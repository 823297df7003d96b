/*
 * Runs one worker thread that takes items from a bounded queue and hands each to a Listener until
 * the listener returns false or stop is called. Producers call offer, which blocks while the queue
 * is full; start creates the worker and stop cancels it. The executor field is never cleared, so
 * each instance runs its worker at most once: start after stop does nothing, and offer is then
 * ignored.
 */
package com.mitevex.components.streamplayer.content;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class BlockingConsumer<T> implements Runnable {
    private ExecutorService executor = null;
    private final LinkedBlockingQueue<T> queue;
    private final Listener<T> consumer;
    private boolean running;
    private Runnable onFinished;
    private Future task;

    public BlockingConsumer(int size, Listener<T> consumer) {
        this.queue = new LinkedBlockingQueue<>(size);
        this.consumer = consumer;
    }

    public void start() {
        if (consumer == null) return;
        synchronized (this) {
            if (executor == null) {
                running = true;
                executor = Executors.newSingleThreadExecutor();
                task = executor.submit(this);
            }
        }
    }

    /**
     * Interrupts the worker, which is usually blocked in take. It then sees running as false,
     * clears the queue and runs onFinished on the worker thread. A positive timeout makes the
     * caller wait up to that many seconds for this.
     */
    public void stop(int timeoutSeconds, Runnable onFinished) {
        if (consumer == null) return;
        synchronized (this) {
            if (executor == null) return;
            running = false;
            this.onFinished = onFinished;
            task.cancel(true);
            executor.shutdown();
            if (timeoutSeconds > 0)
                try {
                    executor.awaitTermination(timeoutSeconds, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
        }
    }

    public void offer(T item) {
        synchronized (this) {
            // The checks happen under the lock but put runs outside it, so a producer blocked on a
            // full queue does not hold the lock that stop needs.
            if (!running || executor == null || consumer == null || task == null) return;
        }
        try {
            queue.put(item);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public boolean isRunning() {
        synchronized (this) {
            return executor != null && !executor.isTerminated();
        }
    }

    @Override
    public void run() {
        while (running) {
            try {
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException();
                }
                if (consumer != null) {
                    if (!consumer.onBlockingConsumed(queue.take())) {
                        synchronized (this) {
                            running = false;
                        }
                        break;
                    }
                } else {
                    break;
                }
            } catch (InterruptedException e) {
                // An interrupt while running is still true is only printed and the loop takes
                // again; after stop the loop exits.
                e.printStackTrace();
            }
        }
        queue.clear();

        if (onFinished != null) {
            onFinished.run();
        }
    }

    public interface Listener<T> {
        boolean onBlockingConsumed(T item);
    }
}
