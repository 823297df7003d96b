/*
 * Shows a rank list that CategoryApi.getRankList fetches in one request, with every row bound by
 * HdV2DiscoveryBoard. The base ListHttpCallback fills the list, and this class only prints a line
 * to standard output on success or failure. The header's try-again view calls reload. A message
 * with what 900 sets loadState to 1 before the base dispatch runs.
 */
package com.solterix.spring.beta.biz.fragment.v2;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.holder.v2.HdV2DiscoveryBoard;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DiscoveryBoard;
import com.solterix.spring.beta.service.api.CategoryApi;

public class DiscoveryBoardFragment extends AbsFmV2RecyclerBase {
    public static final String TAG = "";
    /**
     * Starts at 0 and is set to 1 only by message 900; nothing in this class resets it.
     */
    public int loadState = 0;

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
        return new HdV2DiscoveryBoard(v);
    }

    @Override
    protected void loadPage(int page, int size, boolean fromClean) {
        CategoryApi.getRankList(
                new ListHttpCallback<MdV2DiscoveryBoard>(MdV2DiscoveryBoard.class, false, fromClean) {
                    @Override
                    protected void afterSuccess() {
                        super.afterSuccess();
                        System.out.println(DiscoveryBoardFragment.this.toString() + " -> " + "initData success");
                    }

                    @Override
                    public void onFailure(Exception ex, int n, String s) {
                        super.onFailure(ex, n, s);
                        System.out.println(DiscoveryBoardFragment.this.toString() + " -> " + "initData failed");
                    }
                });
    }

    @Override
    protected boolean dispatchMessage(Message msg) {
        if (msg.what == 900) {
            loadState = 1;
        }

        return super.dispatchMessage(msg);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        // Load-more is turned off, so this list is not paged.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
