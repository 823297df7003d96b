/*
 * Shows recommended items that CategoryApi.listRecommended fetches in one unpaged request. Each
 * row is bound by HdV2DiscoveryRcmd, and the shared ListHttpCallback fills the list. The header's
 * try-again view calls reload.
 */
package com.solterix.spring.beta.biz.fragment.v2;

import android.view.LayoutInflater;
import android.view.View;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.holder.v2.HdV2DiscoveryRcmd;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DiscoveryRcmd;
import com.solterix.spring.beta.service.api.CategoryApi;

public class DiscoveryRcmdFragment extends AbsFmV2RecyclerBase {
    public static final String TAG = "";

    @Override
    protected View createHeaderView(LayoutInflater inf) {
        View v = inf.inflate(R.layout.view_empty_find, null);
        v.findViewById(R.id.tv_tryagain).setOnClickListener(this::onReloadClick);
        return v;
    }

    private void onReloadClick(View v) {
        reload();
    }

    @Override
    public BaseHolder2 createViewHolder(View v, int layoutId) {
        // Every layout id gets the same holder type.
        return new HdV2DiscoveryRcmd(v);
    }

    @Override
    protected void loadPage(int page, int size, boolean fromClean) {
        // page and size are ignored; only fromClean goes to the callback.
        CategoryApi.listRecommended(
                new ListHttpCallback<MdV2DiscoveryRcmd>(MdV2DiscoveryRcmd.class, fromClean));
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        // Load-more is off, so this single request is the whole list.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
