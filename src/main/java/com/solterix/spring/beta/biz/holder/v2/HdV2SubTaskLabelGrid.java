/*
 * Binds a sub-task row whose options appear as a grid of labels, in single or multi choice, and
 * records the chosen option ids in the item's value_temp list. set builds the labels from the
 * options and prepends a check-all label when more than one option allows multiple picks. It then
 * re-checks options already marked selected. The checked listener maps grid positions back to
 * options and updates each option's select flag and the list.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameSubTask;
import com.solterix.spring.beta.common.c_view.CvLabelGrid;
import com.solterix.spring.beta.common.util.CommonUtils;

import java.util.List;

public class HdV2SubTaskLabelGrid extends HdAbsV2SubTaskBase {
    private MdV2GameSubTask mCurItem;
    /**
     * Column count applied to the grid in init; the two-argument constructor passes 4.
     */
    private final int mGridColum;
    private CvLabelGrid mTaskGrid;
    private TextView mTitle;

    public HdV2SubTaskLabelGrid(View itemView, int gridColum, ITaskCompactor compactor) {
        super(itemView, compactor);
        mGridColum = gridColum;
    }

    public HdV2SubTaskLabelGrid(View itemView, ITaskCompactor compactor) {
        this(itemView, 4, compactor);
    }

    /**
     * On check, the id is added only if absent, so repeated checks leave one copy; unchecking
     * removes it. With no item or list, nothing happens.
     */
    private void updateCurTempValue(boolean isChecked, String optionID) {
        if (null == mCurItem || null == mCurItem.getValue_temp()) {
            return;
        }
        if (isChecked) {
            if (mCurItem.getValue_temp().contains(optionID)) return;
            mCurItem.getValue_temp().add(optionID);
        } else {
            mCurItem.getValue_temp().remove(optionID);
        }
    }

    @Override
    protected void init(View view) {
        mTitle = view.findViewById(R.id.title);
        mTaskGrid = view.findViewById(R.id.taskGrid);
        mTaskGrid.setGridColumn(mGridColum);
    }

    @Override
    protected void set(Activity activity, ItemAdapter adapter, MdV2GameSubTask t, int position) {
        mCurItem = t;
        mTitle.setText(t.getTitle());
        List<MdV2GameSubTask.Option> options = t.getOption_data();
        // With no options the grid is hidden, but the title is still shown.
        if (CommonUtils.isEmpty(options)) {
            mTaskGrid.setVisibility(View.GONE);
            return;
        }
        mTaskGrid.setVisibility(View.VISIBLE);
        // The check-all label exists only for multi-choice items with at least two options, and it
        // shifts every option one position to the right in the grid.
        final boolean hasCheckAll = options.size() > 1 && t.isMultiChoices();
        List<CharSequence> optionTitlesTmp = MdV2GameSubTask.Companion.getOptionsTitles(options);
        CvLabelGrid.OnItemCheckedListener listener = (parent, view, psi, isChecked) -> {
            // 多选且有“全选”项时，选项下标需去掉首位的“全选”
            int index = psi - (hasCheckAll ? 1 : 0);
            if (CommonUtils.isIndexOutOfRange(options, index)) {
                return;
            }
            MdV2GameSubTask.Option option = options.get(index);
            // Keeping the option's select flag in step lets the loop below restore the checks when
            // this row is bound again.
            option.setSelect(isChecked);
            updateCurTempValue(isChecked, option.getId());
        };
        if (t.isMultiChoices()) {
            if (hasCheckAll){
                // The check-all title is inserted at index 0 of the titles list before the list is
                // passed to the grid.
                optionTitlesTmp.add(0,activity.getResources().getString(R.string.string_txt_holder_hdv2subtaskslabelgridgroup_checkall));
            }
            mTaskGrid.setMultiLabels(optionTitlesTmp, 0, listener);
        } else {
            mTaskGrid.setLabels(optionTitlesTmp, listener);
        }
        // Restores saved selections, adding 1 to each index when the check-all label occupies
        // position 0.
        for (int i = 0; i < options.size(); i++) {
            int indexTranslation = hasCheckAll ? (i + 1) : i;
            MdV2GameSubTask.Option option = options.get(i);
            if (null != option && option.isSelect()) {
                mTaskGrid.checkLabel(indexTranslation);
            }
        }
    }
}
