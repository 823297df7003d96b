/*
 * Shows one share record in a list row. init looks up the four TextViews once. Each set call then
 * fills them from MdV2ShareForTimeInfo with the user name, the message, the formatted creation
 * time and a price line built from a string resource.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2ShareForTimeInfo;
import com.solterix.spring.util.TimeUtils;

public class Hd2ShareForTimeInfo extends BaseHolder2<MdV2ShareForTimeInfo> {
    private TextView titleTv;
    private TextView desTv;
    private TextView dateTv;
    private TextView bargainTv;

    public Hd2ShareForTimeInfo(View v) {
        super(v);
    }

    @Override
    protected void init(View v) {
        titleTv = v.findViewById(R.id.tv_share_for_time_info_title);
        desTv = v.findViewById(R.id.tv_share_for_time_info_des);
        dateTv = v.findViewById(R.id.tv_share_for_time_info_date);
        bargainTv = v.findViewById(R.id.tv_share_for_time_info_bargain);
    }

    @Override
    protected void set(Activity act, ItemAdapter adapter, MdV2ShareForTimeInfo item, int pos) {
        titleTv.setText(item.getUname());
        desTv.setText(item.getMsg());
        // create_time must hold digits only, because Long.parseLong throws NumberFormatException
        // on null, empty or non-numeric text, and that exception escapes set.
        dateTv.setText(TimeUtils.formatTime(Long.parseLong(item.getCreate_time())));
        // The resource string is a format pattern, and the item's price is passed as the only
        // format argument.
        String profit_current = String.format(act.getResources().getString(R.string.share_info_bargain), item.getPrice());
        bargainTv.setText(profit_current);
    }
}
