/*
 * A ListView with a load-more footer hidden by negative top padding. It acts as its own scroll
 * listener. onScroll tracks whether the last position is visible, and it hides the footer again
 * once the item count changes after a load. onScrollStateChanged fires a load when scrolling stops
 * or flings at the bottom, loading is enabled and no load is pending: it reveals the footer, moves
 * to the end and calls the OnRefreshListener. A header with an arrow, progress bar and last-update
 * time is also inflated.
 */
package com.solterix.spring.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solterix.spring.R;

import java.text.SimpleDateFormat;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
    private Context context;
    private final int stateIdle = 0;
    private final int stateActive = 1;
    private final int stateDone = 2;
    private int scrollState = stateIdle; // 0闲置

    private View headerView; // 头部布局
    private ProgressBar headerProgress;
    private TextView stateText;
    private ImageView arrowView;
    private TextView lastUpdateText;

    private boolean atBottom;// 是否到底
    private View footerView;
    private int footerHeight; // 脚布局高度
    private boolean isLoadingMore = false; // 是否正在加载更多
    private int loadStartCount; // 开始加载更多时的条目数

    private boolean loading = false; // 是否允许上拉加载更多
    private int firstVisibleItem;

    private OnRefreshListener refreshListener;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initHeader(); // 初始化头部视图
        initFooter(); // 初始化脚布局
        setOnScrollListener(this);
    }

    /**
     * initFooter:初始化脚布局
     */
    private void initFooter() {
        footerView = View.inflate(getContext(), R.layout.listview_footer, null);
        // Passing 0 for both specs means UNSPECIFIED, so the footer reports its natural height
        // before any layout.
        footerView.measure(0, 0); // 通知系统去测量当前的view

        footerHeight = footerView.getMeasuredHeight(); // 获取高度
        // A top padding equal to minus the footer's height collapses it out of view; a 120 px
        // footer gets −120.
        footerView.setPadding(0, -footerHeight, 0, 0); // 设置padding
        addFooterView(footerView);
    }

    /**
     * 初始化头部布局
     */
    private void initHeader() {
        headerView = View.inflate(getContext(), R.layout.listview_header, null);
        arrowView = headerView.findViewById(R.id.iv_listview_header_arrow);
        headerProgress = headerView.findViewById(R.id.pb_listview_header);

        stateText = headerView.findViewById(R.id.tv_listview_header_state);
        lastUpdateText = headerView.findViewById(R.id.tv_listview_header_last_update_time);
        // The time is stamped once, when the view is constructed.
        lastUpdateText.setText(getLastUpdateTime());
    }

    private String getLastUpdateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(System.currentTimeMillis());
    }

    /**
     * onScroll:滑动过程中会不停地调用此方法
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        // Any change from the count recorded at trigger time ends the load. If the caller's load
        // never changes the adapter count, the footer stays visible and isLoadingMore blocks
        // further triggers.
        if (isLoadingMore && totalItemCount != loadStartCount) { // 新数据已加载，隐藏脚布局
            isLoadingMore = false;
            footerView.setPadding(0, -footerHeight, 0, 0);
        }
        // totalItemCount includes the footer, so "bottom" means the footer's position is the last
        // visible one.
        if (getLastVisiblePosition() == totalItemCount - 1) {
            atBottom = true;
        } else {
            atBottom = false;
        }
    }

    /**
     * onScrollStateChanged:滚动状态发生改变时调用
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loading must first be enabled with setIsLoading(true), and isLoadingMore stops a second
        // trigger while one is pending.
        if ((scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) && atBottom && !isLoadingMore && loading) { // 停止或惯性滑动，并到达底部
            isLoadingMore = true;
            // getCount includes the footer; onScroll compares against this value to detect new
            // data.
            loadStartCount = getCount();
            Log.i("RefreshListView", "加载更多数据");
            footerView.setPadding(0, 0, 0, 0);
            // Asks the list to move to its end so the revealed footer comes into view.
            setSelection(getCount());
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        }
    }

    /**
     * Passing true enables load-more at the bottom; false stops new triggers but does not end a
     * pending one.
     */
    public void setIsLoading(boolean loading) {
        this.loading = loading;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }
}
