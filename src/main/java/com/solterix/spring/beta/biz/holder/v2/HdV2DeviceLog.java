/*
 * Shows one device log line, putting the model's timestamp and content into two text views that
 * init finds once.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DeviceLog;

/**
 * 设备日志条目
 */
public class HdV2DeviceLog extends BaseHolder2<MdV2DeviceLog> {
    private TextView mTime;
    private TextView mDesc;

    public HdV2DeviceLog(View itemView) {
        super(itemView);
    }

    @Override
    protected void init(View group) {
        mTime = group.findViewById(R.id.time);
        mDesc = group.findViewById(R.id.desc);
    }

    @Override
    public void set(Activity act, ItemAdapter adapter, MdV2DeviceLog item, int position) {
        // The timestamp is displayed as the model supplies it, with no formatting here.
        mTime.setText(item.getTimestamp());
        mDesc.setText(item.getContent());
    }
}
