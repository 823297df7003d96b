/*
 * Shows a single-page list of games for one category, using the category string read from the
 * fragment arguments under "KEY_GAME_CATEGORY". onListReady stores that category, and loadPage
 * sends a CategoryApi request only when it is set, so without the argument the list stays empty.
 * Every row uses the same holder, and the divider hooks set fixed side insets and a size of 9.
 */
package com.solterix.spring.beta.biz.fragment.v2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.holder.v2.HdV2DiscoverySelectedTypeDesc;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DiscoverySelectedStore;
import com.solterix.spring.beta.service.api.CategoryApi;

/**
 * description：精选游戏列表
 *
 */
public class DiscoverySelectedFragment extends DividerRecyclerFragment {
    public static final String TAG = "aa";
    private int padding;
    private String gameCategory;

    /**
     * Returns whatever attach gives back for the new fragment and bundle; the category is later
     * read through getArguments() in onListReady.
     */
    public static DiscoverySelectedFragment newInstance(Bundle bundle) {
        DiscoverySelectedFragment fragment = new DiscoverySelectedFragment();
        return attach(fragment, bundle);
    }

    @Override
    public BaseHolder2 createViewHolder(View contentView, int viewType) {
        // Every view type maps to the same holder, so the adapter's type value never changes the
        // row layout.
        switch (viewType) {
            default:
                return new HdV2DiscoverySelectedTypeDesc(contentView);
        }
    }

    @Override
    protected void loadPage(int page, int size, boolean topPage) {
        // A null category, from missing arguments or a missing key, means no request is sent; page
        // and size are ignored, and only topPage reaches the callback.
        if (gameCategory != null)
            CategoryApi.getGameList(gameCategory, new ListHttpCallback<MdV2DiscoverySelectedStore>(MdV2DiscoverySelectedStore.class, topPage));
    }

    @Override
    protected void onListReady(View contentView, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, ItemAdapter adapter) {
        super.onListReady(contentView, recyclerView, layoutManager, adapter);
        getContext();
        // loadPage checks this field, so a load that runs before this assignment sends nothing.
        if (getArguments() != null)
            gameCategory = getArguments().getString("KEY_GAME_CATEGORY");
    }

    @Override
    protected boolean shouldSkipDraw(Canvas canvas, int offset, RecyclerView parent, RecyclerView.State state, Paint paint) {
        return true;
    }

    @Override
    protected boolean shouldSkipOffset(Rect outRect, int position, View child, RecyclerView parent, RecyclerView.State state) {
        // Left and right insets take padding for every item.
        outRect.left = padding;
        outRect.right = padding;
        outRect.top = parent.getChildAdapterPosition(child) == 0 ? padding : position;
        return true;
    }

    @Override
    protected float getDividerSize() {
        return 9;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        // Paging is off, so the single getGameList response fills the whole list.
        return false;
    }
}
