/*
 * Lists wishes through WishApi in one of two modes chosen by type, which is stored in the fragment
 * arguments so a recreated fragment keeps it. For type 0, loadPage calls getWishListDirect when
 * the user is logged in and getWishList otherwise, and any other type calls getUpList. Each
 * request parses its items into MdV2VowPool through ListHttpCallback, and every row holder
 * receives type. A RESULT_OK return from request code 0 reloads the first page.
 */
package com.solterix.spring.beta.biz.fragment.v2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.holder.v2.HdV2VowPool;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2VowPool;
import com.solterix.spring.beta.content.AccountDelegate;
import com.solterix.spring.beta.content.simple.EmptyViews;
import com.solterix.spring.beta.service.api.WishApi;

@SuppressLint("ValidFragment")
public class VowPoolFragment extends SpacedRecyclerFragment {
	
	// 0 loads the wish list, any other value the up list
	private int type;
	
	public VowPoolFragment() {
	}

	public VowPoolFragment(int type) {
		// type is written both to the field and to the "type" argument, so the field and onCreate
		// agree for this constructor.
		this.type = type;
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	// a fragment made again after a restart has only its arguments
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getArguments().getInt("type");
	}
	
	@Override protected View createHeaderView(LayoutInflater layoutInflater) {
		// Dividers are switched on as part of building the header.
		enableDividers();
		View emptyView = EmptyViews.createEmptyView(layoutInflater,
				getRootView(), R.drawable.ic_empty_vow_pool,
				R.string.string_text_fragment_vow_pool_no);
		return emptyView;
	}
	
	
	@Override protected void loadPage(int page, int pageSize, boolean isFirstPage) {
		// hideLoadingView runs right after the request is issued, before its callback runs.
		showLoadingView();
		if (type == 0) {
			if (AccountDelegate.isLoggedIn()) {
				WishApi.getWishListDirect(new AbsFmV2RecyclerBase.ListHttpCallback(MdV2VowPool.class, isFirstPage));
			} else {
				WishApi.getWishList(new AbsFmV2RecyclerBase.ListHttpCallback(MdV2VowPool.class, isFirstPage));
			}
		} else {
			WishApi.getUpList(new AbsFmV2RecyclerBase.ListHttpCallback(MdV2VowPool.class, isFirstPage));
		}
		hideLoadingView();
	}
	
	
	@Override public BaseHolder2 createViewHolder(View view, int type) {
		// Passes the field this.type, the list mode, and not the parameter named type, which is
		// the adapter's view type and is shadowed here.
		return new HdV2VowPool(view, this.type);
	}
	
	// 更新列表
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			// Reloads as page 1 with size 10 and marks it as the first page.
			loadPage(1,10,true);
		}
	}
	
	@Override protected boolean isLoadMoreEnabled() {
		return false;
	}
	
	@Override protected boolean isRefreshEnabled() {
		return false;
	}
}
