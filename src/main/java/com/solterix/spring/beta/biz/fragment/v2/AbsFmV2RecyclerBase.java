/*
 * Base fragment for a paged list with pull-to-refresh. onCreateView builds the layout once and
 * wires an ItemList adapter, a swipe layout and a recycler view. onStart triggers the first
 * refresh, and both refresh and scroll-to-bottom go through requestLoad to the subclass's
 * loadPage. Results come back through setData/updateData, or through the two nested callback
 * helpers, which fill the adapter, set the footer state and toggle the header and empty
 * visibility. The requesting flag and lastRequestTime are shared guards, so results and errors
 * must reach resetRequestFlag or no further page loads.
 */
package com.solterix.spring.beta.biz.fragment.v2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solterix.core.dialogs.ProgressDialog;
import com.solterix.spring.R;
import com.solterix.spring.bean.BaseBean;
import com.solterix.spring.beta.biz.activity.v2.UiBaseActivity;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.adapter.ItemList;
import com.solterix.spring.beta.biz.adapter.ListItem;
import com.solterix.spring.beta.biz.fragment.BaseFragment;
import com.solterix.spring.beta.biz.view.CvV2HomeRecyclerView;
import com.solterix.spring.beta.biz.view.CvV2HomeSwipeRefreshLayout;
import com.solterix.spring.beta.common.c_view.CvLayouts;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.network.http.JsonCallback;
import com.solterix.spring.interf.IHttpResult;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

/**
 * 包装了adapter的recyclerView fragment基类
 */

