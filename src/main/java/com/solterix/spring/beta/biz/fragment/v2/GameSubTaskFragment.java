/*
 * Shows the options of one game task for one device, restores the values that were chosen before,
 * and sends the user's choices back to the server as JSON. onListReady reads the arguments and
 * calls bindDevice, which sets the device and task id that loadPage needs before it will fetch
 * anything. When the list arrives, the load callback keeps the "tops" field and the sub-task
 * models, and restoreSelections marks the models from tops before the adapter gets them. Only
 * after a successful load does submit run buildTaskJson over those same models and post the
 * result. On success, device info is fetched again before the caller hears back, and reload clears
 * all of this state and starts over.
 */
package com.solterix.spring.beta.biz.fragment.v2;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.adapter.ListItem;
import com.solterix.spring.beta.biz.holder.HdDefaultEmtpy;
import com.solterix.spring.beta.biz.holder.v2.HdAbsV2SubTaskBase;
import com.solterix.spring.beta.biz.holder.v2.HdV2SubTaskCount;
import com.solterix.spring.beta.biz.holder.v2.HdV2SubTaskLabelGrid;
import com.solterix.spring.beta.biz.holder.v2.HdV2SubTaskLocation;
import com.solterix.spring.beta.biz.holder.v2.HdV2SubTaskSingleChoiceSelector;
import com.solterix.spring.beta.biz.holder.v2.HdV2SubTaskSpeaker;
import com.solterix.spring.beta.biz.holder.v2.HdV2SubTaskTime;
import com.solterix.spring.beta.biz.holder.v2.HdV2SubTasksLabelGridGroup;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameSubTask;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.content.ResultCallback;
import com.solterix.spring.beta.content.ResultCallback2;
import com.solterix.spring.beta.content.device.DeviceInfoDistributor;
import com.solterix.spring.beta.network.http.HttpCallback2;
import com.solterix.spring.beta.network.http.JsonField;
import com.solterix.spring.beta.service.api.GameTaskApi;
import com.solterix.spring.beta.service.biz.UT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：子任务列表fragment
 */
