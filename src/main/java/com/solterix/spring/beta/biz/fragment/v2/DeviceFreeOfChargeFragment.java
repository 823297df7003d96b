/*
 * Shows a spaced list of devices from the share list, using an empty-state view and dividers.
 * Refresh and load-more are both turned off.
 */
package com.solterix.spring.beta.biz.fragment.v2;

import android.view.LayoutInflater;
import android.view.View;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.holder.v2.HdV2DeviceFreeOfCharge;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DeviceFreeOfCharge;
import com.solterix.spring.beta.content.simple.EmptyViews;
import com.solterix.spring.beta.service.api.DeviceApi;

import java.util.ArrayList;
import java.util.List;

public class DeviceFreeOfChargeFragment extends SpacedRecyclerFragment {
	List<MdV2DeviceFreeOfCharge> devices=new ArrayList<>();
	@Override
	public BaseHolder2 createViewHolder(View view, int viewType) {
		return new HdV2DeviceFreeOfCharge(view);
	}

	@Override
	protected View createHeaderView(LayoutInflater inflater) {
		// Dividers are switched on while the header is built, before the list shows any rows.
		enableDividers();
		return EmptyViews.createEmptyView(inflater,getRootView()
				, R.drawable.ic_empty_announcement
				,R.string.string_text_fragment_device_free_of_charge_no);
	}

	@Override
	protected boolean isRefreshEnabled() {
		return false;
	}

	@Override
	protected boolean isLoadMoreEnabled() {
		return false;
	}

	@Override
	protected void loadPage(int page,int pageCount,boolean isBigShow){
		// Page and page count are ignored, so one request loads the whole share list.
		DeviceApi.getShareList(new ListHttpCallback(MdV2DeviceFreeOfCharge.class,isBigShow));
	}

}
