/*
 * Binds a sub-task row that pairs a checkbox with an hour, minute and second picker, and stores
 * both as one string, flag then || then label, in the first slot of the item's value_temp. set()
 * parses a stored string to restore the checkbox and label, and calls reset() when there is none
 * or it lacks the separator. Checkbox changes and confirmed picks each rewrite the stored string,
 * with 1 for checked and 0 for unchecked. mValues carries the last hour, minute and second between
 * set(), the confirm callback and the preselection made each time the picker opens.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameSubTask;

import jsc.kit.wheel.a.a;
import jsc.kit.wheel.base.b;

public class HdV2SubTaskTime extends HdAbsV2SubTaskBase {
    private View mSelector;
    private CheckBox mTitle;
    private MdV2GameSubTask mCurItem;
    private TextView text_selector;

    /**
     * Hour, minute and second as text, joined with a colon for the label and parsed back to
     * integers to preselect the picker.
     */
    private String[] mValues = new String[]{"0", "0", "0"};

    a<b, b, b, b, b> mDateDialog = null;

    public HdV2SubTaskTime(View itemView, ITaskCompactor compactor) {
        super(itemView, compactor);
    }


    /**
     * Builds max entries, each a two-digit index followed by ext; max 24 gives 00 through 23, so
     * index 7 becomes 07 followed by ext.
     */
    private b[] initItems(int max, String ext) {

        b[] items = new b[max];

        for (int index = 0; index < max; index++) {

            items[index] = new b((index < 10 ? "0" : "") + index + ext);

        }

        return items;

    }

    private void reset(Activity act) {
        text_selector.setText(act.getResources().getString(R.string.task_list_time_txt_hint));
        mValues[0] = "0";
        mValues[1] = "0";
        mValues[2] = "0";
        mTitle.setChecked(false);
        updateCurTempValue(0);
    }

    /**
     * Stores v, the separator and the trimmed label, leaving the label out when it equals the
     * literal compared below; a checked box with label 08:30:05 stores 1||08:30:05.
     */
    private void updateCurTempValue(int v) {
        if (mCurItem != null && mCurItem.getValue_temp() != null) {
            String s = "";
            if (!text_selector.getText().toString().trim().equals("请选择时间"))
                s = text_selector.getText().toString().trim();

            if (mCurItem.getValue_temp().size() < 1)
                mCurItem.getValue_temp().add(0, v + "||" + s);
            else
                mCurItem.getValue_temp().set(0, v + "||" + s);
        }
    }

    @Override
    protected void init(View itemView) {
        mTitle = itemView.findViewById(R.id.title);
        mSelector = itemView.findViewById(R.id.button_selector);
        text_selector = itemView.findViewById(R.id.text_selector);
    }

    @Override
    protected void set(final Activity act, ItemAdapter ia, final MdV2GameSubTask item, int s) {
        mCurItem = item;
        if (!TextUtils.isEmpty(item.getTitle()))
            mTitle.setText(item.getTitle());


        mTitle.setOnCheckedChangeListener((compoundButton, b) -> {
            updateCurTempValue(b ? 1 : 0);
        });

        mSelector.setOnClickListener(view -> {
            if (mDateDialog == null) {

                mDateDialog = new a<>(act);
                mDateDialog.show();
                mDateDialog.setTitle("选择时间");

                mDateDialog.b("取消", null);
                // Strips the unit suffix that initItems appended so the parts join into a label
                // such as 08:30:05, then rewrites value_temp with the current checkbox state.
                mDateDialog.a("确定", (view1, hour, mins, second, msec, null1) -> {
                    if (hour != null) {
                        mValues[0] = hour.a().replace("时", "");
                    }
                    if (mins != null) {
                        mValues[1] = mins.a().replace("分", "");
                    }
                    if (second != null) {
                        mValues[2] = second.a().replace("秒", "");
                    }
                    String time = TextUtils.join(":", mValues);
                    text_selector.setText(time);
                    if (mCurItem != null) {
                        updateCurTempValue(mTitle.isChecked() ? 1 : 0);
                    }
                    return false;
                });

                //yeah, initialize the dialog:

                mDateDialog.a(initItems(24, "时"), initItems(60, "分"), initItems(60, "秒"), null, null);
            } else {
                mDateDialog.show();
            }
            // Preselects the picker from mValues each time it opens, so a reopened picker starts
            // at the last stored time.
            if (mValues.length > 2)
                mDateDialog.a(Integer.valueOf(mValues[0]), Integer.valueOf(mValues[1]), Integer.valueOf(mValues[2]), 0, 0);

        });

        if (mCurItem.getValue_temp() == null || mCurItem.getValue_temp().size() == 0) {
            reset(act);
            return;
        }

        String value = mCurItem.getValue_temp().get(0);
        // The separator is escaped because split takes a regex; a value without it yields one
        // element and the row is reset.
        String[] values = value.split("\\|\\|");
        if (values.length < 2) {
            //出错
            reset(act);
            return;
        }
        try {
            if (Integer.valueOf(values[0]) > 0)
                mTitle.setChecked(true);
            else
                mTitle.setChecked(false);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            mTitle.setChecked(false);
        }
        text_selector.setText(values[1]);
        // For a stored 1||08:30:05 this checks the box, shows 08:30:05 and sets mValues to 08, 30
        // and 05 before the same string is stored again.
        mValues = values[1].split(":");
        updateCurTempValue(mTitle.isChecked() ? 1 : 0);

    }
}
