/*
 * Shows the wallet's gains log. loadPage calls WalletApi.getWallet with a WalletGainsCallback,
 * which takes the gains_log array out of the response before the shared list parsing. Rows use
 * HdV2Wallet, item clicks do nothing, divider height is set to zero and loading more pages is
 * turned off.
 */
package com.solterix.spring.beta.biz.fragment.v2;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.holder.v2.HdV2Wallet;
import com.solterix.spring.beta.biz.mdata.model.v2.MdWalletTestData;
import com.solterix.spring.beta.service.api.WalletApi;

public class WalletFragment extends DividerRecyclerFragment implements ItemAdapter.AdapterBinder<MdWalletTestData.Mdgains_log>{
	
	@Override protected void loadPage(int page, int pageSize, boolean isFirstPage) {
		// page and pageSize are not sent, and each call fetches the whole wallet, with only
		// isFirstPage passed to the callback.
		WalletApi.getWallet(new WalletGainsCallback(this, MdWalletTestData.Mdgains_log.class, isFirstPage));
	}
	
	@Override
	public void onItemClick(ItemAdapter adapter, MdWalletTestData.Mdgains_log mdgains_log, int position) {
	
	}
	
	@Override public BaseHolder2 createViewHolder(View view, int type) {
		return new HdV2Wallet(view);
	}
	
	@Override
	protected void onListReady(View view, RecyclerView recyclerView, RecyclerView.LayoutManager mLayoutManager, ItemAdapter adapter) {
		// Sets the divider height to 0 before the base list setup runs.
		setDividerHeight(0);
		super.onListReady(view, recyclerView, mLayoutManager, adapter);
	}
	
	@Override protected boolean isLoadMoreEnabled() {
		return false;
	}
}
