/*
 * Lists the user's recharge records from OrderApi, with an empty-state view for the case of no
 * records. Drawing is turned off before each request, and the list is loaded without refresh or
 * paging.
 */
package com.solterix.spring.beta.biz.fragment.v2;

import android.view.LayoutInflater;
import android.view.View;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.holder.v2.HdV2Recharge;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Recharge;
import com.solterix.spring.beta.content.simple.EmptyViews;
import com.solterix.spring.beta.service.api.OrderApi;

/**
 * 功能：显示充值记录
 */
public class RechargeFragment extends SpacedRecyclerFragment {

    @Override
    protected View createHeaderView(final LayoutInflater inflater) {
        return EmptyViews.createEmptyView(inflater, getRootView(), R.drawable.ic_empty_recharge,
                R.string.string_text_fragment_msgbrief_recharge);
    }

    @Override
    public BaseHolder2 createViewHolder(final View view, final int viewType) {
        return new HdV2Recharge(view);
    }

    @Override
    protected void loadPage(final int start, final int pageSize, final boolean first) {
        disableDrawing();
        // Always asks for 10 records, whatever pageSize is passed in.
        OrderApi.getRechargeLog(start, 10, new ListHttpCallback<MdV2Recharge>(MdV2Recharge
                .class, first) {
            // Left empty, so the base class's usual steps after a successful load do not run.
            @Override
            protected void afterSuccess() {
                // skip the default post-load handling
            }
        });
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }
}
