/*
 * Generic list adapter holding the host activity, a backing list and a row layout id; it answers
 * count and item lookups straight from that list and uses the position as row id. getView
 * delegates to createItemView, which returns null here, so subclasses override that hook or
 * getView itself.
 */
package com.solterix.spring.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配器基类
 *
 */
public class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> items = new ArrayList<T>();

    protected Activity activity;

    protected int layoutResId;

    public BaseListAdapter(Activity activity, List<T> items, int layoutId) {
        this.activity = activity;
        // The passed list replaces the empty default, so a null list makes getCount throw.
        this.items = items;
        this.layoutResId = layoutId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(activity, items, layoutResId, position, convertView);
    }

    public View createItemView(Context context, List<T> items, int layoutId, int position, View convertView) {
        return null;
    }
}
