/*
 * Binds one sub-task item whose option categories show as a foldable column of groups: label grids
 * for single or multi choice, time pickers, or count editors. `set` clears the recycled views,
 * installs the confirm-box click handler, builds the groups, then applies the item's stored fold
 * state. Label taps write selection flags back into the item's `Option` objects and keep its
 * `value_temp` id list in step. The confirm box marks the whole item selected, records its option
 * id through `setVariable` and auto-checks the first label of any group with nothing chosen. While
 * folded, a text line lists the titles of the selected options. Inflated grid views are cached by
 * group index and reused on later binds.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameSubTask;
import com.solterix.spring.beta.biz.view.OptionEditView;
import com.solterix.spring.beta.biz.view.SubTaskTimeView;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.common.c_view.CvLabelGrid;
import com.solterix.spring.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签组 holder
 */
public class HdV2SubTasksLabelGridGroup extends HdAbsV2SubTaskBase {

    private TextView mTitle;
    private LinearLayout mGroupContainer;
    private CheckBox mConfirmChecker;
    private CheckBox mFolderOpener;
    private View mConfirmCheckWrapper;
    private TextView mTextSelectedDemonstration;

    /**
     * Item from the latest `set`; the click, touch and check listeners read it later, after
     * binding has returned.
     */
    private MdV2GameSubTask mCurItem;
    /**
     * Built anew on each bind and reattached to the confirm box whenever
     * `refreshConfirmDrawableCheckerState` changes the box silently.
     */
    private CompoundButton.OnCheckedChangeListener mOnConfirmCheckChangeListener;

    /**
     * Grid views by group index; they outlive `removeAllViews` between binds, so `genGridIfNeedy`
     * can hand back the same view for the same index.
     */
    private List<View> mRecycleGrids = new ArrayList<>();
    /**
     * Column count given to every label grid; the public constructor fixes it at 4.
     */
    private final int mGridColum;
    private final int mGridMarginTop;
    /**
     * A one-element array so the touch lambdas can write to it. It holds the option index (without
     * the check-all offset) of the label last touched, or -1 when there is none or the confirm box
     * was unchecked by a click.
     */
    int current_cvlable_pos[] = {-1};

    public HdV2SubTasksLabelGridGroup(View view, final ITaskCompactor taskCompactor) {
        this(view, 4, taskCompactor);
    }

    private HdV2SubTasksLabelGridGroup(View view, int gridColum, final ITaskCompactor taskCompactor) {
        super(view, taskCompactor);
        mGridColum = gridColum;
        // Converted once here: a 12dp gap in pixels, placed above every grid whose group index is
        // above 0.
        mGridMarginTop = DensityUtil.dp2px(view.getContext(), 12f);
    }

    @Override
    protected void init(View view) {
        mTitle = view.findViewById(R.id.title);
        mGroupContainer = view.findViewById(R.id.group_container);
        mTextSelectedDemonstration = view.findViewById(R.id.grid_demonstrate);

        View folderWrapper = view.findViewById(R.id.folder_switch_wrapper);
        mFolderOpener = view.findViewById(R.id.folder_switch);
        // The switch being checked means folded. A click flips that state and stores it on the
        // item, so a later rebind restores it, then updates the views.
        folderWrapper.setOnClickListener(v -> {
            boolean isFolderedClosed = mFolderOpener.isChecked();
            mCurItem.setFolderClose(!isFolderedClosed);
            performFolderClose(!isFolderedClosed);
        });

        mConfirmCheckWrapper = view.findViewById(R.id.checkbox_wrapper);
        mConfirmChecker = view.findViewById(R.id.checkbox);
    }

