/*
 * Auto-advances a ViewPager on a fixed interval, but only while no touch is in progress.
 * dispatchTouchEvent allows sliding only after a touch ends or is cancelled. A background thread
 * sleeps for intervalMillis, then, if sliding is allowed, sends a message to a Handler that moves
 * the pager to the next item.
 */
package com.solterix.spring.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 轮播图
 */
public class SlideShowView extends FrameLayout {

    private ViewPager viewPager;
    /**
     * This starts false, so no automatic slide happens before the first touch ends.
     */
    private boolean canAutoSlide = false;
    private int pageIndex = 0;

    /**
     * The no-argument Handler uses the Looper of the thread that constructs the view, so page
     * changes run there rather than on the sleeping thread.
     */
    private Handler autoSlideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            super.handleMessage(msg);
        }

    };
    private boolean running = true;
    private long intervalMillis = 2000;

    public SlideShowView(Context context) {
        this(context, null);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Every other action, including down and move, pauses automatic sliding.
            canAutoSlide = true;
        } else {
            canAutoSlide = false;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 自动滚动的线程
     */
    class AutoSlideThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (running) {
                try {
                    sleep(intervalMillis);
                } catch (InterruptedException e) {
                    // An interruption is only logged; the loop ends only when running becomes
                    // false.
                    e.printStackTrace();
                }

                // 如果当前没有在触控，则自动切换图片
                if (canAutoSlide) {
                    autoSlideHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    private AutoSlideThread autoSlideThread = new AutoSlideThread();
}
