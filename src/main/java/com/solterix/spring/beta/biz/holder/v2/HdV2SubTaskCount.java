/*
 * Binds a sub-task row made of a checkbox and a text field. Both are mirrored into the first entry
 * of the item's value_temp list as a flag digit followed by the trimmed text. An edit to either
 * widget rewrites that entry through updateCurTempValue, and set reads it back to restore the
 * widgets when a row is bound.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameSubTask;

import jsc.kit.wheel.a.a;
import jsc.kit.wheel.base.b;

public class HdV2SubTaskCount extends HdAbsV2SubTaskBase {
    private MdV2GameSubTask mCurItem;
    private CheckBox mTitle;
    private EditText mEditText;

    public HdV2SubTaskCount(View itemView, ITaskCompactor compactor) {
        super(itemView, compactor);
    }

    /**
     * Clears both widgets; through their listeners, this also writes back into the current item's
     * list.
     */
    private void reset() {
        mEditText.setText("");
        mTitle.setChecked(false);
    }

    a<b, b, b, b, b> mDateDialog = null;

    /**
     * Takes 1 or 0 for the checkbox; for example, checked with text "12" stores "112". A null item
     * or null list skips the write. An empty list gets the entry added; otherwise index 0 is
     * replaced.
     */
    private void updateCurTempValue(int title) {
        if (null != mCurItem && null != mCurItem.getValue_temp()) {
            String itemData = title + "" + mEditText.getText().toString().trim();
            if (mCurItem.getValue_temp().size() < 1) {
                mCurItem.getValue_temp().add(0, itemData);
            } else {
                mCurItem.getValue_temp().set(0, itemData);
            }
        }
    }

    @Override
    protected void init(View view) {
        mTitle = view.findViewById(R.id.title);
        mEditText = view.findViewById(R.id.edit_txt);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every text change, including the setText calls made during binding.
                if (null != mCurItem) {
                    updateCurTempValue(mTitle.isChecked() ? 1 : 0);
                }
            }
        });
    }


    @Override
    protected void set(Activity activity, ItemAdapter adapter, MdV2GameSubTask t, int position) {
        // mCurItem is assigned before any widget changes, so writes triggered during binding land
        // in the new item and not in the previously bound one.
        mCurItem = t;
        if (!TextUtils.isEmpty(t.getTitle())) {
            mTitle.setText(t.getTitle());
        }
        // The check listener is installed before the checkbox is set below, so restoring the state
        // also rewrites the stored entry.
        mTitle.setOnCheckedChangeListener((buttonView, isChecked) -> updateCurTempValue(isChecked ? 1 : 0));
        // A null or empty list means nothing is stored, so both widgets are cleared.
        if (null == t.getValue_temp() || t.getValue_temp().size() == 0) {
            reset();
            return;
        }
        // The stored entry is split into at most two parts: a leading flag, where a positive
        // integer checks the box, and the text for the field. Fewer than two parts resets the row.
        String[] tmp = t.getValue_temp().get(0).split("", 2);
        if (tmp.length < 2) {
            reset();
            return;
        } else {
            if (Integer.valueOf(tmp[0]) > 0) {
                mTitle.setChecked(true);
            } else {
                mTitle.setChecked(false);
            }
            mEditText.setText(tmp[1]);
        }
    }
}
