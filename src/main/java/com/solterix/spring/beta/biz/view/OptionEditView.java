/*
 * A labeled text field tied to an Option. bindOption shows the option's title and the first entry
 * of its value_temp list. Every later text change writes the trimmed text back to entry 0 of that
 * same list, so the model follows the edits.
 */
package com.solterix.spring.beta.biz.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameSubTask;

public class OptionEditView extends LinearLayout {

    /**
     * Null until bindOption; while it is null, the watcher writes nothing.
     */
    private MdV2GameSubTask.Option option;
    private TextView titleView;
    private EditText editText;

    public OptionEditView(Context context) {
        super(context);
        initView(context);
    }

    private void clearText() {
        editText.setText("");
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_v2_task_list_label_grid_groups_sub_count, this);
        titleView = findViewById(R.id.title);
        editText = findViewById(R.id.edit_txt);
        // The watcher is added once, here, and reads whichever option is bound at the time of each
        // change.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (option != null) {
                    syncValueTemp();
                }
            }
        });
    }

    /**
     * 将改变的值存放到model对象
     */
    private void syncValueTemp() {
        // With no value_temp list, nothing is stored; this method never creates the list.
        if (option == null || option.getValue_temp() == null) return;
        // An empty list gets the text added at index 0; otherwise only index 0 is overwritten. For
        // example, typing "  5 " stores "5".
        if (option.getValue_temp().size() < 1) {
            option.getValue_temp().add(0,editText.getText().toString().trim());
        } else {
            option.getValue_temp().set(0,editText.getText().toString().trim());
        }
    }

    public void bindOption(MdV2GameSubTask.Option option) {
        // option is assigned before the text is set, so the watcher fired by setText writes the
        // shown text back into value_temp.
        this.option = option;
        titleView.setText(this.option.getTitle());
        // 填充编辑框
        this.option.getVariable();
        if (this.option.getValue_temp() == null || this.option.getValue_temp().size() == 0) {
            clearText();
        } else {
            // The first entry is cast to CharSequence, so a value_temp holding other types would
            // throw here.
            editText.setText((CharSequence) this.option.getValue_temp().get(0));
        }
    }
}