    @Override
    protected void set(Activity activity, ItemAdapter adapter, MdV2GameSubTask item, int pos) {
        mCurItem = item;

        mTitle.setText(item.getTitle());
        // Rows are recycled, so group views and summary text from the previous item are cleared;
        // the container stays hidden until `performFolderClose` shows it.
        mGroupContainer.removeAllViews();
        mGroupContainer.setVisibility(View.GONE);
        mTextSelectedDemonstration.setVisibility(View.GONE);

        // The confirm box starts unchecked without running the new listener, so no `value_temp`
        // change happens here.
        mOnConfirmCheckChangeListener = genConfirmCheckChangeListner();
        refreshConfirmDrawableCheckerState(false);

        // 子组：
        List<MdV2GameSubTask.SubGroupOptions> groupOptions = item.getOption_category();
        // With no categories the method returns before any handler or group is set up, and the
        // container stays hidden. Otherwise the groups must be built before the fold state is
        // applied, because the summary and `setLabelCheckedWithIndex` read the built views and
        // selection flags.
        if (CommonUtils.isEmpty(groupOptions)) {
            return;
        }

        //【确认选项】点击容器
        initConfirmLayoutListener(activity, item, groupOptions);
        //【分组】标签
        initGroups(activity, item, groupOptions);
        //刷新收缩box
        performFolderClose(item.isFolderedClosed());
    }

    private void initConfirmLayoutListener(Activity activity, MdV2GameSubTask item, List<MdV2GameSubTask.SubGroupOptions> groupOptions) {
        // The new state is the opposite of the box's current one. It is stored on the item and
        // sets or clears the item variable before the labels and box are updated.
        mConfirmCheckWrapper.setOnClickListener(v -> {
            boolean isConfirmChecked = !mConfirmChecker.isChecked();
            item.setGroupSelected(isConfirmChecked);
            reportCheckedGroupId(isConfirmChecked, item.getOption_id());
            performConfirmChecked(isConfirmChecked, groupOptions);
            // Forgetting the last touched label stops a later programmatic label check from
            // marking the group selected again.
            if(!isConfirmChecked)current_cvlable_pos[0] = -1;
        });
    }

    /**
     * @param confirmChecked:确定框状态
     * @param groupOptions:组集合
     */
    private void performConfirmChecked(boolean confirmChecked, List<MdV2GameSubTask.SubGroupOptions> groupOptions) {
        // Only checking changes labels. Each non-empty group with no selected option gets its
        // first real label checked. `shouldCloseFolder` turns true as soon as any group already
        // has a selection.
        if (confirmChecked) {
            boolean shouldCloseFolder = false;
            for (int ii = 0; ii < groupOptions.size(); ii++) {
                MdV2GameSubTask.SubGroupOptions tgroup = groupOptions.get(ii);
                List<MdV2GameSubTask.Option> options = tgroup.getOption_data();
                //检查子选项组内是否有Option被选中
                if (!CommonUtils.isEmpty(options)) {
                    boolean shouldClear = true;
                    for (int pos = 0; pos < options.size(); pos++) {
                        MdV2GameSubTask.Option tmpOption = options.get(pos);
                        if (tmpOption.isSelect()) {
                            shouldClear = false;
                            shouldCloseFolder = true;
                        }
                    }
                    //如果子组内没有任何被选中的类型，选中第一个类型
                    if (shouldClear) {
                        setLabelCheckedWithIndex(isNeedSubMultipleAnchor(tgroup), ii, 0);
                    }
                }
            }
            // If no group had a selection beforehand and the view is folded, it is unfolded so the
            // auto-checked labels can be seen. Example: two groups, nothing chosen, folded → both
            // first labels checked, container shown.
            if(!shouldCloseFolder && mFolderOpener.isChecked()){
                performFolderClose(false);
            }
        }
        // This goes through the listener set in `set`, which adds or removes the selected option
        // ids in `value_temp` and refreshes the summary, but only if the box state actually
        // changes.
        mConfirmChecker.setChecked(confirmChecked);
    }

    /**
     * The summary is hidden first; `tryToShowSelectedDeonstrationText` shows it again only when
     * folded and something is selected.
     */
    private void performFolderClose(boolean closed) {
        mFolderOpener.setChecked(closed);
        mGroupContainer.setVisibility(closed ? View.GONE : View.VISIBLE);
        mTextSelectedDemonstration.setVisibility(View.GONE);
        tryToShowSelectedDeonstrationText();
    }

