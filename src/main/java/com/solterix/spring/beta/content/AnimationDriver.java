package com.solterix.spring.beta.content;

import android.animation.TimeInterpolator;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * 在主线程按帧推进动画进度, 有监听时开始, stop 后停止. repeatCount 为 -1 时无限重复.
 */
public class AnimationDriver implements Runnable {

    public interface UpdateListener {
        void onUpdate(float fraction);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<UpdateListener> listeners = new ArrayList<>();
    private final String name;
    private final long frameMillis;
    private final long duration;
    private final int repeatCount;
    private final TimeInterpolator interpolator;

    private long startTime;
    private int repeated;
    private boolean running;

    /**
     * @param frameSeconds 每帧的秒数
     * @param duration     一次的时长(毫秒)
     */
    public AnimationDriver(String name, float frameSeconds, long duration, int repeatCount, TimeInterpolator interpolator) {
        this.name = name;
        this.frameMillis = Math.max(1, (long) (frameSeconds * 1000));
        this.duration = duration;
        this.repeatCount = repeatCount;
        this.interpolator = interpolator;
    }

    public void addUpdateListener(UpdateListener listener) {
        listeners.add(listener);
        if (!running) {
            running = true;
            repeated = 0;
            startTime = SystemClock.uptimeMillis();
            handler.post(this);
        }
    }

    public void setFraction(float fraction) {
        startTime = SystemClock.uptimeMillis() - (long) (fraction * duration);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        long elapsed = SystemClock.uptimeMillis() - startTime;
        if (elapsed >= duration) {
            if (repeatCount < 0 || repeated < repeatCount) {
                repeated++;
                startTime += duration;
                elapsed -= duration;
            } else {
                running = false;
                elapsed = duration;
            }
        }
        float fraction = interpolator.getInterpolation(duration <= 0 ? 1f : Math.min(1f, (float) elapsed / duration));
        for (UpdateListener listener : new ArrayList<>(listeners)) {
            listener.onUpdate(fraction);
        }
        if (running) {
            handler.postDelayed(this, frameMillis);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
