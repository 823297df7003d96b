/*
 * Binds a sub-task row with a free-text field and mirrors what the user types into the first slot
 * of the item's value_temp list. The holder is its own TextWatcher, so each edit ends in
 * afterTextChanged, which stores the trimmed text.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameSubTask;

public class HdV2SubTaskSpeaker extends HdAbsV2SubTaskBase implements TextWatcher {
    private MdV2GameSubTask mCurItem;
    private TextView mTitle;
    private EditText mEditText;

    public HdV2SubTaskSpeaker(View itemView, ITaskCompactor compactor) {
        super(itemView, compactor);
    }

    /**
     * Adds at index 0 when the list is empty, otherwise overwrites index 0; any later entries are
     * left as they are.
     */
    private void updateCurTempValue() {
        if (mCurItem != null && mCurItem.getValue_temp() != null) {
            if (mCurItem.getValue_temp().size() < 1)
                mCurItem.getValue_temp().add(0, mEditText.getText().toString().trim());
            else
                mCurItem.getValue_temp().set(0, mEditText.getText().toString().trim());
        }
    }

    @Override
    protected void init(View itemView) {
        mTitle = itemView.findViewById(R.id.title_speaker);
        mEditText = itemView.findViewById(R.id.edit);
        mEditText.addTextChangedListener(this);
    }

    @Override
    protected void set(Activity act, ItemAdapter ia, MdV2GameSubTask item, int s) {
        mCurItem = item;
        mTitle.setText(mCurItem.getTitle());

        mEditText.addTextChangedListener(this);

        // Setting the text fires afterTextChanged, so the shown value is written back trimmed; a
        // null or empty list shows an empty field.
        mEditText.setText(mCurItem.getValue_temp() == null || mCurItem.getValue_temp().size() == 0 ? "" : mCurItem.getValue_temp().get(0));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateCurTempValue();
    }
}
