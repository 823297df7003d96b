package com.solterix.spring.beta.biz.holder.v2;

import android.widget.CheckBox;

import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameSubTask;
import com.solterix.spring.beta.common.c_view.CvCheckLabel;
import com.solterix.spring.beta.common.c_view.CvLabelGrid;

import java.util.List;

/**
 * Adapts the grid's item-checked callback to a static handler in HdV2SubTasksLabelGridGroup,
 * carrying the values captured when this listener was built.
 */
public final class SubTaskCheckedListener implements CvLabelGrid.OnItemCheckedListener {
    private final HdV2SubTasksLabelGridGroup group;
    private final boolean flag;
    private final List items;
    private final CheckBox checkBox;
    private final MdV2GameSubTask task;

    public SubTaskCheckedListener(HdV2SubTasksLabelGridGroup group,boolean flag, List items, CheckBox checkBox, MdV2GameSubTask task) {
        this.group = group;
        this.flag = flag;
        this.items = items;
        this.checkBox = checkBox;
        this.task = task;
    }

    @Override
    public final void onItemChecked(CvLabelGrid grid, CvCheckLabel label, int index, boolean flag2) {
        // Captured values go first, then the callback's own arguments, in the order the handler
        // takes them.
        HdV2SubTasksLabelGridGroup._lambda$initGroups$198(this.group, this.flag, this.items, this.checkBox, this.task, grid, label, index, flag2);
    }
}
