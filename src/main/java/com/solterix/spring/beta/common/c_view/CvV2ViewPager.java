/*
 * A ViewPager whose RecyclingPagerAdapter reuses page views. destroyItem removes a page view from
 * the container and pushes it onto a stack. instantiateItem pops a view, creating one through
 * onCreateItemView only when the stack is empty, binds it with onSet and adds it to the container.
 * The page object handed back to the ViewPager is the view itself, which isViewFromObject depends
 * on. Subclasses only supply view creation and binding.
 */
package com.solterix.spring.beta.common.c_view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Stack;

public class CvV2ViewPager extends ViewPager {

    public CvV2ViewPager(Context context) {
        super(context);
    }

    public CvV2ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setV2Apdater(CvV2ViewPager.RecyclingPagerAdapter adapter) {
        setAdapter(adapter);
    }

    public static abstract class RecyclingPagerAdapter<T> extends PagerAdapter {

        /**
         * Any stacked view can come back for any position, so onSet has to set every piece of
         * state the view shows.
         */
        private Stack<View> mViews = new Stack<>();

        protected List<T> originItems;

        public RecyclingPagerAdapter(List<T> items) {
            if (items == null) {
                throw new NullPointerException("items sameId null");
            }
            this.originItems = items;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
            mViews.push(view);
        }

        @Override
        public int getCount() {
            return originItems == null ? 0 : originItems.size();
        }

        protected T getItem(int position) {
            return originItems == null ? null : originItems.get(position);
        }

        public int indexOf(T item) {
            // A null item gives 0. An item not in the list gives -1, and with duplicates
            // List.indexOf gives the first match.
            int rawIndex = item != null ? originItems.indexOf(item) : 0;
            return rawIndex;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Creating a view only when the stack is empty keeps the pop below from failing.
            if (mViews.isEmpty()) {
                mViews.push(onCreateItemView(container));
            }

            View convertView = mViews.pop();
            T item = getItem(position);
            onSet(container, convertView, item, position);
            container.addView(convertView);
            return convertView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        protected abstract View onCreateItemView(ViewGroup container);

        protected abstract void onSet(ViewGroup container, View view, T item, int position);
    }
}
