/*
 * Base for holders of MdV2GameSubTask rows that may hand a sub-task to an ITaskCompactor, which
 * merges it. Subclasses call compactTask. A null compactor passed to the constructor turns merging
 * off, because compactTask then does nothing.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.view.View;

import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameSubTask;

/**
 * 任务节点公共提取部分基类
 */

public abstract class HdAbsV2SubTaskBase extends BaseHolder2<MdV2GameSubTask> {

    /**
     * Set only by the constructor and never reassigned here; null means sub-tasks are not merged.
     */
    private ITaskCompactor mCompactor;

    public HdAbsV2SubTaskBase(View v, ITaskCompactor compactor) {
        super(v);
        mCompactor = compactor;
    }

    /**
     * 获取合并处理对象,返回null表示不合并子任务
     *
     * @return 合并处理对象
     */
    public ITaskCompactor getCompactor() {
        return mCompactor;
    }

    /**
     * 交给合并处理对象处理，没有合并处理对象时不做处理
     */
    protected void compactTask(MdV2GameSubTask task, String cid, int gid) {
        if (getCompactor() != null) {
            getCompactor().onCompacting(task, cid, gid);
        }
    }

    /**
     * 任务合并接口
     *
     * 常用的识别码参考ITaskCompactor定义常量
     *
     */
    public interface ITaskCompactor {

        int ID_DROP = 0;
        int ID_COLLECT = 1;
        int SPEAKER = 2;
        // 坐标X
        int LOCATION_X = 3;
        // 座标Y
        int LOCATION_Y = 4;
        int CHECKED_GROUP_ID = 5;
        int UNCHECKED_GROUP_ID = 6;
        // 时间限制
        int TIME_VALUES = 7;
        // 局数限制值
        int COUNT_VALUES = 8;

        /**
         * Called by compactTask with the task and the same cid and gid it received, and only when
         * a compactor is present.
         */
        void onCompacting(MdV2GameSubTask task, String cid, int gid);
    }
}
