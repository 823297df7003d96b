/*
 * Task log list item that copies the cache key, content, id and timestamp from a TaskMsgBean list
 * entry into its own ListBean subclass instance.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.R;
import com.solterix.spring.bean.TaskMsgBean;
import com.solterix.spring.beta.biz.adapter.ListItem;

import java.util.ArrayList;
import java.util.List;

public class MdV2DeviceLog extends TaskMsgBean.DataBean.ListBean implements ListItem {

    /**
     * A null bean leaves all fields at their defaults instead of failing.
     */
    public MdV2DeviceLog(TaskMsgBean.DataBean.ListBean bean) {
        if (null != bean) {
            setCacheKey(bean.getCacheKey());
            setContent(bean.getContent());
            setId(bean.getId());
            setTimestamp(bean.getTimestamp());
        }
    }

    /**
     * Keeps input order; an empty list gives an empty result and a null list throws in the loop.
     */
    public static List<MdV2DeviceLog> convertFromListBean(List<TaskMsgBean.DataBean.ListBean> beans) {
        List<MdV2DeviceLog> list = new ArrayList<>();
        for (TaskMsgBean.DataBean.ListBean bean : beans) {
            list.add(new MdV2DeviceLog(bean));
        }
        return list;
    }

    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_v2_task_log;
    }
}
