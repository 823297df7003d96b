/*
 * Adapter that shows each BnV2SimpleDevice as a row of name, package label and time left. The
 * label comes from the device's experience flag, vip_type, autopay and limit_game values. Text
 * turns grey when the dimmed flag is set, when limit_game restricts a free row, or when mode does
 * not match the row's paid tier. Row views are recycled through a holder stored in the view tag.
 */
package com.solterix.spring.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.mdata.bean.BnV2SimpleDevice;

import java.util.List;

public class BonusDeviceAdapter extends BaseListAdapter {

    /**
     * Tier filter: 0 greys no paid tier, 1 greys rows outside vip_type 1, and 2 greys vip_type 1
     * rows but keeps the others. Any other value greys both paid branches.
     */
    private int mode = 0;

    /**
     * When true, experience and paid rows are greyed whatever the mode; vip_type 0 rows ignore it.
     */
    private boolean dimmed = false;

    public BonusDeviceAdapter(Activity activity, List<BnV2SimpleDevice> items, int mode, boolean dimmed, int layoutId) {
        super(activity, items, layoutId);
        this.mode = mode;
        this.dimmed = dimmed;
    }

    public BnV2SimpleDevice getDeviceAt(int position) {
        return (BnV2SimpleDevice) items.get(position);
    }

    /**
     * 获取当前总数
     */
    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getDeviceAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BonusDeviceViewHolder holder = null;
        // A fresh row is inflated and its three text views cached in a holder; a recycled row gets
        // its holder back from the tag, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(layoutResId, parent, false);
            holder = new BonusDeviceViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv_bouns_device_name);
            holder.commonView = convertView.findViewById(R.id.tv_bouns_device_common);
            holder.timeView = convertView.findViewById(R.id.tv_bouns_device_time);
            convertView.setTag(holder);
        } else {
            holder = (BonusDeviceViewHolder) convertView.getTag();
        }
        BnV2SimpleDevice bonusDevice = (BnV2SimpleDevice) items.get(position);

        holder.nameView.setText(bonusDevice.getDevice_name());
        Resources resources = convertView.getResources();
        // All three colours are reset to the default first, because a recycled row may still carry
        // the grey of the row it showed before.
        holder.nameView.setTextColor(resources.getColor(R.color.default_texts_color));
        holder.commonView.setTextColor(resources.getColor(R.color.default_texts_color));
        holder.timeView.setTextColor(resources.getColor(R.color.default_texts_color));
        if (bonusDevice.getDevice().is_experience()) {
            holder.commonView.setText(resources.getString(R.string.combo_experience));
            if (dimmed) {
                holder.nameView.setTextColor(resources.getColor(R.color.text_c_e4e4e4));
                holder.commonView.setTextColor(resources.getColor(R.color.text_c_e4e4e4));
                holder.timeView.setTextColor(resources.getColor(R.color.text_c_e4e4e4));
            }
        } else if (bonusDevice.getDevice().getVip_type() == 0) {
            // Free-tier rows grey out only when limit_game is set; the dimmed flag is not checked
            // here.
            if (bonusDevice.getDevice().getLimit_game()) {
                holder.nameView.setTextColor(resources.getColor(R.color.text_c_e4e4e4));
                holder.commonView.setTextColor(resources.getColor(R.color.text_c_e4e4e4));
                holder.timeView.setTextColor(resources.getColor(R.color.text_c_e4e4e4));
                holder.commonView.setText(resources.getString(R.string.limit_game));
            } else {
                holder.commonView.setText(resources.getString(R.string.combo_none));
            }
        } else if (bonusDevice.getDevice().getVip_type() == 1) {
            if (bonusDevice.getDevice().getAutopay()) {

                holder.commonView.setText(resources.getString(R.string.vip) + resources.getString(R.string.autopay));
            } else {
                holder.commonView.setText(resources.getString(R.string.combo_vip));
            }
            // && binds tighter than ||, so this greys the row when dimmed is set or when mode is
            // neither 0 nor 1. For example, mode 2 with a vip_type 1 row greys it.
            if (dimmed || mode != 1 && mode != 0) {
                holder.nameView.setTextColor(resources.getColor(R.color.text_c_e4e4e4));
                holder.commonView.setTextColor(resources.getColor(R.color.text_c_e4e4e4));
                holder.timeView.setTextColor(resources.getColor(R.color.text_c_e4e4e4));
            }
        } else {
            // Any vip_type other than 0 or 1 lands here, with the label built from the svip
            // strings.
            if (bonusDevice.getDevice().getAutopay()) {
                holder.commonView.setText(resources.getString(R.string.svip) + resources.getString(R.string.autopay));
            } else {
                holder.commonView.setText(resources.getString(R.string.combo_svip));
            }
            if (dimmed || mode != 2 && mode != 0) {
                holder.nameView.setTextColor(resources.getColor(R.color.text_c_e4e4e4));
                holder.commonView.setTextColor(resources.getColor(R.color.text_c_e4e4e4));
                holder.timeView.setTextColor(resources.getColor(R.color.text_c_e4e4e4));
            }
        }
        // Time left is set after every branch, so each row shows it whatever its tier.
        holder.timeView.setText(bonusDevice.getDevice().getTime_left());
        return convertView;
    }

    static class BonusDeviceViewHolder {
        TextView nameView;
        TextView commonView;
        TextView timeView;
    }
}
