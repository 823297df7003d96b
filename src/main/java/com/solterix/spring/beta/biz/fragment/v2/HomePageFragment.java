/*
 * Shows a paged list of games with an advert row at the top of the first page, and opens device
 * selection once a game has been picked elsewhere. The list holder reports start clicks to
 * onStartClickListener, which stores the game id and autoSelect flag. A later result that carries
 * the channel and game id starts AcDgChooseDevice with both game ids and that flag.
 */
package com.solterix.spring.beta.biz.fragment.v2;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.solterix.spring.R;
import com.solterix.spring.bean.ChannelBean;
import com.solterix.spring.beta.biz.activity.v2.AcDgChooseDevice;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.adapter.ListItem;
import com.solterix.spring.beta.biz.holder.v2.HdV2GameSearch;
import com.solterix.spring.beta.biz.holder.v2.HdV2HomePageAdver;
import com.solterix.spring.beta.biz.holder.v2.HdV2HomePageList;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2HomePageAdver;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2HomePageList;
import com.solterix.spring.beta.service.api.WishApi;

import java.util.ArrayList;
import java.util.List;

public class HomePageFragment extends AbsFmV2RecyclerBase implements HdV2GameSearch.OnStartClickListener {

    public static final String EMPTY = "";
    /**
     * Only the first loadPage call shows the loading view; later pages and refreshes do not.
     */
    private int loadCount = 0;
    private HdV2HomePageList homeList;
    private boolean autoSelect = false;
    private String gameId = "";
    private ChannelBean channel;

    /**
     * Wired to the reload button in the header view, which reloads the whole list.
     */
    private void onEmptyReload(View v) {
        reloadList();
    }

    @Override
    protected View createHeaderView(final LayoutInflater inflater) {
        final View head = inflater.inflate(R.layout.view_emtpy_device_list, null);
        head.findViewById(R.id.button_empty_reload).setOnClickListener(this::onEmptyReload);
        return head;
    }

    /**
     * Only the advert and list layouts are expected here; any other type returns null.
     */
    @Override
    public BaseHolder2 createViewHolder(final View view, final int viewType) {
        switch (viewType) {
            case R.layout.item_v2_home_page_adver:
                return new HdV2HomePageAdver(view, getActivity());
            case R.layout.item_v2_home_page_list:
                // Keeps the most recently created list holder; each new one replaces the last.
                homeList = new HdV2HomePageList(view);
                homeList.setStartClickListener(this);
                return homeList;
            default:
                return null;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10 paired with result code 11 and non-null data is handled.
        if (requestCode == 10 && resultCode == 11 && data != null) {
            channel = (ChannelBean) data.getSerializableExtra("channel_info");//获取频道信息
            // The game id returned in the result is passed along with the one kept from the last
            // start click.
            final String gameId = data.getStringExtra("game_id");//获取游戏id
            // Opens the chooser after 500 ms on a new Handler bound to the current thread's
            // looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AcDgChooseDevice.start(getActivity(), channel, gameId,HomePageFragment.this.gameId, autoSelect);
                }
            }, 500);
        }
    }

    @Override
    protected void loadPage(final int start, final int pageSize, final boolean first) {
        if (loadCount == 0) {
            showLoadingView();
            loadCount++;
        }
        WishApi.getSelectGameList(start, pageSize, new ListHttpCallback<MdV2HomePageList>(MdV2HomePageList.class,
                first) {
            @Override
            protected List<? extends ListItem> convertList(final List<MdV2HomePageList> list) {
                hideLoadingView();
                List<ListItem> data = new ArrayList<ListItem>();
                // The first page gets one advert item in front, so ten games become eleven items
                // with the advert at position 0; later pages use the default conversion.
                if (first) {
                    data.add(new MdV2HomePageAdver());
                    data.addAll(list);
                    return data;
                }
                return super.convertList(list);
            }

            // A failure also ends the refresh, so the pull-to-refresh indicator does not keep
            // spinning.
            @Override
            public void onFailure(final Exception e, final int code, final String msg) {
                super.onFailure(e, code, msg);
                hideLoadingView();
                finishRefresh();
            }
        });
    }

    @Override
    protected void onListReady(final View view, final RecyclerView recyclerView,
                               final RecyclerView.LayoutManager layoutManager, final ItemAdapter adapter) {
        super.onListReady(view, recyclerView, layoutManager, adapter);
        setRootBackground(getResources().getColor(R.color.white40));
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    /**
     * Shows the loading view before onRefresh starts again from the first page.
     */
    public void reloadList() {
        showLoadingView();
        onRefresh();
    }

    @Override
    public void onStartClickListener(final String gameId, final boolean autoSelect) {
        this.gameId = gameId;
        this.autoSelect = autoSelect;
    }
}
