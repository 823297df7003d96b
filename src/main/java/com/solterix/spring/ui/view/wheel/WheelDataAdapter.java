/*
 * Supplies wheel rows from a list of WheelData, binding each entry's id as the row's icon resource
 * and its name as the label.
 */
package com.solterix.spring.ui.view.wheel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class WheelDataAdapter extends WheelBaseAdapter<WheelData> {

    private Context context;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WheelItemView wheeView;
        // A passed-in view is reused and assumed to be a WheelItemView; a new row is built only
        // when none is given.
        if (convertView == null) {
            convertView = new WheelItemView(parent.getContext());
        }
        wheeView = (WheelItemView) convertView;
        wheeView.setImage(items.get(position).getId());
        wheeView.setText(items.get(position).getName());
        return convertView;
    }
}
