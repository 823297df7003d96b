/*
 * A ViewPager that loops through its pages endlessly and can advance them on a timer.
 * InfiniteAdapter pads the item list with a copy of the last item in front and a copy of the first
 * item at the end. The internal PageListener, attached in setAdapter, jumps without animation from
 * either padding page to the real page it copies. It also maps padded positions back to indices in
 * the unpadded list before passing them to the single outside listener. startAutoScroll queues a
 * repeating tick on the handler, stopAutoScroll cancels it, and resumeAutoScroll requeues it only
 * once startAutoScroll has set running.
 */
package com.solterix.spring.beta.common.c_view;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class CvV2InfiViewPager extends CvSwipeLockViewPager {
    private Handler handler = new Handler();

    private boolean running;
    private long intervalMillis;
    private ViewPager.OnPageChangeListener pageListener;
    private final PageListener internalListener = new PageListener();

    public CvV2InfiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clears pending ticks first so only one tick is ever queued. The tick advances only if the
     * page is still the one seen when it was queued; if the user swiped from 2 to 3 meanwhile, it
     * skips advancing and just queues the next tick.
     */
    private void scheduleNext(final long interval) {
        handler.removeCallbacksAndMessages(null);
        final int current = getCurrentItem();
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                if (current == getCurrentItem()) setCurrentItem(current + 1);
                scheduleNext(interval);
            }
        }, SystemClock.uptimeMillis() + interval);
    }

    public void startAutoScroll(long interval) {
        running = true;
        intervalMillis = interval;
        scheduleNext(interval);
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener l) {
        // Stores the listener instead of registering it, and keeps only one. The ViewPager itself
        // only ever holds internalListener, which forwards remapped positions to this one.
        pageListener = l;
    }

    public void resumeAutoScroll() {
        if (running) scheduleNext(intervalMillis);
    }

    public void stopAutoScroll() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Removing before adding keeps repeated setAdapter calls from registering internalListener
        // twice.
        removeOnPageChangeListener(internalListener);
        super.addOnPageChangeListener(internalListener);
        // Index 1 is the first real item, because index 0 holds the copy of the last item.
        if (adapter.getCount() > 1)
            setCurrentItem(1);
    }

    /**
     * PageListener里需要识别adapter进行无限轮播
     * 因此需要对adapter进行封装
     */
    public static abstract class InfiniteAdapter<T> extends CvV2ViewPager.RecyclingPagerAdapter<T> {

        private boolean singleMode;
        private List<T> items = new ArrayList<T>();

        public InfiniteAdapter(List<T> items) {
            super(items);
            // With zero or one item there is no padding and no looping. For [A, B, C] the list
            // becomes [C, A, B, C, A], with count 5 and real items at 1 to 3.
            singleMode = items.size() <= 1;
            this.items.addAll(items);
            if (!singleMode) {
                this.items.add(0, items.get(items.size() - 1));
                this.items.add(items.get(0));
            }
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        protected T getItem(int position) {
            return items == null ? null : items.get(position);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageListener != null) pageListener.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            PagerAdapter adapter = getAdapter();
            if (InfiniteAdapter.class.isInstance(adapter)) {
                InfiniteAdapter iAdapter = (InfiniteAdapter) adapter;
                // Looks up the item in the unpadded list, so padded position 0 (the copy of C) is
                // reported as 2.
                position = iAdapter.indexOf(iAdapter.getItem(position));
            }
            if (pageListener != null)
                pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            PagerAdapter adapter = getAdapter();
            if (InfiniteAdapter.class.isInstance(adapter)) {
                InfiniteAdapter iAdapter = (InfiniteAdapter) adapter;
                if (!iAdapter.singleMode) {
                    // With count 5, position 4 (the copy of A) jumps to 1, and position 0 jumps to
                    // 3, the real C. The listener is removed around each jump so the jump's own
                    // selection event does not re-enter this method.
                    if (position == iAdapter.getCount() - 1) {
                        CvV2InfiViewPager.this.removeOnPageChangeListener(this);
                        CvV2InfiViewPager.this.setCurrentItem(1, false);
                        // Goes through super because the overridden addOnPageChangeListener would
                        // store this as the outside listener instead.
                        CvV2InfiViewPager.super.addOnPageChangeListener(this);
                    } else if (position == 0) {
                        CvV2InfiViewPager.this.removeOnPageChangeListener(this);
                        CvV2InfiViewPager.this.setCurrentItem(iAdapter.getCount() - 2, false);
                        CvV2InfiViewPager.super.addOnPageChangeListener(this);
                    }
                }
                position = iAdapter.indexOf(iAdapter.getItem(position));
            }
            if (pageListener != null) pageListener.onPageSelected(position);
        }
    }
}
