/*
 * Counts down in whole seconds on a Handler tied to the constructing thread's Looper. It calls
 * onStart once, onTick each second with the seconds left, and onFinish at zero. start is ignored
 * while a run is active. cancel drops pending ticks and still calls onFinish.
 */
package com.solterix.spring.beta.content;

import android.os.Handler;

public abstract class CountdownTimer {
    private final int duration;
    private Handler handler;
    private int remaining;
    private boolean running;

    protected CountdownTimer(int duration) {
        this.handler = new Handler();
        this.duration = duration;
    }

    /**
     * A duration of zero or less finishes at once, without onStart or any onTick.
     */
    private void tick() {
        if (this.remaining <= 0) {
            this.finish();
        } else {
            this.scheduleTick();
        }
    }

    private void scheduleTick() {
        // remaining equals duration only before the first decrement, so onStart fires once per
        // run.
        if (this.remaining == this.duration) {
            this.onStart();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                --remaining;
                CountdownTimer.this.onTick(remaining);
                tick();
            }
        }, 1000L);
    }

    private void finish() {
        this.running = false;
        // Resets remaining so the next start begins from the full duration.
        this.remaining = duration;
        this.onFinish();
    }

    public abstract void onStart();

    public abstract void onTick(int remaining);

    public abstract void onFinish();

    protected int getDuration() {
        return duration;
    }

    public void start() {
        if (!this.running) {
            this.remaining = this.duration;
            this.running = true;
            this.tick();
        }
    }

    public void cancel() {
        // Removes every pending callback on this handler. finish then runs even if the timer was
        // not running, so onFinish is still called.
        handler.removeCallbacksAndMessages(null);
        finish();
    }
}
