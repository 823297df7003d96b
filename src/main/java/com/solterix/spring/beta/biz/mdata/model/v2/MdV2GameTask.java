/*
 * Describes one task within a game and can travel between Android components as a Parcelable. The
 * status number drives isAdded and isRuning, has_option drives isMultiple, and merge refreshes the
 * shared attributes from another copy of the task. The layout id is a field, not a constant, so
 * setType lets the same model use another layout, and that choice survives parceling.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.ListItem;
import com.solterix.spring.beta.common.util.CommonUtils;

/**
 * v2版本，一个游戏中任务的基础类。
 */
public class MdV2GameTask implements Parcelable, ListItem {

    private String has_option;
    private String task_icon;
    private String task_id;
    private String task_name;
    private int task_status;
    /**
     * Defaults to item_v2_game_task; it is written last to the parcel and read last in the
     * constructor.
     */
    private int layoutType = R.layout.item_v2_game_task;

    public static final Creator<MdV2GameTask> CREATOR = new Creator<MdV2GameTask>() {
        @Override
        public MdV2GameTask createFromParcel(Parcel in) {
            return new MdV2GameTask(in);
        }

        @Override
        public MdV2GameTask[] newArray(int size) {
            return new MdV2GameTask[size];
        }
    };

    public MdV2GameTask() {
    }

    /**
     * Reads in the exact order writeToParcel writes: task_id, task_icon, task_name, has_option,
     * task_status, layoutType; reordering either side silently swaps values.
     */
    protected MdV2GameTask(Parcel in) {
        task_id = in.readString();
        task_icon = in.readString();
        task_name = in.readString();
        has_option = in.readString();
        task_status = in.readInt();
        layoutType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getHas_option() {
        return has_option;
    }

    /**
     * 游戏任务中使用图标。
     *
     * @return 图标的url。
     */
    public String getTask_icon() {
        return task_icon;
    }

    public String getTask_id() {
        return task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public int getTask_status() {
        return task_status;
    }

    @Override
    public int getTypeItemLayoutId() {
        return layoutType;
    }

    public boolean isAdded() {
        // Any positive status counts as added, so status 2 is both added and running, while 1 is
        // added but not running.
        return task_status > 0;
    }

    public boolean isMultiple() {
        // True only when has_option equals the string "1"; every other value gives false.
        return CommonUtils.equalsSafe(has_option, "1");
    }

    public boolean isRuning() {
        return 2 == task_status;
    }

    /**
     * 仅用来更新一些任务中都有的属性。
     *
     * @param rhs 提供新属性的任务。
     */
    public void merge(MdV2GameTask rhs) {
        // A null rhs leaves this task unchanged; task_id and layoutType are not copied, so the
        // task keeps its identity and its chosen layout.
        if (null != rhs) {
            this.task_icon = rhs.task_icon;
            this.task_name = rhs.task_name;
            this.has_option = rhs.has_option;
            this.task_status = rhs.task_status;
        }
    }

    public void setHas_option(String has_option) {
        this.has_option = has_option;
    }

    public void setTask_icon(String task_icon) {
        this.task_icon = task_icon;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public void setTask_status(int task_status) {
        this.task_status = task_status;
    }

    public void setType(int rid) {
        layoutType = rid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(task_id);
        dest.writeString(task_icon);
        dest.writeString(task_name);
        dest.writeString(has_option);
        dest.writeInt(task_status);
        dest.writeInt(layoutType);
    }
}
