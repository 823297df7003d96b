/*
 * Searches wish-list games by keyword and lets the user vote for a keyword that has no match. The
 * header view is an empty-state view whose button sends an assist request for the current keyword;
 * loadPage only stores that header and its "tips" text view, so it must run before search, which
 * writes to tipsView. search styles the tip text with the keyword, then either fetches matches
 * into the list or clears the list and hides the header. Holders report start clicks through
 * onStartClickListener, and the stored game id and flag go to AcDgChooseDevice once a channel
 * comes back in onActivityResult.
 */
package com.solterix.spring.beta.biz.fragment.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.bean.ChannelBean;
import com.solterix.spring.beta.biz.activity.v2.AcDgChooseDevice;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.dialog.FreeTrailDialog;
import com.solterix.spring.beta.biz.holder.v2.HdV2GameSearch;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2HomePageList;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.content.settings.CacheFactory;
import com.solterix.spring.beta.content.simple.EmptyViews;
import com.solterix.spring.beta.network.http.HttpCallback3;
import com.solterix.spring.beta.network.http.JsonCallback;
import com.solterix.spring.beta.service.api.WishApi;

import java.util.List;

public class GameSearchFragment extends AbsFmV2RecyclerBase implements HdV2GameSearch.OnStartClickListener {
    /**
     * Starts empty and is replaced on each search call; voteGame sends whatever value it holds.
     */
    private String keyword = "";
    private ChannelBean channel;
    /**
     * startFlag and gameId hold the last start click reported by a holder and are passed on when
     * the device chooser is opened.
     */
    private boolean startFlag = false;
    private HdV2GameSearch searchHolder;
    private View contentView;
    private String gameId = "";
    /**
     * Set in createHeaderView; search takes its length, so the header must be created before
     * search is called.
     */
    String emptyTips;

    TextView tipsView;


    String hintText = "";

    private void voteGame(View view) {
        // Sends the current keyword with 0 as the second argument; both success and failure end in
        // a toast.
        WishApi.addAssist(keyword, 0, new HttpCallback3() {

            @Override
            public void onFailure(Exception e, int code, String errorMsg) {
                super.onFailure(e, code, errorMsg);
                ToastUtils.show(getActivity(), errorMsg.toString());
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                ToastUtils.show(getActivity(), getActivity().getResources().getString(R.string.home_page_vow_support_success));
            }
        });
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater) {
        emptyTips = getActivity().getResources().getString(R.string.game_search_empty_tips);
        View emptyView = EmptyViews.createSearchEmptyView(inflater, getRootView(),
                R.drawable.ic_empty_game_search, emptyTips);
        Button btn = emptyView.findViewById(R.id.btn_search_list_empty_beg);

        btn.setOnClickListener(view -> GameSearchFragment.this.voteGame(view));

        return emptyView;
    }

    @Override
    public BaseHolder2 createViewHolder(View contentView, int viewType) {
        // Each new holder replaces searchHolder, so the field refers to the last one built, while
        // every holder reports start clicks back to this fragment.
        searchHolder = new HdV2GameSearch(contentView);
        searchHolder.setStartClickListener(this);
        return searchHolder;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10 with result 11 and non-null data opens the device chooser; for
        // request code 0, an OK result can show the free-trial dialog.
        if (requestCode == 10) {
            if (resultCode == 11 && data != null) {
                channel = (ChannelBean) data.getSerializableExtra("channel_info");
                final String resultGameId = data.getStringExtra("game_id");
                // The Handler is built in onActivityResult, so the launch is posted to that
                // thread's looper and runs 500 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // resultGameId comes from the returned intent, while gameId and startFlag
                        // come from the last start click.
                        AcDgChooseDevice.start(getActivity(), channel, resultGameId, gameId, startFlag);
                    }
                }, 500);
            }
        } else if (requestCode == 0) {
            // The tip flag is cleared right after the dialog is shown, so it appears at most once
            // until the flag is set again.
            if (resultCode == Activity.RESULT_OK && CacheFactory.getBehaviorCache().isFreeTrailTip()) {
                new FreeTrailDialog(getActivity()).show();
                CacheFactory.getBehaviorCache().setFreeTrailTip(false);
            }
        }
    }


    @Override
    protected void loadPage(int page, int size, boolean topPage) {
        // No request is made here; the header and its tips view are only looked up.
        contentView = getHeaderView();
        tipsView = contentView.findViewById(R.id.tips);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }


    /**
     * 搜索
     */
    public void search(String keyword) {
        this.keyword = keyword;
        // For example, emptyTips "X" and keyword "abc" give hintText "X“abc”" of length 6, so the
        // span covers indexes 1 to 6: the keyword with its quotes.
        hintText = emptyTips + "“" + this.keyword + "”";
        SpannableString styledEmptyTips = new SpannableString(hintText);
        styledEmptyTips.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.text_c_ff111111)),
                emptyTips.length(), hintText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tipsView.setText(styledEmptyTips);

        // An empty keyword sends no request; it empties the list and hides the header.
        if (this.keyword.length() > 0) {
            WishApi.searchWish(this.keyword, new JsonCallback<MdV2HomePageList>(MdV2HomePageList.class) {
                @Override
                public void onHandledSuccess(List<MdV2HomePageList> data) {
                    // Matches are handed to updateData with true.
                    updateData(data, true);

                }
            });
        } else {
            getItems().clear();
            refreshAdapter();
            // Hides the header view that loadPage stored.
            contentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStartClickListener(String gameId, boolean startFlag) {
        // Only stored here; they are used when the channel result arrives in onActivityResult.
        this.gameId = gameId;
        this.startFlag = startFlag;
    }
}
