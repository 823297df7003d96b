/*
 * Binds a sub-task row with a title and two text fields for X and Y coordinates. The coordinates
 * are stored as one comma-joined string in the first entry of the item's value_temp list. Text
 * watchers on both fields rewrite that entry on every change, and set splits the stored entry back
 * into the two fields when the row is bound.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameSubTask;
import com.solterix.spring.beta.common.util.CommonUtils;

public class HdV2SubTaskLocation extends HdAbsV2SubTaskBase {
    private MdV2GameSubTask mCurItem;
    private TextView mTitle;
    private EditText mEditX;
    private EditText mEditY;
    /**
     * Holds the two parts shown in the fields; starts as two empty strings.
     */
    String[] locationArray;

    public HdV2SubTaskLocation(View itemView, ITaskCompactor compactor) {
        super(itemView, compactor);
        locationArray = new String[2];
        locationArray[0] = "";
        locationArray[1] = "";
    }

    /**
     * Both fields must be non-empty for anything to be stored; if either is empty, the whole list
     * is cleared. For example, X "12" and Y "34" store "12,34" at index 0, replacing an existing
     * first entry or adding one to an empty list.
     */
    private void updateCurTempValue() {
        if (null == mCurItem || null == mCurItem.getValue_temp()) return;
        String x = mEditX.getText().toString().trim();
        String y = mEditY.getText().toString().trim();
        String location;
        if (TextUtils.isEmpty(x) || TextUtils.isEmpty(y)) {
            mCurItem.getValue_temp().clear();
        } else {
            location = CommonUtils.join(",", x, y);
            if (mCurItem.getValue_temp().size() > 0) {
                mCurItem.getValue_temp().set(0, location);
            } else {
                mCurItem.getValue_temp().add(0, location);
            }
        }
    }

    @Override
    protected void init(View view) {
        mTitle = view.findViewById(R.id.title_position);
        mEditX = view.findViewById(R.id.edit_x);
        mEditX.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                    // Fires on every edit and on the setText calls in set, so binding also writes
                    // back.
                    updateCurTempValue();
            }
        });

        mEditY = view.findViewById(R.id.edit_y);
        mEditY.addTextChangedListener(new TextWatcher() {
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
        });

    }

    @Override
    protected void set(Activity activity, ItemAdapter adapter, MdV2GameSubTask t, int position) {
        // mCurItem is set first so the writes triggered by the setText calls below go to this
        // item.
        mCurItem = t;
        mTitle.setText(t.getTitle());

        // The stored entry is expected in "x,y" form, with its comma-split parts filling X and Y.
        // A null or empty entry clears both fields.
        if (null != t.getValue_temp() && t.getValue_temp().size() > 0) {
            String str = t.getValue_temp().get(0);
            if (!CommonUtils.isNullOrEmpty(str)) {
                str = str.trim();
                locationArray = str.split(",");
            } else {
                locationArray[0] = "";
                locationArray[1] = "";
            }
            // Setting X triggers a write that still uses the old Y text; the write after setting Y
            // reflects both new values.
            mEditX.setText(locationArray[0]);
            mEditY.setText(locationArray[1]);
        } else {
            // With no stored entry, both fields are cleared, and the resulting watcher calls leave
            // the list empty, or untouched if it is null.
            locationArray[0] = "";
            locationArray[1] = "";
            mEditX.setText(locationArray[0]);
            mEditY.setText(locationArray[1]);
        }
    }
}
