/*
 * Shows a paged, load-more-only list of announcements, with an empty-state view when there are
 * none. Each page request extracts the list array from the response object before the standard
 * list parsing. Tapping an item marks it checked in the behavior cache and then opens its HTML
 * page. Each resume refreshes the adapter so that checked state is redrawn.
 */
package com.solterix.spring.beta.biz.fragment.v2;

import android.view.LayoutInflater;
import android.view.View;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.activity.v2.AcV2SimpleWeb;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.holder.v2.HdV2Ancemt;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Ancemt;
import com.solterix.spring.beta.content.settings.CacheFactory;
import com.solterix.spring.beta.content.simple.EmptyViews;
import com.solterix.spring.beta.service.api.InfoApi;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementFragment extends DividerRecyclerFragment implements ItemAdapter.AdapterBinder<MdV2Ancemt> {
	@Override
	protected View createHeaderView(LayoutInflater inflater){
		return EmptyViews.createEmptyView(inflater,getRootView()
                , R.drawable.ic_empty_announcement
                ,R.string.string_text_fragment_ancemtlist_noannouncement);
	}
	@Override
	protected boolean isLoadMoreEnabled() {
		return true;
	}

	@Override
	public BaseHolder2 createViewHolder(View view, int viewType) {
		return new HdV2Ancemt(view);
	}

	@Override
	protected void loadPage(int page,int pageCount,boolean isBigShow){
		InfoApi.getAnnouncements(page,pageCount,new ListHttpCallback<MdV2Ancemt>(MdV2Ancemt.class,isBigShow) {
			@Override
			protected List<MdV2Ancemt> onCustomParssingArray(String jsonString) throws JSONException {
				// The response is an object, and only its list array is handed to the base parser.
				return super.onCustomParssingArray(new JSONObject(jsonString).optJSONArray("list").toString());
			}
		});
	}

	@Override
	protected boolean isRefreshEnabled() {
		return false;
	}

	@Override
	public void onItemClick(ItemAdapter adapter, MdV2Ancemt item, int position) {
		// Marked before opening, so the checked state is saved even when no activity is available
		// for the web page.
		CacheFactory.getBehaviorCache().markAnnouncementChecked(item.getId());
		if (getActivity() != null) {
			AcV2SimpleWeb.startWeb(getActivity(), getActivity().getString(R.string.string_text_fragment_ancemtlist_announcement), item.getHtmlUrl());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebinds rows on return, for example from the web page, so newly checked announcements
		// show their updated state.
		refreshAdapter();
	}
}
