package com.solterix.spring.ui.view.wheel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

/**
 * 文字滚轮适配器
 */
public class WheelAdapter extends WheelBaseAdapter<String> {

    private Context context;

    public WheelAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, WheelView.itemHeight(context)));
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine();
        }
        String item = getItem(position);
        textView.setText(item == null ? "" : item);
        return textView;
    }
}
