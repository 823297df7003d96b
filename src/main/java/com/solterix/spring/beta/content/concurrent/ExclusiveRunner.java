/*
 * Lets one caller run a task at a time and then keeps that caller blocked until another call
 * clears the shared running flag. runExclusive sets the flag under the lock, runs the task outside
 * the lock, and then waits on the lock. release and runAndRelease clear the flag and call
 * notifyAll, which wakes the waiting caller. A caller that finds the flag already set returns at
 * once without running its task.
 */
package com.solterix.spring.beta.content.concurrent;

public class ExclusiveRunner {
    private boolean running;
    private final Object lock = new Object();

    /**
     * 释放当前的runner
     */
    public void release() {
        synchronized (this.lock) {
            this.running = false;
            this.lock.notifyAll();
        }
    }

    /**
     * 排他执行
     * <p>
     * 若已有任务在执行则直接返回; 执行结束后阻塞等待, 直到调用runAndRelease释放
     * <p>
     * 执行抛出异常时自动释放, 不再等待
     *
     * @param run 要执行的内容
     * @throws InterruptedException 等待时被中断
     */
    public void runExclusive(Runnable run) throws InterruptedException {
        if (null == run) {
            return;
        }
        System.out.println("" + Thread.currentThread().getName());
        // Checking and setting the flag under one lock means two threads cannot both see false and
        // both run.
        synchronized (this.lock) {
            if (this.running) {
                return;
            }
            this.running = true;
        }
        try {
            run.run();
        } catch (Exception e) {
            System.out.println("" + Thread.currentThread().getName());
            e.printStackTrace();
            this.running = false;
        }
        // The loop checks the flag again after each wake. If release ran earlier, for example from
        // inside run, the wait is skipped.
        synchronized (this.lock) {
            while (this.running) {
                System.out.println("" + Thread.currentThread().getName());
                this.lock.wait();
            }
        }
    }

    /**
     * 执行run后释放, 并唤醒等待的线程
     * <p>
     * run.run中或外部调用都可以release
     */
    public void runAndRelease(Runnable run) {
        System.out.println("" + Thread.currentThread().getName());
        // run executes while the lock is held, so the waiting thread can only wake after run has
        // finished.
        synchronized (this.lock) {
            if (null != run) {
                run.run();
            }
            this.running = false;
            this.lock.notifyAll();
        }
    }
}
