package com.solterix.spring.ui.view.wheel;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮数据适配器基类
 */
public abstract class WheelBaseAdapter<T> extends BaseAdapter {

    protected List<T> items = new ArrayList<>();

    public void setData(List<T> data) {
        this.items = data;
        notifyDataSetChanged();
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
}
