/*
 * Binds a sub-task row whose options are picked one at a time through a TaskOptionDialog. set()
 * shows the title and a placeholder, then replaces the placeholder with any option already flagged
 * as selected and records that option's id in the item's value_temp list. A click opens the dialog
 * with the option titles, and the chosen index clears the selected flags before marking the picked
 * option. mCurItem keeps the bound item so updateCurTempValue writes to the row's current model.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.dialog.TaskOptionDialog;
import com.solterix.spring.beta.biz.fragment.v2.GameSubTaskFragment;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameSubTask;
import com.solterix.spring.beta.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class HdV2SubTaskSingleChoiceSelector extends HdAbsV2SubTaskBase {
    /**
     * Source of the screen rectangle that bounds the dialog; when null the dialog is shown without
     * those bounds.
     */
    private GameSubTaskFragment mFmV2GameSubTasks;

    private MdV2GameSubTask mCurItem;
    private TextView mTitle;
    private View mButtonSelector;
    private TextView mTextSelector;

    public HdV2SubTaskSingleChoiceSelector(View itemView, GameSubTaskFragment fm, ITaskCompactor compactor) {
        super(itemView, compactor);
        mFmV2GameSubTasks = fm;
    }

    /**
     * Replaces the whole value_temp list with this one id, so it holds a single selection; does
     * nothing when no item is bound or the list is null.
     */
    private void updateCurTempValue(String selectId) {
        if (mCurItem != null && mCurItem.getValue_temp() != null) {
            mCurItem.getValue_temp().clear();
            mCurItem.getValue_temp().add(selectId);
        }
    }

    @Override
    protected void init(View itemView) {
        mTitle = itemView.findViewById(R.id.title);
        mButtonSelector = itemView.findViewById(R.id.button_selector);
        mTextSelector = itemView.findViewById(R.id.text_selector);
    }

    @Override
    protected void set(final Activity act, ItemAdapter ia, final MdV2GameSubTask item, int s) {
        mCurItem = item;
        mTitle.setText(item.getTitle());
        mTextSelector.setText(act.getResources().getString(R.string.string_text_holder_hdv2subtasksinglechoiceselector_plasechoose));

        final List<MdV2GameSubTask.Option> tasks = item.getOption_data();

        if (CommonUtils.isEmpty(tasks))
            return;

        List<String> names = new ArrayList<>();

        // If several options arrive flagged as selected, each one overwrites the label and
        // value_temp in turn, so the last one wins.
        for (MdV2GameSubTask.Option option : tasks) {
            if (option == null)
                continue;
            names.add(option.getTitle());
            if (option.isSelect()) {
                mTextSelector.setText(option.getTitle());
                updateCurTempValue(option.getId());
            }
        }

        mButtonSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /****弹出dialog****/
                GameSubTaskFragment parent = mFmV2GameSubTasks;
                final TaskOptionDialog dialog = new TaskOptionDialog(act);

                if (parent != null) {
                    Rect rect = parent.getScreenRect();
                    dialog.setContainerBounds(rect.left, rect.top, rect.width(), rect.height());
                }

                // Inside this lambda, this is the enclosing anonymous OnClickListener, so
                // this.setOptionSelected reaches its private helper; the flags are cleared first
                // so only the picked option stays selected.
                TaskOptionDialog.OnOptionSelectedListener listener = index -> {
                    dialog.dismiss();
                    for (MdV2GameSubTask.Option option : tasks) {
                        if (option == null)
                            continue;
                        if (option.isSelect()) {
                            this.setOptionSelected(option, false);
                        }
                    }

                    this.setOptionSelected(tasks.get(index), true);
                };

                dialog.showOptions(names, item.getTitle(), listener);
            }

            // Deselecting only clears the flag; the label and value_temp change only when an
            // option is selected.
            private void setOptionSelected(MdV2GameSubTask.Option option, boolean select) {
                if (option == null)
                    return;
                option.setSelect(select);
                if (select) {
                    mTextSelector.setText(option.getTitle());
                    updateCurTempValue(option.getId());
                }
            }
        });
    }
}
