package com.solterix.spring.beta.content;

import android.animation.TimeInterpolator;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 主线程计时器, 两种用法:
 * 周期任务 (name, 间隔秒数, task): 启动后每个间隔执行一次 task;
 * 进度 (name, 每帧秒数, 时长毫秒, 插值器, listener): 启动后每帧回调 0~1 的进度, 到时长结束.
 */
public class CounterTimer implements Runnable {

    public interface ValueListener {
        void onValue(float value);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String name;
    private final long periodMillis;
    private final Runnable task;
    private final long duration;
    private final TimeInterpolator interpolator;
    private final ValueListener listener;

    private boolean enabled = true;
    private boolean running;
    private long startTime;
    private long pausedElapsed = -1;

    public CounterTimer(String name, float periodSeconds, Runnable task) {
        this(name, periodSeconds, task, 0, null, null);
    }

    public CounterTimer(String name, float frameSeconds, long duration, TimeInterpolator interpolator, ValueListener listener) {
        this(name, frameSeconds, null, duration, interpolator, listener);
    }

    private CounterTimer(String name, float seconds, Runnable task, long duration, TimeInterpolator interpolator, ValueListener listener) {
        this.name = name;
        this.periodMillis = Math.max(1, (long) (seconds * 1000));
        this.task = task;
        this.duration = duration;
        this.interpolator = interpolator;
        this.listener = listener;
    }

    public void start() {
        start(true);
    }

    /**
     * @param restart 已在计时时是否从现在重新开始
     */
    public void start(boolean restart) {
        if (!enabled || (running && !restart)) {
            return;
        }
        handler.removeCallbacks(this);
        running = true;
        pausedElapsed = -1;
        startTime = SystemClock.uptimeMillis();
        handler.postDelayed(this, task != null ? periodMillis : 0);
    }

    public void stop() {
        running = false;
        pausedElapsed = -1;
        handler.removeCallbacks(this);
    }

    public void pause() {
        long elapsed = running ? SystemClock.uptimeMillis() - startTime : pausedElapsed;
        stop();
        pausedElapsed = elapsed;
    }

    public void resume() {
        long elapsed = pausedElapsed;
        start(false);
        if (running && elapsed >= 0) {
            startTime -= elapsed;
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            stop();
        }
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        if (task != null) {
            task.run();
            if (running) {
                handler.postDelayed(this, periodMillis);
            }
            return;
        }
        float fraction = duration <= 0 ? 1f : Math.min(1f, (float) (SystemClock.uptimeMillis() - startTime) / duration);
        if (fraction >= 1f) {
            running = false;
        }
        listener.onValue(interpolator == null ? fraction : interpolator.getInterpolation(fraction));
        if (running) {
            handler.postDelayed(this, periodMillis);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
