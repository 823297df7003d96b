/*
 * Adapter that lists ChannelBean names and marks the channel whose id matches the channelId
 * preference with a check icon and blue text. The other rows are drawn in near-black. Rows are
 * recycled through a holder kept in the view tag.
 */
package com.solterix.spring.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.bean.ChannelBean;
import com.solterix.spring.util.PrefUtils;

import java.util.List;

public class ChannelAdapter extends BaseListAdapter {

    private String tag = ChannelAdapter.class.getSimpleName();

    private Activity activity2;

    /**
     * Overwritten by every getView call, so it holds the channel of the row bound last, not a user
     * choice.
     */
    private ChannelBean selectedChannel;

    public ChannelAdapter(Activity activity, List items, int layoutId) {
        super(activity, items, layoutId);
        activity2 = activity;
    }

    public ChannelBean getChannelAt(int position) {
        return (ChannelBean) items.get(position);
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
        return getChannelAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(layoutResId, parent, false);
            holder = new ChannelViewHolder();
            holder.nameView = convertView.findViewById(R.id.channelName);
            holder.checkIcon = convertView.findViewById(R.id.text_desc);
            convertView.setTag(holder);
        } else {
            holder = (ChannelViewHolder) convertView.getTag();
        }
        selectedChannel = (ChannelBean) items.get(position);

        holder.nameView.setText(selectedChannel.getChannel_name());
        // The preference is read again for each row, so changing it and refreshing the list moves
        // the mark; 52 is used when nothing is saved.
        int currentChannelId = PrefUtils.getPrefInt(activity, "channelId", 52);
        // Ids of zero or less never match, so no row is marked when the stored id is not positive.
        if (currentChannelId > 0 && currentChannelId == selectedChannel.getChannel_id()) {
            holder.checkIcon.setImageResource(R.drawable.duigou);
            holder.nameView.setTextColor(Color.parseColor("#02aaff"));
        } else {
            // Both branches set icon and colour because a recycled row may still show the mark of
            // the channel it last held.
            holder.checkIcon.setImageDrawable(Drawable.createFromPath(tag));
            holder.nameView.setTextColor(Color.parseColor("#292929"));
        }
        return convertView;
    }

    static class ChannelViewHolder {
        TextView nameView;
        ImageView checkIcon;
    }
}
