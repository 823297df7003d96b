/*
 * Lists withdrawal records fetched through WalletApi, using HdWithDrawRecord rows and no divider
 * gap.
 */
package com.solterix.spring.beta.biz.fragment.v2;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.holder.v2.HdWithDrawRecord;
import com.solterix.spring.beta.biz.mdata.model.v2.MdWithDrawRTestData;
import com.solterix.spring.beta.service.api.WalletApi;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WithdrawRecordFragment extends DividerRecyclerFragment implements ItemAdapter.AdapterBinder<MdWithDrawRTestData> {
    @Override
    protected void onListReady(View contentView, RecyclerView listView, RecyclerView.LayoutManager layoutManager, ItemAdapter adapter) {
        // Must run before super.onListReady: with the field at 0, getDividerSize returns 0 and no
        // decoration is installed.
        setDividerHeight(0);
        super.onListReady(contentView, listView, layoutManager, adapter);
    }

    @Override
    protected void loadPage(int page, int pageSize, boolean ifDropRefresh) {
        // ifDropRefresh is passed to the list callback.
        WalletApi.getWithdrawRecords(new ListHttpCallback<MdWithDrawRTestData>(MdWithDrawRTestData.class, ifDropRefresh) {
            @Override
            protected List<MdWithDrawRTestData> onCustomParssingArray(String json) throws JSONException {
                // Parses the text as a JSON array and serializes it again, so text that is not an
                // array throws JSONException before the base parsing runs.
                json = new JSONArray(json).toString();
                return super.onCustomParssingArray(json);
            }
        });
    }

    @Override
    public BaseHolder2 createViewHolder(View v, int viewType) {
        return new HdWithDrawRecord(v);
    }

    @Override
    public void onItemClick(ItemAdapter adapter, MdWithDrawRTestData data, int position) {

    }
}
