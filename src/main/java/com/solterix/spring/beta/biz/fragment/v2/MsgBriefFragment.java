/*
 * Shows message summaries in one unpaged list, with an empty-state header. Tapping an item opens
 * the detail screen with request code 200. When that screen returns, the tapped item's state and
 * receive state are updated from the result extras, and the adapter refreshes only if one of them
 * changed. Items load through MsgCenterApi.getMsgIndex with a list callback that parses MdMsgBrief
 * entries.
 */
package com.solterix.spring.beta.biz.fragment.v2;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.activity.BonusInfoActivity;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.holder.v2.HdMsgBrief;
import com.solterix.spring.beta.biz.mdata.model.v2.MdMsgBrief;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.content.simple.EmptyViews;
import com.solterix.spring.beta.service.api.MsgCenterApi;

public class MsgBriefFragment extends DividerRecyclerFragment implements ItemAdapter.AdapterBinder<MdMsgBrief> {

    /**
     * With paging off, loadPage ignores pageIndex and pageSize and always requests the whole
     * index.
     */
    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    protected View createHeaderView(LayoutInflater layoutInflater) {
        return EmptyViews.createEmptyView(layoutInflater, getRootView(), R.drawable.ic_empty_message,
                R.string.string_text_fragment_msgbrief_msg);
    }

    @Override
    public BaseHolder2 createViewHolder(View itemView, int type) {
        return new HdMsgBrief(itemView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode 200 is handled, and requestCode is not checked.
        if(resultCode == 200) {
            if (data != null) {
                // The key spelling "postion" matches the one put in onItemClick. The default -1
                // marks a missing position and skips the whole update.
                int postion = data.getIntExtra("postion", -1);
                if (postion > -1) {
                    MdMsgBrief mdMsgBrief = CommonUtils.castSafely(MdMsgBrief.class, getAdapter().getItem(postion));
                    // A null result skips the update for this position.
                    if (mdMsgBrief != null) {
                        boolean refresh = false;
                        int state = mdMsgBrief.getState();
                        // A missing extra defaults to the current value and so counts as
                        // unchanged. For example, a stored state of 0 and an extra of 1 sets the
                        // state to 1 and causes a refresh.
                        int newState = data.getIntExtra("state", state);
                        if (state != newState){
                            refresh = true;
                        }
                        if (refresh) {
                            mdMsgBrief.setState(newState);
                        }

                        boolean usedState = false;
                        int state2 = mdMsgBrief.getReceive_state();
                        int newState2 = data.getIntExtra("isuse", state2);
                        if (state2 != newState2){
                            usedState = true;
                        }
                        if (usedState) {
                            mdMsgBrief.setReceive_state(newState2);
                        }
                        // One refresh covers either change or both.
                        if (refresh || usedState) {
                            refreshAdapter();
                        }
                    }

                }

            }

        }
    }


    @Override
    protected void loadPage(int pageIndex, int pageSize, boolean more) {
        MsgCenterApi.getMsgIndex(new AbsFmV2RecyclerBase.ListHttpCallback(MdMsgBrief.class, more));
    }

    @Override
    public void onItemClick(ItemAdapter adapter, MdMsgBrief m, int pos) {
        // Nothing happens while the fragment has no activity.
        if (getActivity() != null) {
            int msgid = m.getMsg_id();
            int msgtype = m.getMsg_type();


            Intent intent = new Intent();
            intent.putExtra("msgid", msgid);
            intent.putExtra("msgtype", msgtype);
            // The adapter position goes out under "postion" so onActivityResult can find the same
            // item when the screen returns.
            intent.putExtra("postion", pos);
            intent.setClass(getActivity(), BonusInfoActivity.class);
            startActivityForResult(intent, 200);
        }
    }
}
