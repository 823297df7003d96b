/*
 * Lists the bargain entries for one share id fetched from DeviceApi, with an empty-state view when
 * there are none. The share id is kept in the fragment arguments so that onCreate can read it
 * back, and each load replaces the whole list.
 */
package com.solterix.spring.beta.biz.fragment.v2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.holder.v2.Hd2ShareForTimeInfo;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2ShareForTimeInfo;
import com.solterix.spring.beta.content.simple.EmptyViews;
import com.solterix.spring.beta.network.http.JsonCallback;
import com.solterix.spring.beta.service.api.DeviceApi;

import java.util.List;

@SuppressLint("ValidFragment")
public class ShareTimeInfoFragment extends SpacedRecyclerFragment {

    private String shareId;

    public ShareTimeInfoFragment() {
    }

    /**
     * Putting the id in the arguments lets a fragment rebuilt with the empty constructor get it
     * back in onCreate.
     */
    public ShareTimeInfoFragment(String shareId) {
        this.shareId = shareId;
        Bundle args = new Bundle();
        args.putString("shareId", shareId);
        setArguments(args);
    }

    // a fragment made again after a restart has only its arguments
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is always set from the arguments here, replacing what the constructor stored.
        shareId = getArguments().getString("shareId");
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater) {
        // Dividers are turned on but given zero height.
        enableDividers();
        setDividerHeight(0);
        return EmptyViews.createEmptyView(inflater , getRootView() ,
                R.drawable.ic_empty_message ,
                R.string.string_text_fragment_share_for_time_info_no);
    }

    @Override
    public BaseHolder2 createViewHolder(final View view, final int viewType) {
        return new Hd2ShareForTimeInfo(view);
    }

    @Override
    protected void loadPage(final int start, final int pageSize, final boolean first) {
        // Ignores start and pageSize; each response is passed to setData(data, true), which
        // replaces the whole list with the result.
        DeviceApi.getBargainList(shareId, new JsonCallback(MdV2ShareForTimeInfo.class) {
            @Override
            public void onHandledSuccess(final List data) {
                setData(data, true);
            }
        });
    }

    /**
     * Paging is off, because each load already fetches the full list.
     */
    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }
}
