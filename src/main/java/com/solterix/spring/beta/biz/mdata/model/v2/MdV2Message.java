/*
 * Turns server message beans into list items: each bean's fields are copied into a new instance of
 * this subclass, which uses item_message_list.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.R;
import com.solterix.spring.bean.ShareItemBean;
import com.solterix.spring.beta.biz.adapter.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息模型
 */
public class MdV2Message extends ShareItemBean.DataBean.ListBean implements ListItem {


    private MdV2Message(ShareItemBean.DataBean.ListBean rhs) {
        // A null source yields a message with every field left at its default, because the copy is
        // skipped.
        if (rhs != null) {
            setUpdate_time(rhs.getUpdate_time());
            setTitle(rhs.getTitle());
            setCreate_time(rhs.getCreate_time());
            setCreatetime(rhs.getCreatetime());
            setId(rhs.getId());
            setMsg(rhs.getMsg());
            setMsgid(rhs.getMsgid());
            setMsgtype(rhs.getMsgtype());
            setState(rhs.getState());
            setUid(rhs.getUid());
            setExpire_time(rhs.getExpire_time());
            setIsuse(rhs.getIsuse());
        }
    }

    /**
     * Keeps input order and makes one output per element; a null list throws NullPointerException
     * in the for-each loop.
     */
    public static List<MdV2Message> convertFromListBean(List<ShareItemBean.DataBean.ListBean> rhs) {
        List<MdV2Message> items = new ArrayList<>();
        for (ShareItemBean.DataBean.ListBean elem : rhs) {
            items.add(new MdV2Message(elem));
        }
        return items;
    }

    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_message_list;
    }
}