    /**
     * Adds one child view per non-empty group, in list order, chosen by `multi_select`. Values 0
     * and 1 share the grid code, 2 adds a time view per option and 3 a count editor per option;
     * any other value adds nothing. Finally the confirm box and item variable are synced with the
     * stored group flag.
     */
    private void initGroups(Activity activity, MdV2GameSubTask item, List<MdV2GameSubTask.SubGroupOptions> groupOptions) {
        LinearLayout container = mGroupContainer;
        // Local copies captured by the label listeners below.
        CheckBox confirmChecher = mConfirmChecker;

        for (int ii = 0; ii < groupOptions.size(); ii++) {
            MdV2GameSubTask.SubGroupOptions tgroup = groupOptions.get(ii);
            // Skipped groups still use up their index, so grid tags and cache slots follow the
            // position in the original list.
            if (tgroup == null) continue;

            List<MdV2GameSubTask.Option> options = tgroup.getOption_data();
            if (options == null || options.size() == 0) continue;

            List<CharSequence> optionTitles = MdV2GameSubTask.Companion.getOptionsTitles(tgroup.getOption_data());
            switch (tgroup.getMulti_select()) {
                case 0: // 单选
                case 1: { // 多选
                    // 1 when a check-all label is put at grid position 0, shifting every option
                    // label by one. Example: a multi group with options a, b, c has labels [all,
                    // a, b, c]; grid position 2 maps to option index 1 (b).
                    final int anchorDeviation = (isNeedSubMultipleAnchor(tgroup) ? 1 : 0);
                    CvLabelGrid.OnItemCheckedListener onItemCheckedListener = (grid, label, pos, checked) -> {
                        pos -= anchorDeviation;
                        // Positions the options list doesn't cover, such as -1 for the check-all
                        // label, go no further.
                        if (CommonUtils.isIndexOutOfRange(options, pos)) return;

                        MdV2GameSubTask.Option option = options.get(pos);
                        option.setSelect(checked);
                        // The first check while the box is unchecked sets the box silently and
                        // records the item id. The group itself is marked selected only when this
                        // label is the one last touched, which separates a user tap from a check
                        // made in code.
                        if (checked && !confirmChecher.isChecked()) {
                            refreshConfirmDrawableCheckerState(true);
                            reportCheckedGroupId(true, item.getOption_id());
                            /*如果是最后一次点击的cvLableGrid内的一项，置group为选中状态*/
                            if(current_cvlable_pos[0] == pos) { item.setGroupSelected(true);}
                        }

                        // `value_temp` tracks each option id on every check or uncheck, whatever
                        // the confirm state.
                        updateCurTempValue(checked, option.getId());
                    };
                    // Reuses the cached view for this group index or inflates one without a
                    // parent; its layout params are set just below.
                    View gridGroupView = genGridIfNeedy(activity, ii);
                    // `setLabelCheckedWithIndex` later finds this group's grid by this tag.
                    gridGroupView.setTag(ii);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    if (ii > 0) {
                        params.topMargin = mGridMarginTop;
                    }
                    TextView title = gridGroupView.findViewById(R.id.title);
                    String subGroupTitle = CommonUtils.nullToEmpty(tgroup.getSubTitle());
                    title.setText(subGroupTitle);
                    // A group with an empty subtitle shows no title line.
                    title.setVisibility(CommonUtils.isAnyEmpty(subGroupTitle) ? View.GONE : View.VISIBLE);

                    CvLabelGrid labels = gridGroupView.findViewById(R.id.taskGrid);
                    labels.setGridColumn(mGridColum);
                    gridGroupView.setLayoutParams(params);

                    // 多项之前，填充【全选】
                    if (tgroup.getMulti_select() == 1){
                        // The check-all title is inserted only for multi groups with more than one
                        // option, matching `anchorDeviation`.
                        if(isNeedSubMultipleAnchor(tgroup))
                            optionTitles.add(0, activity.getResources().getString(R.string.string_txt_holder_hdv2subtaskslabelgridgroup_checkall));
                        labels.setMultiLabels(optionTitles, 0, onItemCheckedListener);
                    }
                    else
                        labels.setLabels(optionTitles, onItemCheckedListener);


                    // Restores existing selections: option `jj` is label `jj + anchorDeviation`.
                    for (int jj = 0; jj < options.size(); jj++) {
                        MdV2GameSubTask.Option option = options.get(jj);
                        int ujj = jj + anchorDeviation;
                        if (option.isSelect()) {
                            labels.checkLabel(ujj);
                        }
                    }
                    container.addView(gridGroupView);

                    // Counts only real option labels, leaving out check-all. Each one records its
                    // option index on touch and returns false, so the label still handles the
                    // event and the index is set before its checked callback runs.
                    final int cunt = labels.getCvChildSize()-anchorDeviation;
                    for(int i = 0 ; i < cunt ; i++){
                        final int finalJ = i;
                        labels.getLabel(i + anchorDeviation).setOnTouchListener(
                                new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        current_cvlable_pos[0] = finalJ;
                                        return false;
                                    }
                                }
                        );
                    }
                }
                break;
                case 2: { // 选择时间
                    // Time and count views bind straight to the `Option` and are created anew on
                    // every bind.
                    for (MdV2GameSubTask.Option option : tgroup.getOption_data()) {
                        View timeView = genTimeView(activity, option);
                        container.addView(timeView);
                    }
                }
                break;
                case 3: { // 输入数量
                    for (MdV2GameSubTask.Option option : tgroup.getOption_data()) {
                        View countView = genCountView(activity, option);
                        container.addView(countView);
                    }

                }
                break;
            }
        }
        // Syncs the confirm box and item variable with the stored flag. The box listener runs only
        // when this changes the box, that is when the group was stored as selected.
        reportCheckedGroupId(item.isGroupSelected(), item.getOption_id());
        confirmChecher.setChecked(item.isGroupSelected());
    }

    /**
     * Returns the cached view at `pos` if the cache is long enough; otherwise it inflates a new
     * view and appends it to the end of the cache.
     */
    private View genGridIfNeedy(Activity activity, int pos) {
        List<View> grids = mRecycleGrids;
        boolean isfine = !CommonUtils.isIndexOutOfRange(grids, pos);
        if (isfine) {
            View grid = grids.get(pos);
            return grid;
        } else {
            View tGrid = LayoutInflater.from(activity).inflate(R.layout.item_v2_task_list_label_grid_groups_sub_grid, null);
            mRecycleGrids.add(tGrid);
            return tGrid;
        }
    }

    private View genCountView(Activity activity, MdV2GameSubTask.Option option) {
        OptionEditView optionEditView = new OptionEditView(activity);
        optionEditView.bindOption(option);
        return optionEditView;
    }

    private View genTimeView(Activity activity, MdV2GameSubTask.Option option) {
        SubTaskTimeView timesView = new SubTaskTimeView(activity);
        timesView.setOption(option);
        return timesView;
    }

    /**
     * Collects the selected options from all groups of the bound item, in group then option order.
     * Null groups and empty option lists are skipped; with no categories the list is empty.
     */
    private List<MdV2GameSubTask.Option> getSelectedOptions(){
        List<MdV2GameSubTask.Option> options = new ArrayList<>();

        List<MdV2GameSubTask.SubGroupOptions> originGroupOptions = mCurItem.getOption_category();
        if (!CommonUtils.isEmpty(originGroupOptions)) {
            for (int i = 0; i < originGroupOptions.size(); i++) {
                MdV2GameSubTask.SubGroupOptions originGroupItem = originGroupOptions.get(i);
                if (originGroupItem != null) {
                    List<MdV2GameSubTask.Option> originOptions = originGroupItem.getOption_data();
                    if (!CommonUtils.isEmpty(originOptions)) {
                        for (MdV2GameSubTask.Option tt : originOptions) {
                            if (tt.isSelect())
                                options.add(tt);
                        }
                    }
                }
            }
        }
        return options;
    }

    /**
     * Keeps `value_temp` as an id list with no duplicates from adds. Nothing happens when the item
     * or the list is null.
     */
    private void updateCurTempValue(boolean add, String optionUid) {
        if (mCurItem != null && mCurItem.getValue_temp() != null) {
            if (add) {
                if (mCurItem.getValue_temp().contains(optionUid)) return;
                mCurItem.getValue_temp().add(optionUid);
            } else {
                mCurItem.getValue_temp().remove(optionUid);
            }
        }
    }

    /**
     * The listener is removed while the state is set, so the change does not trigger the
     * `value_temp` sync.
     */
    private void refreshConfirmDrawableCheckerState(boolean checked) {
        mConfirmChecker.setOnCheckedChangeListener(null);
        mConfirmChecker.setChecked(checked);
        mConfirmChecker.setOnCheckedChangeListener(mOnConfirmCheckChangeListener);
    }

    private void reportCheckedGroupId(boolean add, String taskUid) {
        if (taskUid == null || mCurItem == null) return;
        // The variable holds the item's option id while the group is selected and null otherwise.
        // A null id leaves it unchanged.
        mCurItem.setVariable(add ? taskUid : null);
    }

    /**
     * A check-all label is needed only for multi-select groups with at least two options.
     */
    private boolean isNeedSubMultipleAnchor(MdV2GameSubTask.SubGroupOptions groupItem){
        return groupItem != null &&
                groupItem.getOption_data() != null &&
                groupItem.getMulti_select() == 1 &&
                groupItem.getOption_data().size() > 1;
    }

    private CompoundButton.OnCheckedChangeListener genConfirmCheckChangeListner() {
        // On every confirm-box change, the ids of all selected options are added to or removed
        // from `value_temp`, then the summary is refreshed.
        return (buttonView, isChecked) -> {
            List<MdV2GameSubTask.Option> active_options = getSelectedOptions();

            for(int i = 0 ;i < active_options.size();i++){
                MdV2GameSubTask.Option tOption = active_options.get(i);
                if(tOption !=null){
                    updateCurTempValue(isChecked, tOption.getId());
                }
            }
            tryToShowSelectedDeonstrationText();
        };
    }

    private void tryToShowSelectedDeonstrationText(){
        // 尝试刷新文本显示内容

        List<MdV2GameSubTask.Option> active_optioins = getSelectedOptions();
        StringBuilder content = new StringBuilder();
        // With no selection the summary is hidden; otherwise the selected titles are joined into
        // it.
        if (active_optioins.size() > 0) {
            for (int i = 0; i < active_optioins.size(); i++) {
                MdV2GameSubTask.Option option = active_optioins.get(i);
                if(option != null) {
                    content.append(option.getTitle()).append("");
                }
            }
            if(content.length()>0) {
                content.delete(content.length() - 1, content.length());
            }
            mTextSelectedDemonstration.setText(content.toString());

            mTextSelectedDemonstration.setText(content.toString());
            // The summary is visible only while folded (switch checked), standing in for the
            // hidden grids.
            if(mFolderOpener.isChecked()){
                mTextSelectedDemonstration.setVisibility(View.VISIBLE);
            }else{
                mTextSelectedDemonstration.setVisibility(View.GONE);
            }
        } else {
            mTextSelectedDemonstration.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the child whose tag equals the group index; time and count children have no `taskGrid`
     * and are skipped. `isGrid` adds one for the check-all label. Example: group 1, item 0,
     * `isGrid` true → label 1 of group 1's grid.
     */
    private void setLabelCheckedWithIndex(boolean isGrid, int groupindex, int item_index) {
        CvLabelGrid cvLableGrid = null;

        //因为子组header有一部分是CvLableGrid，一部分是Layout，所以区别处理
        for(int i = 0;i<mGroupContainer.getChildCount();i++){
            View childview = mGroupContainer.getChildAt(i);
            if(childview!=null && childview.findViewById(R.id.taskGrid)!=null) {
                if (Integer.valueOf(groupindex).equals(childview.getTag())) {
                    cvLableGrid = childview.findViewById(R.id.taskGrid);
                }
            }
        }
        if (cvLableGrid != null){
            int qq = isGrid ? (item_index + 1) : item_index;
            cvLableGrid.checkLabel(qq);}
    }
}