public abstract class AbsFmV2RecyclerBase extends BaseFragment implements Handler.Callback,
		SwipeRefreshLayout.OnRefreshListener, ItemAdapter.LoadMoreListener {
	/**
	 * Created lazily by getLayoutManager2 and reused. forEachVisibleItem casts the recycler's
	 * manager to LinearLayoutManager.
	 */
	private LinearLayoutManager layoutManager;

	/**
	 * Turns true when the first request finishes, whether it succeeds or fails, and then stays
	 * true.
	 */
	private boolean dataLoaded;
	/**
	 * Set by requestLoad and cleared by resetRequestFlag; while it is true, further loads are
	 * dropped.
	 */
	private boolean requesting;
	/**
	 * Limits the auto-load in onStart to the first start.
	 */
	private boolean firstLoad = true;
	private boolean initialized;
	
	private RelativeLayout rootLayout;

	private CvV2HomeSwipeRefreshLayout swipeRefreshLayout;
	private CvV2HomeRecyclerView recyclerView;
	private ItemList adapter;

	/**
	 * Start time of the last load, used for the 200 ms throttle in requestLoad and loadMore.
	 */
	private long lastRequestTime = 0L;
	private ProgressDialog loadingDialog;
	private View headerView;
	private View footerView;

	/**
	 * JsonCallback that feeds a parsed list into the fragment. Success goes through convertList
	 * into updateTypedData, and failure goes into onLoadError. The refresh flag is passed on as
	 * isRefresh, so it also decides whether an error changes the load-more footer.
	 */
	protected class ListHttpCallback<T extends ListItem> extends JsonCallback<T> {
		private boolean refresh;

		private boolean hasItems;

		/**
		 * The two-argument form turns autoHandle on; its boolean is the refresh flag.
		 */
		public ListHttpCallback (Class<T> clazz, boolean loadListFlag) {
			this(clazz, true, loadListFlag);
		}

		public ListHttpCallback (Class<T> clazz, boolean autoHandle, boolean refresh) {
			super(clazz, autoHandle);
			this.refresh = refresh;
		}

		@Override
		public void onFailure (Exception e, int errorCode, String errorMsg) {
			onLoadError(refresh, errorCode);
			if (refresh && hasItems) {
				clearData();
			}
		}

		@Override
		public void onHandledSuccess (List<T> resp) {
			updateTypedData(convertList(resp), refresh);
			afterSuccess();
		}

		protected void afterSuccess () {
		}

		/**
		 * Override to map response items to other ListItem types; the default returns the list
		 * unchanged.
		 */
		protected List<? extends ListItem> convertList (List<T> t) {
			return t;
		}
	}

	/**
	 * Callback for IHttpResult: a subclass turns the response bean into list items in fixData, and
	 * those items go through setData. An exception while handling success, or a code exception, is
	 * treated as a failure. A failure stops the spinner, updates visibility and clears the request
	 * flag without touching the list.
	 */
	protected abstract class CompatReqHandler<T extends BaseBean> extends IHttpResult<T> {
		private boolean isRefresh;

		CompatReqHandler(Class<T> clazz, boolean isRefresh) {
			this.clazz = clazz;
			this.isRefresh = isRefresh;
		}

		/**
		 * Without an explicit class, the bean class is taken from CommonUtils.getSuperclassTypeArg
		 * on the concrete subclass, at type argument index 0.
		 */
		protected CompatReqHandler(boolean isRefresh) {
			this(null, isRefresh);
			this.clazz = CommonUtils.getSuperclassTypeArg(getClass(), 0);
		}

		@Override
		public void onFailure () {
			finishLoading();
			updateViewState();
			resetRequestFlag();
		}

		protected abstract List<? extends ListItem> fixData (T bean);

		void onHandledSuccess (T resp) {
			setData(fixData(resp), isRefresh);
		}

		@Override
		public void onSuccess (T bean) {
			try {
				onHandledSuccess(bean);
			} catch (Exception e) {
				onFailure();
			}
		}

		@Override
		public void onFinish () {

		}

		@Override
		public void onCodeException(int code, String displayMsg) {
			onFailure();
		}
	}

	@Override
	public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Views are built only once; later calls return the same root with its existing state.
		if (rootLayout == null) {
			rootLayout = (RelativeLayout) inflater.inflate(R.layout.fr_v2_base, container, false);

			// Header and footer are inserted at index 0 and start hidden. updateViewState then
			// shows the header only while the adapter is empty and keeps the footer hidden.
			headerView = createHeaderView(inflater);
			if (headerView != null) {
				headerView.setVisibility(View.GONE);
				rootLayout.addView(headerView, 0, CvLayouts.createDefaultRelativeParams());
			}

			footerView = createFooterView(inflater);
			if (footerView != null) {
				footerView.setVisibility(View.GONE);
				rootLayout.addView(footerView, 0, CvLayouts.createDefaultRelativeParams());
			}

			swipeRefreshLayout = rootLayout.findViewById(R.id.listWrapperLayout);
			swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_blue_dark);
			swipeRefreshLayout.setOnRefreshListener(this);
			swipeRefreshLayout.setEnabled(isRefreshEnabled());

			// The Handler sends adapter messages to handleMessage and dispatchMessage on this
			// fragment.
			adapter = new ItemList(this.getActivity(), this, new Handler(this));
			adapter.setLoadMoreEnabled(isLoadMoreEnabled());
			adapter.setAdapterBinder(createAdapterListener());
			adapter.init();

			// Change animations are turned off with zero duration, so in-place item updates redraw
			// without a crossfade.
			recyclerView = swipeRefreshLayout.findViewById(R.id.listView);
			((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
			recyclerView.getItemAnimator().setChangeDuration(0);
			LinearLayoutManager manager = getLayoutManager2();
			recyclerView.setLayoutManager(manager);
			// The bottom-detection listener is added only if load-more is enabled when the view is
			// created.
			if (isLoadMoreEnabled()) {
				setupScrollListener();
			}
			recyclerView.setAdapter(adapter);
			onListReady(swipeRefreshLayout, recyclerView, manager, adapter);
			hideLoadingView();
		}
		return rootLayout;
	}

	private LinearLayoutManager createDefaultLayoutManager () {
		return new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
	}

	/**
	 * Caches the first manager, so the recycler and the scroll listener share the same instance.
	 */
	protected LinearLayoutManager getLayoutManager2 () {
		if (layoutManager == null) {
			LinearLayoutManager manager = createLayoutManager();
			layoutManager = manager == null ? createDefaultLayoutManager() : manager;
		}
		return layoutManager;
	}

	/**
	 * 可重载该方法提供自定义的LayoutManager，返回null时使用默认的纵向LayoutManager
	 */
	protected LinearLayoutManager createLayoutManager () {
		return null;
	}

	private void setupScrollListener () {
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			// A page is requested only when scrolling stops, the adapter is not fully loaded, and
			// the last fully visible position equals the last data index (position 9 for 10
			// items). The loading footer is shown first, then the next page is requested.
			@Override
			public void onScrollStateChanged (RecyclerView recyclerView, int newState) {
				// 当不滚动时
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// 获取最后一个完全显示的ItemPosition
					if (!isLoadingFinished() && getLayoutManager2().findLastCompletelyVisibleItemPosition() == (getItems().size() - 1)) {
						// 滚动到底部
						adapter.showLoadingMore();
						loadMore();
					}
				}

				// This subclass hook runs on every state change, whether or not a page was
				// requested.
				onRecyclerScrollState(recyclerView, newState);
			}

			@Override
			public void onScrolled (RecyclerView recyclerView, int dx, int dy) {

			}
		});
	}

	protected void addItemDecoration (RecyclerView.ItemDecoration decoration) {
		if (recyclerView != null && decoration != null) {
			recyclerView.addItemDecoration(decoration);
		}
	}

	protected void onRecyclerScrollState (RecyclerView r, int newState) {

	}

	protected void onListReady (View isv, RecyclerView rv, RecyclerView.LayoutManager layoutManager, ItemAdapter adapter) {

	}

	/**
	 * Shared result path for setData. It stops the spinner and resets the adapter load state. With
	 * clear false and a non-empty list, it passes the items to updateItems and scrolls to the top
	 * on refresh. It returns true only if items were applied, and null or empty input leaves the
	 * list as it was. For a non-empty adapter, a page shorter than getPageSize means the end: 7
	 * items with a page size of 10 show the no-more footer, while 10 items reset the footer after
	 * 200 ms.
	 */
	private boolean applyData (List<? extends ListItem> items, boolean isRefresh, boolean clear) {
		boolean b = false;
		if (adapter != null) {
			finishLoading();
			adapter.resetLoadState();

			int size = items == null ? 0 : items.size();
			if (!clear && size != 0) {
				adapter.updateItems(items, isRefresh);
				if (isRefresh) {
					// 滚动到顶部
					recyclerView.scrollToPosition(0);
				}
				b = true;
			}

			if (!getAdapter().isEmpty()) {
				if (size < getPageSize()) {
					if (shouldShowFooter()) {
						adapter.showNoMore();
					} else {
						adapter.setFooterVisible(false);
					}
				} else {
					swipeRefreshLayout.postDelayed(new Runnable() {
						@Override
						public void run () {
							adapter.resetFooter();
						}
					}, 200L);
				}
			}

			updateViewState();
		}
		// Cleared even when the adapter is null, so later loads are not blocked.
		resetRequestFlag();
		return b;
	}

	protected boolean shouldShowFooter () {
		return true;
	}

	protected ViewGroup getRootView () {
		return rootLayout;
	}

	/**
	 * Items per page. getNextPageIndex uses it, and so do the result paths when they decide the
	 * end has been reached.
	 */
	protected int getPageSize () {
		return 10;
	}

	protected List<? extends ListItem> getItems () {
		return adapter.getData();
	}

	public void clearData () {
		getItems().clear();
		refreshAdapter();
	}

	public void refreshAdapter () {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	protected void setRootBackground (int resId) {
		getRootView().setBackgroundColor(resId);
	}

	protected boolean isDataLoaded () {
		return dataLoaded;
	}

	/**
	 * Called on both success and error, so dataLoaded means a request has finished, not that it
	 * returned items.
	 */
	protected void finishLoading () {
		if (!dataLoaded) {
			dataLoaded = true;
		}
		finishRefresh();
	}

	/**
	 * Entry point for every load. The call is dropped while a request is pending, or if the last
	 * one started 200 ms ago or less. Otherwise it records the time, sets requesting and calls
	 * loadPage. requesting stays true until a result path calls resetRequestFlag.
	 */
	private void requestLoad (final int pageIndex, final int pageSize, final boolean isRefresh) {
		if (requesting) {
			//防止ListView滚动到底端时onLoadMore重复通知加载
			return;
		}

		if (!initialized) {
			initialized = true;
		}

		// A call 150 ms after the last start is dropped silently, not queued.
		if (System.currentTimeMillis() - lastRequestTime > 200) {
			lastRequestTime = System.currentTimeMillis();
			requesting = true;

			loadPage(pageIndex, pageSize, isRefresh);
		}
	}

	protected boolean shouldLoadOnResume () {
		return false;
	}

	/**
	 * The dialog is created once and reused. It is tinted with the host's status bar color when
	 * the host is a UiBaseActivity, and the user cannot cancel it.
	 */
	protected void showLoadingDialog () {
		if (loadingDialog == null) {
			Integer c = null;
			if (getActivity() instanceof UiBaseActivity) {
				c = ((UiBaseActivity)getActivity()).getStatusBarColor2();
			}
			loadingDialog = new ProgressDialog(getContext(), c);
			loadingDialog.setCancelable(false);
		}

		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	protected void dismissLoadingDialog () {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	protected void showLoadingView () {
		if (rootLayout != null) {
			AVLoadingIndicatorView loadingView = rootLayout.findViewById(R.id.avi);
			View pb = rootLayout.findViewById(R.id.frcenterProgressBar);
			// Runs only if the indicator exists and the progress view is not already visible; the
			// root is made clickable while it shows.
			if (loadingView != null && pb.getVisibility() != View.VISIBLE) {
				rootLayout.setClickable(true);
				pb.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.VISIBLE);
				loadingView.b();
			}
		}
	}

	/**
	 * Returns true only when it actually hid a visible loading view; onBackPressed returns this
	 * result.
	 */
	protected boolean hideLoadingView () {
		if (rootLayout != null) {
			AVLoadingIndicatorView loadingView = rootLayout.findViewById(R.id.avi);
			View pb = rootLayout.findViewById(R.id.frcenterProgressBar);
			if (loadingView != null && pb.getVisibility() == View.VISIBLE) {
				rootLayout.setClickable(false);
				loadingView.setVisibility(View.INVISIBLE);
				loadingView.a();
				pb.setVisibility(View.GONE);
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onBackPressed() {
		super.onBackPressed();
		return hideLoadingView();
	}

	protected boolean isLoadMoreEnabled () {
		return true;
	}

	protected boolean isRefreshEnabled () {
		return true;
	}

	/**
	 * Posted to the swipe layout's queue. It shows the spinner only if refresh is enabled and
	 * shouldShowRefreshing returns true, then refreshes from page 1.
	 */
	protected void loadOnStart () {
		swipeRefreshLayout.post(new Runnable() {
			@Override
			public void run () {
				if (isRefreshEnabled() && shouldShowRefreshing()) {
					// 显示正在刷新
					swipeRefreshLayout.setRefreshing(true);
				}
				doRefresh();
			}
		});
	}

	public boolean shouldAutoLoad () {
		return true;
	}

	protected void doRefresh () {
		onRefresh();
	}

	public boolean shouldShowRefreshing () {
		return false;
	}

	/**
	 * Reloads only after requestLoad has run at least once.
	 */
	public void reloadIfInitialized () {
		if (isInitialized()) {
			reload();
		}
	}

	public void reload () {
		doRefresh();
	}

	protected abstract void loadPage (int pageIndex, int pageSize, boolean isRefresh);


	@Override
	public boolean handleMessage (Message msg) {
		return dispatchMessage(msg);
	}

	protected interface OnVisibleItemListener {
		/**
		 * @param it
		 * @param position 在Recycler的位置
		 */
		void onToutchVisibleItem (ListItem it, int position);
	}

	protected void forEachVisibleItem (OnVisibleItemListener l) {
		if (l == null) {
			return;
		}
		LinearLayoutManager lm = (LinearLayoutManager) getRecyclerView().getLayoutManager();
		// Visible positions can go past the data list, for example onto a footer; indexes outside
		// the list are skipped.
		int start = lm.findFirstVisibleItemPosition();
		int end = lm.findLastVisibleItemPosition();
		for (int i = start; i <= end; i++) {
			if (!CommonUtils.isIndexOutOfRange(getItems(), i)) {
				l.onToutchVisibleItem((ListItem) getItems().get(i), i);
			}
		}
	}

	public RecyclerView getRecyclerView () {
		return recyclerView;
	}

	public void setTouchFrozen (boolean b) {
		swipeRefreshLayout.setIsFreezingTouchEvent(b);
		recyclerView.setIsFreezingTouchEvent(b);
	}

	protected boolean isLoadingFinished () {
		return adapter.isAllLoaded();
	}

	protected void resetRequestFlag () {
		requesting = false;
	}

	protected void onLoadError (boolean isRefresh, int errorCode) {
		finishLoading();

		updateViewState();

		// 加载更多对应的加载失败回调
		if (!isRefresh) {
			// Applies to load-more errors only: code 30003 shows the no-more footer and any other
			// code shows the load-error footer. Refresh errors leave the footer unchanged.
			if (errorCode == 30003) {
				// 30003：没有更多数据
				getAdapter().showNoMore();
			} else {
				getAdapter().showLoadError();
			}
		}
		resetRequestFlag();
	}

	protected void finishRefresh () {
		if (swipeRefreshLayout.isRefreshing()) {
			swipeRefreshLayout.setRefreshing(false);
		}
		hideLoadingView();
	}

	/**
	 * Refresh is allowed only for a non-empty list. When the adapter is empty, the list area
	 * becomes invisible and the header, if present, acts as the empty view.
	 */
	protected void updateViewState () {
		swipeRefreshLayout.setEnabled(isRefreshEnabled() && (!adapter.isEmpty()));
		if (footerView != null) {
			footerView.setVisibility(View.GONE);
		}

		if (headerView != null) {
			headerView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
		}
		swipeRefreshLayout.setVisibility(adapter.isEmpty() ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * 可重载该方法修改默认header
	 */
	protected View createHeaderView (LayoutInflater inflater) {
		return null;
	}

	/**
	 * 可重载该方法修改默认footer
	 */
	protected View createFooterView (LayoutInflater inflater) {
		// By default this calls createHeaderView again, so a subclass that overrides only the
		// header gets a second instance as its footer.
		return createHeaderView(inflater);
	}

	public View getHeaderView () {
		return headerView != null ? headerView : null;
	}

	protected ItemAdapter.AdapterBinder createAdapterListener () {
		return CommonUtils.castSafely(ItemAdapter.AdapterBinder.class, this);
	}

	protected ItemList getAdapter () {
		return adapter;
	}

	/**
	 * Page number derived from the adapter's item count: with a page size of 10 and 25 items, this
	 * gives 25 / 10 + 1 = 3.
	 */
	protected int getNextPageIndex () {
		return (adapter.getItemCount() / getPageSize()) + 1;
	}

	protected boolean isInitialized () {
		return initialized;
	}

	public void dispatchIntent (Intent intent) {
		adapter.handleIntent(intent);
	}

	/**
	 * Codes 0 and 1 freeze and unfreeze touches on both the swipe layout and the list. Codes 2 and
	 * 33 show the loading dialog, and 3 and 49 dismiss it. The message is always reported as
	 * handled.
	 */
	protected boolean dispatchMessage (Message msg) {
		if (msg.what == 1) {
			setTouchFrozen(false);
		} else if (msg.what == 0) {
			setTouchFrozen(true);
		}
		switch (msg.what) {
			case 0 :
				setTouchFrozen(true);
				break;
			case 1 :
				setTouchFrozen(false);
				break;
			case 2 :
			case 33 :
				showLoadingDialog();
				break;
			case 3 :
			case 49 :
				dismissLoadingDialog();
				break;
			default :
				break;
		}
		return true;
	}

	protected boolean setData (List<? extends ListItem> data, boolean isRefresh) {
		return applyData(data, isRefresh, false);
	}

	/**
	 * Like setData, except that null or empty data clears the existing items. It returns true only
	 * when items were applied.
	 */
	protected boolean updateData (List<? extends ListItem> data, boolean isRefresh) {
		boolean b = false;
		if (adapter != null) {
			finishLoading();
			adapter.resetLoadState();

			int size = data == null ? 0 : data.size();

			if (size != 0) {
				adapter.updateItems(data, isRefresh);
				if (isRefresh) {
					// 滚动到顶部
					recyclerView.scrollToPosition(0);
				}
				b = true;
			} else {
				// 删除item
				clearData();
			}

			if (!getAdapter().isEmpty()) {
				if (size < getPageSize()) {
					if (shouldShowFooter()) {
						adapter.showNoMore();
					} else {
						adapter.setFooterVisible(false);
					}
				} else {
					swipeRefreshLayout.postDelayed(new Runnable() {
						@Override
						public void run () {
							adapter.resetFooter();
						}
					}, 200L);
				}
			}

			updateViewState();
		}
		resetRequestFlag();
		return b;
	}

	/**
	 * Typed wrapper over setData.
	 */
	protected <T extends ListItem> boolean updateTypedData (List<T> data, boolean isRefresh) {
		boolean b = setData(data, isRefresh);
		resetRequestFlag();
		return b;
	}

	protected void disableLoadMore () {
		adapter.setLoadMoreEnabled(false);
	}

	/**
	 * Checks the same 200 ms throttle before working out the next page index.
	 */
	protected void loadMore () {
		if (System.currentTimeMillis() - lastRequestTime > 200) {
			requestLoad(getNextPageIndex(), getPageSize(), false);
		}
	}

	/**
	 * Pull-to-refresh always reloads page 1 with isRefresh set to true.
	 */
	@Override
	public void onRefresh() {
		requestLoad(1, getPageSize(), true);
	}


	@Override
	public void onStart() {
		super.onStart();
		// Auto-load happens only on the first onStart.
		if (shouldAutoLoad() && firstLoad) {
			firstLoad = false;
			loadOnStart();
		}
		adapter.onHostStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on resume only if a finished request left the list empty and the subclass opts
		// in.
		if (isEmptyState() && shouldLoadOnResume()) {
			loadOnStart();
		}
		adapter.onHostResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		adapter.onHostStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		adapter.onHostPause();
	}

	@Override
	public void onDestroy() {
		hideLoadingView();
		if (adapter != null) {
			adapter.onHostDestroy();
		}
		super.onDestroy();
	}

	/**
	 * False before any request finishes, even though the list is empty at that point.
	 */
	protected boolean isEmptyState () {
		return dataLoaded && getItems().size() == 0;
	}
}
