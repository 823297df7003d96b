/*
 * Renders a divider row on the choose-game screen. init finds the label TextView once, and set
 * writes the item's label text into it on every bind.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.mdata.model.v2.MdChooseGameLabelLine;

/**
 * 选择游戏页分割线
 */
public class HdChooseGameLabelLine extends BaseHolder2<MdChooseGameLabelLine> {
    private TextView label;

    public HdChooseGameLabelLine(View v) {
        super(v);
    }

    @Override
    protected void init(View v) {
        label = v.findViewById(R.id.label);
    }

    @Override
    protected void set(Activity act, ItemAdapter adapter, MdChooseGameLabelLine item, int pos) {
        label.setText(item.getLabel());
    }
}
