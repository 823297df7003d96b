/*
 * Adapter that lists PhoneTypeBean versions, drawing the entry whose choice is 1 in darker grey
 * and every other entry in lighter grey. Row views are recycled with a holder kept in the view
 * tag.
 */
package com.solterix.spring.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.bean.PhoneTypeBean;

import java.util.List;

public class PhoneTypeAdapter extends BaseListAdapter {

    public PhoneTypeAdapter(Activity activity, List items, int layoutId) {
        super(activity, items, layoutId);
    }

    public PhoneTypeBean getPhoneTypeAt(int position) {
        return (PhoneTypeBean) items.get(position);
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getPhoneTypeAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhoneTypeViewHolder holder;
        if (convertView == null) {
            // The holder caches the version text view and its container, so recycled rows skip the
            // view lookups.
            convertView = LayoutInflater.from(activity).inflate(layoutResId, parent, false);
            holder = new PhoneTypeViewHolder();
            holder.versionView = convertView.findViewById(R.id.tv_phonetype);
            holder.container = convertView.findViewById(R.id.ll_tv);
            convertView.setTag(holder);
        } else {
            holder = (PhoneTypeViewHolder) convertView.getTag();
        }
        PhoneTypeBean phoneTypeBean = (PhoneTypeBean) items.get(position);
        // A null element sets nothing, so its recycled row keeps the text and colour of the row it
        // last showed.
        if (phoneTypeBean != null) {
            holder.versionView.setText(phoneTypeBean.getVersion());
            // Colour is set in both branches to clear what a recycled row held; choice 0, 2 or any
            // other value falls to the lighter grey.
            if (phoneTypeBean.getChoice() == 1) {
                holder.versionView.setTextColor(Color.parseColor("#666666"));
            } else {
                holder.versionView.setTextColor(Color.parseColor("#999999"));
            }
        }
        return convertView;
    }

    static class PhoneTypeViewHolder {
        TextView versionView;
        LinearLayout container;
    }
}