public class GameSubTaskFragment extends AbsFmV2RecyclerBase
        implements HdAbsV2SubTaskBase.ITaskCompactor {
    public static final String EMPTY = "";
    private String taskId;
    private BnV2Device device;

    /**
     * Uses the default grid of 4 columns.
     */
    public static GameSubTaskFragment newInstance(String devid, String taskId, boolean isAdded) {
        return newInstanceWithColumns(devid, taskId, isAdded, 4);
    }

    /**
     * Packs the values into Intent extras and attaches that bundle as the fragment arguments;
     * onListReady reads DEVID, TASK_ID and ISADDED back by the same keys.
     */
    public static GameSubTaskFragment newInstanceWithColumns(String devid, String taskId,
                                                             boolean isAdded, int columns) {
        final Intent intent = createIntent()
                .putExtra("DEVID", devid)
                .putExtra("TASK_ID", taskId)
                .putExtra("ISADDED", isAdded)
                .putExtra("KEY_COLUMNS", columns);
        return attach(new GameSubTaskFragment(), intent.getExtras());
    }

    /**
     * Both are rebuilt from scratch by every buildTaskJson call and cleared again by reload, so
     * they only ever hold the payload of the latest build.
     */
    private ArrayList<String> selectids = new ArrayList<>();
    private JSONObject variables = new JSONObject();
    /**
     * The JSON is built at call time, so it reflects the selections held in the models at that
     * moment.
     */
    private void submitTask(final BnV2Device device, final ResultCallback<String> call) {
        sendTaskRequest(device, buildTaskJson(), call);
    }

    /**
     * Posts the payload, then refreshes this device through DeviceInfoDistributor.fetchDevices
     * before reporting success, so the caller's onSuccess fires only after both requests succeed;
     * a failure of either request hides the loading view, shows the server message and calls
     * onError.
     */
    private void sendTaskRequest(final BnV2Device device, final String json,
                                 final ResultCallback<String> call) {
        showLoadingView();
        GameTaskApi.submitTaskWithOption(device.getGame_id(), taskId, device.getDeviceId(), json,
                new HttpCallback2(String.class) {
                    @Override
                    public void onFailure(final Exception e, final int code, final String msg) {
                        hideLoadingView();
                        ToastUtils.show(getActivity(), msg);
                        if (call != null) {
                            call.onError(e);
                        }
                    }

                    // The raw server string is kept and handed unchanged to call.onSuccess once
                    // the device refresh has finished.
                    public void handleResponse(final String result) {
                        DeviceInfoDistributor.fetchDevices(new ResultCallback2() {
                            @Override
                            public void onFailure(final Exception e, final int code,
                                                  final String msg) {
                                hideLoadingView();
                                ToastUtils.show(getActivity(), msg);
                                if (call != null) {
                                    call.onError(e);
                                }
                            }

                            public void handleDevices(final List<BnV2Device> devices) {
                                hideLoadingView();
                                // If the fragment has lost its activity by now, it returns without
                                // a toast and without calling the callback.
                                if (getActivity() == null || getActivity().getResources() == null) {
                                    return;
                                }
                                ToastUtils.show(getActivity(), getActivity().getResources().getString(R.string
                                        .string_toast_fragment_gamesubtasks_addtasksuccess));
                                if (call != null) {
                                    call.onSuccess(result);
                                }
                            }

                            @Override
                            public void onSuccess(final Object o) {
                                // The result is forwarded as a raw List, unchecked, to
                                // handleDevices.
                                handleDevices((List) o);
                            }
                        }, device.getDeviceId());
                    }

                    @Override
                    public void onResponse(final Object o) {
                        // The cast matches the String.class given to HttpCallback2.
                        handleResponse((String) o);
                    }
                });
    }

    /**
     * The view type is the item's layout resource id; each known layout gets its holder, and most
     * of them receive this fragment as their ITaskCompactor. Any other type gets HdDefaultEmtpy,
     * so the adapter is never handed a null holder.
     */
    @Override
    public BaseHolder2 createViewHolder(final View view, final int viewType) {
        BaseHolder2 holder;
        switch (viewType) {
            case R.layout.item_v2_task_list_time:
                holder = new HdV2SubTaskTime(view, this);
                break;
            case R.layout.item_v2_task_list_count:
                holder = new HdV2SubTaskCount(view, this);
                break;
            case R.layout.item_v2_task_list_single_choice_wheeler:
                holder = new HdV2SubTaskSingleChoiceSelector(view, this, this);
                break;
            case R.layout.item_v2_task_list_speaker:
                holder = new HdV2SubTaskSpeaker(view, this);
                break;
            case R.layout.item_v2_task_list_label_grid_groups:
                holder = new HdV2SubTasksLabelGridGroup(view, this);
                break;
            case R.layout.item_v2_task_list_label_grid:
                holder = new HdV2SubTaskLabelGrid(view, this);
                break;
            case R.layout.item_v2_task_list_location:
                holder = new HdV2SubTaskLocation(view, this);
                break;
            default:
                holder = new HdDefaultEmtpy(view);
                break;
        }
        return holder;
    }

    @Override
    protected void loadPage(final int start, final int pageSize, final boolean first) {
        // Until bindDevice has set a device and task id, nothing is requested and no loading view
        // is shown.
        if (!isDeviceReady()) {
            return;
        }
        // Copies the fields to locals, so this request uses the device and task that were current
        // when it started.
        final String taskid = this.taskId;
        final BnV2Device device = this.device;
        if (first) {
            showLoadingView();
        }
        ListHttpCallback<MdV2GameSubTask> call = new ListHttpCallback<MdV2GameSubTask>(
                MdV2GameSubTask.class, first) {
            @Override
            protected List<? extends ListItem> convertList(final List<MdV2GameSubTask> list) {
                // "tops" is the extra field registered by the putParser call below.
                // restoreSelections changes the models before super.convertList passes them to the
                // adapter, so the holders see the restored state from the start.
                tops = getField("tops", String.class);
                restoreSelections(tops, list);
                subTasks = list;
                return super.convertList(list);
            }

            @Override
            protected void afterSuccess() {
                super.afterSuccess();
                // Only a successful load sets this flag, which submit requires; after a failure it
                // stays false.
                loaded = true;
                hideLoadingView();
            }

            @Override
            public void onFailure(final Exception e, final int code, final String msg) {
                super.onFailure(e, code, msg);
                hideLoadingView();
            }
        };
        // putParser returns the base callback type, so the cast brings back the ListHttpCallback
        // type that getTaskOption expects.
        GameTaskApi.getTaskOption(device.getGame_id(), taskid, device.getDeviceId(),
                (ListHttpCallback<MdV2GameSubTask>) call.putParser("tops", new JsonField<>(String.class)));
    }

    /**
     * Shared between the load callback, which fills them, and buildTaskJson and submit, which read
     * them; reload resets all three.
     */
    boolean loaded = false;
    List<MdV2GameSubTask> subTasks = null;
    String tops = null;

    /**
     * The option list is fetched once, with no pull-to-refresh and no paging.
     */
    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    /**
     * Reads the same shape buildTaskJson writes: variable names as keys plus a "menuselect_ids"
     * array of chosen option ids. An empty top restores nothing.
     */
    private void restoreSelections(final String top, final List<MdV2GameSubTask> subTasks) {
        if (TextUtils.isEmpty(top)) {
            return;
        }
        JSONObject item = null;
        JSONArray menu = null;
        // A parse failure is reported to UT.TaskTrack and leaves item null, so the method returns
        // just below.
        try {
            item = new JSONObject(top);
            menu = item.optJSONArray("menuselect_ids");
        } catch (Exception ee) {
            ee.printStackTrace();
            ToastUtils.show(getContext(), "");
            UT.TaskTrack.taskError(top + "#" + ee.getMessage());
        }
        if (item == null) {
            UT.TaskTrack.taskError(top + "#" + "");
            return;
        }
        // Without a "menuselect_ids" array nothing is restored, not even the types that are keyed
        // by variable.
        if (menu == null) {
            UT.TaskTrack.taskError(top + "#" + "");
        } else {
            // The map is used as a set for fast id lookups, and duplicate ids collapse:
            // ["a","b","a"] becomes {a:1, b:1}.
            HashMap<String, Integer> menuMap = new HashMap<>();
            if (menu != null && menu.length() > 0) {
                int len = menu.length();
                for (int i = 0; i < len; i++) {
                    menuMap.put(menu.optString(i), 1);
                }
            }
            for (final MdV2GameSubTask task : subTasks) {
                if (task == null) {
                    continue;
                }
                final String variable = task.getVariable();
                // Types "1" and "2" are matched by option id, "5" is a group, "3", "4", "6" and
                // "7" take a value keyed by the task variable, and every other type is left as it
                // is.
                switch (task.getOption_type()) {
                    case "1":
                    case "2":
                        if (menu != null && !menu.equals("[]")) {
                            List<MdV2GameSubTask.Option> options = task.getOption_data();
                            if (options != null && options.size() > 0) {
                                for (int i = 0; i < options.size(); i++) {
                                    // For example, with menuselect_ids ["a"], an option whose id
                                    // is "a" gets select=1 and "a" is appended to the task's
                                    // value_temp.
                                    final String id = options.get(i).getId();
                                    if (menuMap.containsKey(id)) {
                                        options.get(i).setSelect(1);
                                        task.getValue_temp().add(id);
                                    }
                                }
                            }
                        }
                        break;
                    case "5":
                        //分组
                        if (item.has(task.getOption_id())) {
                            task.setGroupSelected(true);
                            task.setVariable(task.getOption_id());
                        } else {
                            task.setVariable(null);
                        }
                        // Each category is handled by its own rule. Categories with multi_select
                        // above 1 restore a value for each option by that option's variable, and
                        // the others match option ids against menuselect_ids.
                        for (int j = 0; task.getOption_category() != null && j < task.getOption_category().size(); j++) {//外围分组
                            for (int k = 0; task.getOption_category().get(j) != null && task.getOption_category().get(j).getOption_data() != null
                                    && k < task.getOption_category().get(j).getOption_data().size(); k++) {
                                //分组里子数据为列表多选
                                if (task.getOption_category().get(j).getMulti_select() > 1) {
                                    final String id = task.getOption_category().get(j)
                                            .getOption_data().get(k).getVariable();
                                    // Only the string form of the saved value is added to this
                                    // option's own value_temp.
                                    if (item.has(id)) {
                                        task.getOption_category().get(j)
                                                .getOption_data().get(k).getValue_temp()
                                                .add(item.optString(id));
                                    }
                                } else {//分组里子数组为单选列表
                                    // This break leaves only the inner loop, so the remaining
                                    // categories are still checked.
                                    if (menu == null || menu.equals("[]")) {
                                        break;
                                    } else {
                                        final String id = task.getOption_category().get(j)
                                                .getOption_data().get(k).getId();
                                        // A matching id in any single-select category marks the
                                        // whole group as chosen and sets its variable, even if the
                                        // option_id key was missing from top.
                                        if (menuMap.containsKey(id)) {
                                            task.getOption_category().get(j)
                                                    .getOption_data().get(k).setSelect(1);
                                            task.getValue_temp().add(id);
                                            task.setGroupSelected(true);
                                            task.setVariable(task.getOption_id());
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case "3":
                    case "7":
                    case "6":
                    case "4":
                        // The saved value is stored as a string: {"count":3} puts "3" into
                        // value_temp.
                        if (item.has(variable)) {
                            task.getValue_temp().add(item.optString(variable));
                        }
                        break;
                    default:
                        ;
                }
            }
        }
    }

    /**
     * Binding waits until the list exists, because bindDevice is what lets loadPage proceed.
     * Without arguments the device stays null and nothing is loaded.
     */
    @Override
    protected void onListReady(final View view, final RecyclerView recyclerView,
                               final RecyclerView.LayoutManager layoutManager, final ItemAdapter adapter) {
        if (getArguments() != null) {
            bindDevice(getArguments().getString("DEVID"), getArguments().getString("TASK_ID"),
                    getArguments().getBoolean("ISADDED", false));
        }
    }

    /**
     * Needs both a task id and a device resolved by bindDevice.
     */
    private boolean isDeviceReady() {
        return !CommonUtils.isAnyEmpty(taskId) && device != null;
    }

    /**
     * Used as the action stored with the DeviceTaskItem.
     */
    private void showGameNotStartedToast() {
        ToastUtils.show(getActivity(), getActivity().getResources().getString(R.string
                .string_toast_fragment_gamesubtasks_gamenostart));
    }

    @Override
    public void onCompacting(final MdV2GameSubTask task, final String value, final int type) {
    }

    /**
     * Before the first successful load it shows a short toast and returns without calling the
     * callback; a null device also returns without calling it.
     */
    public void submit(final ResultCallback<String> call) {
        if (!loaded) {
            ToastUtils.show(getActivity().getApplicationContext(), "\u70b9\u51fb\u8fc7\u5feb\uff0c\u8bf7\u7a0d\u7684\u4e0b");
            return;
        }
        if (device != null) {
            submitTask(device, call);
        }

    }

    /**
     * Forces KEY_COLUMNS to 4, replacing any value in the intent; a null bundle is attached as it
     * is.
     */
    public static GameSubTaskFragment fromIntent(final Intent intent) {
        final Bundle bundle = intent.getExtras();
        if (bundle != null) {
            bundle.putInt("KEY_COLUMNS", 4);
        }
        return attach(new GameSubTaskFragment(), bundle);
    }

    /**
     * Pairs a device with an action to run for it.
     */
    private static class DeviceTaskItem extends BaseItem {
        private BnV2Device device;
        private Runnable action;

        DeviceTaskItem(final BnV2Device device, final Runnable action) {
            this.device = device;
            this.action = action;
        }
    }

    private static abstract class BaseItem {
    }

    /**
     * bindDevice adds one entry each time it runs; reload clears the list first, so after a reload
     * it holds just the new entry.
     */
    private List<BaseItem> items = new ArrayList<>();

    /**
     * isDeviceReady stays false if the lookup by devid yields no device.
     */
    private void bindDevice(final String devid, final String taskId, final boolean added) {
        device = DeviceInfoDistributor.getDevice(devid);
        items.add(new DeviceTaskItem(device, this::showGameNotStartedToast));
        this.taskId = taskId;
    }

    /**
     * Empty ids are ignored. Otherwise every piece of selection and load state is reset before the
     * rebind, so no old choices or stale loaded flag carry over, and bindDevice runs before
     * doRefresh so the new load sees the new device.
     */
    public void reload(final String devid, final String taskId, final boolean added) {
        if (CommonUtils.isAnyEmpty(devid, taskId)) {
            return;
        }
        items.clear();
        selectids.clear();
        variables = new JSONObject();
        subTasks = null;
        tops = null;
        loaded = false;
        bindDevice(devid, taskId, added);
        clearData();
        doRefresh();
    }

    /**
     * Gives the root view's bounds in screen coordinates from its measured size: a root at (0,
     * 200) measuring 1080x1600 gives Rect(0, 200, 1080, 1800).
     */
    public Rect getScreenRect() {
        final View rootView = getRootView();
        int location[] = {0, 0};
        rootView.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + rootView.getMeasuredWidth(), location[1]
                + rootView.getMeasuredHeight());
    }

    //子项状态修改 生成json数据传给服务端
    public String buildTaskJson() {
        // Needs subTasks from a successful load, which submit ensures through the loaded flag.
        selectids.clear();
        variables = new JSONObject();
        try {
            for (MdV2GameSubTask task : subTasks) {
                ArrayList<String> subTaskTemps = task.getValue_temp();
                // For a group, each multi-select category writes the first value of each option
                // under that option's variable, the group's own variable is written with 1 as a
                // flag, and the group's chosen ids go into menuselect_ids.
                if (Integer.valueOf(task.getOption_type()) == 5){
                    if (task.getOption_category() == null){
                        continue;
                    }
                    for (int j=0;j<task.getOption_category().size();j++){
                        if (task.getOption_category().get(j) == null){

                        }else if (task.getOption_category().get(j).getMulti_select() > 1){
                            if (task.getOption_category().get(j).getOption_data() == null){
                                continue;
                            }
                            for (int i=0;i<task.getOption_category().get(j).getOption_data().size();i++){
                                if (task.getOption_category().get(j).getOption_data().get(i) == null){

                                }else {
                                    String varible = task.getOption_category().get(j).getOption_data().get(i).getVariable();
                                    ArrayList<String> valueTempItems = task.getOption_category().get(j).getOption_data().get(i).getValue_temp();
                                    if (varible != null && valueTempItems != null && valueTempItems.size() > 0){
                                        variables.put(varible,valueTempItems.get(0));
                                    }
                                }
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(task.getVariable())){
                        variables.put(task.getVariable(),1);
                    }
                    if (subTaskTemps.size() > 0){
                        selectids.addAll(subTaskTemps);
                    }
                }else if (!TextUtils.isEmpty(task.getVariable())){
                    if(subTaskTemps.size() > 0){
                        variables.put(task.getVariable(),subTaskTemps.get(0));
                    }
                }else {
                    if (subTaskTemps.size() > 0){
                        selectids.addAll(subTaskTemps);
                    }
                }
            }
            // "menuselect_ids" is always written, as an empty array when nothing is chosen. A
            // typical result is {"count":"3","grp":1,"menuselect_ids":["a","b"]}.
            JSONArray array = new JSONArray();
            if (selectids.size() > 0) {
                for (String id : selectids) {
                    array.put(id);
                }
            }
            variables.put("menuselect_ids", array);
        }catch (JSONException e){
            e.printStackTrace();
            UT.TaskTrack.submitTaskError(variables.toString() + "#" + e.getMessage());
        }
        return variables.toString();
    }
}
