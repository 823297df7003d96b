/*
 * Shows one task row with its icon, its name and an add or remove icon chosen by whether the task
 * is already added, and turns taps into task events for the list's listener. The operator button
 * reports every tap with a flag, while the whole row reports only for tasks that are both added
 * and multiple-choice.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.fragment.v2.AbsFmV2GameTaskList;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameTask;

public class HdV2GameTask extends BaseHolder2<MdV2GameTask> {
    private ImageView mIcon;
    private TextView mLabel;
    private View mButton;
    private ImageView mButtonIcon;
    private int mNameColor;

    /**
     * Given by the constructor and possibly null; both tap handlers check it before calling.
     */
    private AbsFmV2GameTaskList.TaskEventListener mTaskEventListener;

    public HdV2GameTask(View itemView, AbsFmV2GameTaskList.TaskEventListener taskEventListener) {
        super(itemView);
        mTaskEventListener = taskEventListener;
    }

    @Override
    protected void init(View container) {
        mIcon = container.findViewById(R.id.img_v2_task_icon);
        mButtonIcon = container.findViewById(R.id.button_icon_v2_task_oprator);
        mButton = container.findViewById(R.id.button_v2_task_oprator);
        mLabel = container.findViewById(R.id.text_v2_task_name);
        mNameColor = mLabel.getCurrentTextColor();
    }

    @Override
    protected void set(Activity activity, ItemAdapter adapter, final MdV2GameTask item, int position) {
        Glide.with(activity).load(item.getTask_icon()).placeholder(R.drawable.btn_plus_blue_normal_2x).error(R.drawable.btn_game_default_big_2x).into(mIcon);
        mLabel.setText(item.getTask_name());
        mButtonIcon.setImageResource(item.isAdded() ? R.drawable.ic_v2_button_remove_task: R.drawable.ic_v2_button_add_task);

        // 2: 已添加, 1: 可多选, 0: 添加
        final View.OnClickListener listener = v -> {
            if (mTaskEventListener != null) {
                // Added is checked first: an added task reports 2 even when it is also multiple,
                // so isMultiple chooses between 1 and 0 only for tasks not yet added.
                int flag = item.isAdded() ? 2
                        : (item.isMultiple()
                                ? 1
                                : 0);
                mTaskEventListener.onTaskEvent(v, item, flag);
            }
        };

        getRootView().setOnClickListener(v -> {
            // A row tap sends flag 1 for an added multiple-choice task, which the button would
            // report as 2; all other row taps are ignored.
            if (item.isAdded() && item.isMultiple() && mTaskEventListener != null) {
                mTaskEventListener.onTaskEvent(v, item, 1);
            }
        });
        mButton.setOnClickListener(listener);
    }
}
