/*
 * Shows devices as a paged list of two-device rows and keeps their online state and countdowns
 * current. loadPage pulls device pages through DeviceInfoDistributor, pairs them into
 * MdV2DeviceLineGroup rows and carries over each known device's counter time; onDevicesChanged
 * then merges pushed updates into the matching models. A CounterTimer (loader) calls
 * refreshCounters, which redraws when a visible row is alive; the loader is stopped while
 * scrolling, paused or hidden and restarted afterwards. When scrolling settles, refreshDelayed
 * asks for fresh status of the visible device ids. Reloads also come from a local broadcast, the
 * empty-list button, or an ADD_DEVICE EventBus event handled on resume.
 */
package com.solterix.spring.beta.biz.fragment.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.solterix.spring.R;
import com.solterix.spring.bean.EventBusBean;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.adapter.ListItem;
import com.solterix.spring.beta.biz.holder.v2.HdV2DeviceLineGroup;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Device;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DeviceLineGroup;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.content.CounterTimer;
import com.solterix.spring.beta.content.ResultCallback2;
import com.solterix.spring.beta.content.device.DeviceInfoDistributor;
import com.solterix.spring.beta.content.settings.CacheFactory;
import com.solterix.spring.beta.network.http.JsonCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class DeviceListFragment extends DividerRecyclerFragment implements DeviceInfoDistributor.Listener {

    public static final String EMPTY_ACTION = "";
    /**
     * Main-thread handler used only by refreshDelayed; its queue is cleared before each post, so
     * only the latest scheduled status refresh runs.
     */
    private Handler handler = new Handler();
    /**
     * Created lazily on the first updateLoader call; setLoaderEnabled does nothing while it is
     * still null.
     */
    private CounterTimer loader;
    private IntentFilter intentFilter;
    private ReloadReceiver reloadReceiver;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Set when onDevicesChanged clears the list for type 4; consumed by onHiddenChanged, which
     * reloads only if the list is still empty.
     */
    private boolean needsReload = false;
    /**
     * True once a page came back null or shorter than the page size; isLoadingFinished reports it
     * so paging stops.
     */
    private boolean reachedEnd;
    private HomeDeviceCenterFragment deviceListener;
    /**
     * Scratch counter reset and rebuilt on every refreshCounters pass.
     */
    private int aliveGroupCount;
    /**
     * Set by the ADD_DEVICE EventBus event and cleared by the delayed refresh that onResume posts.
     */
    boolean addDevicePending = false;

    /**
     * Visitor for refreshCounters: for each visible row that is alive, bumps aliveGroupCount and
     * invalidates that row's counter time; other item types are ignored.
     */
    private void countAliveGroup(ListItem item, int index) {
        if (MdV2DeviceLineGroup.class.isInstance(item)) {
            MdV2DeviceLineGroup group = (MdV2DeviceLineGroup) item;
            if (group.alive()) {
                aliveGroupCount++;
                group.invalideCounterTime();
            }
        }
    }

    /**
     * Merges pushed device data into the existing model; the counter time is invalidated only when
     * the merge flips the alive state, so an unchanged device keeps its running countdown. Does
     * nothing if either argument is null, as when the pushed id is not in any row.
     */
    private void updateDevice(MdV2Device target, BnV2Device src) {
        if (!CommonUtils.hasNull(target, src)) {
            boolean oldAlive = target.alive();
            target.mergeDeviceInfo(src);
            if (oldAlive != target.alive()) {
                target.invalideCounterTime();
            }
        }
    }

    /**
     * Visitor for refreshStatus: adds the left and right device ids of a row, skipping empty ones,
     * so a row holding one device yields one id. With timeoutCheck set it also invalidates the
     * row's counter time, but only while the loader is not running.
     */
    private void collectDeviceIds(List ids, boolean timeoutCheck, ListItem item,
                                  int index) {
        if (MdV2DeviceLineGroup.class.isInstance(item)) {
            MdV2DeviceLineGroup group = (MdV2DeviceLineGroup) item;
            String leftDeviceId = group.getLeftDeviceId();
            if (!CommonUtils.isAnyEmpty(leftDeviceId)) {
                ids.add(leftDeviceId);
            }
            String rightDeviceId = group.getRightDeviceId();
            if (!CommonUtils.isAnyEmpty(rightDeviceId)) {
                ids.add(rightDeviceId);
            }
            if (timeoutCheck && !loader.isRunning()) {
                group.invalideCounterTime();
            }
        }
    }

    /**
     * Fetches fresh status for every device id in the visible rows. The callback and the
     * loading-view hide run on both success and failure; if no ids were found, nothing is fetched,
     * the callback is not run and only the loading view is hidden when requested.
     */
    private void refreshStatus(boolean timeoutCheck, Runnable callback, boolean withLoadingView) {
        List ids = new ArrayList();
        forEachVisibleItem((item, index) ->
                collectDeviceIds(ids, timeoutCheck, item, index));
        if (!CommonUtils.isEmpty(ids)) {
            // Copies the raw list into a String array for the varargs fetch call.
            String[] devices = new String[ids.size()];
            for (int i = 0; i < devices.length; i++) {
                devices[i] = (String) ids.get(i);
            }
            DeviceInfoDistributor.fetchDevices(new ResultCallback2() {
                public void handleList(List<BnV2Device> list) {
                    if (callback != null) callback.run();
                    if (withLoadingView) hideLoadingView();
                }

                @Override
                public void onFailure(Exception e, int code, String respStr) {
                    if (callback != null) callback.run();
                    if (withLoadingView) hideLoadingView();
                }

                @Override
                public void onSuccess(Object v) {
                    handleList(((List) v));
                }
            }, devices);
        } else if (withLoadingView) hideLoadingView();
    }

    /**
     * Registers the reload receiver once; loadPage calls this on every page load, so the null
     * check keeps it from registering again.
     */
    private void registerReceiver() {
        if (reloadReceiver != null) return;
        //注册本地广播
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        reloadReceiver = new ReloadReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction(EMPTY_ACTION);
        localBroadcastManager.registerReceiver(reloadReceiver, intentFilter);
    }

    private void stopLoading() {
        loader.stop();
    }

    private void onReloadClick(View view) {
        doRefresh();
    }

    /**
     * Reloads the list through doRefresh when a local broadcast with EMPTY_ACTION arrives.
     */
    private class ReloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //发送广播时指定的action和接收器IntentFilter指定的相同时，会调用接收器的onReceive()方法。
            if (intent.getAction().equals(EMPTY_ACTION)) {
                doRefresh();
            }
        }

    }

    /**
     * Scans rows in order and returns the first device whose id matches on either side, or null if
     * no row holds it or there are no items.
     */
    private MdV2Device findDeviceById(String devId) {
        List items = getItems();
        MdV2Device old = null;
        if (items != null) {
            for (Object item : items) {
                if (!MdV2DeviceLineGroup.class.isInstance(item)) {
                    continue;
                }
                MdV2DeviceLineGroup group = (MdV2DeviceLineGroup) item;

                old = group.getMdV2DeviceWithId(devId);
                if (old != null) break;

            }
        }
        return old;
    }


    /**
     * The first call only creates the loader and applies the cached timer setting, which starts it
     * if enabled; later calls start it, passing clear through.
     */
    private void updateLoader(boolean clear) {
        if (loader == null) {
            System.out.println("" + toString());
            loader = new CounterTimer(EMPTY_ACTION, 3F, this::refreshCounters);
            setLoaderEnabled(CacheFactory.getCommonCache().isTimerEnabled());
        } else {
            loader.start(clear);
        }
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater) {
        View header = inflater.inflate(R.layout.view_emtpy_device_list, null);
        header.findViewById(R.id.button_empty_reload).setOnClickListener(this::onReloadClick);
        return header;
    }

    @Override
    public BaseHolder2 createViewHolder(View convertView, int viewType) {
        return new HdV2DeviceLineGroup(convertView);
    }

    @Override
    protected void loadPage(final int pageNum, final int pageSize,
                            final boolean cacheFirst) {
        registerReceiver();
        // The cache is read only when cacheFirst is set and data has already been loaded once; the
        // loading view shows whenever cacheFirst is set.
        boolean useCache = cacheFirst && isDataLoaded();
        if (cacheFirst) showLoadingView();

        DeviceInfoDistributor.loadPage(pageNum, useCache, new JsonCallback<BnV2Device>(
                BnV2Device.class) {
            @Override
            public void onFailure(Exception e, int code, String respStr) {
                onLoadError(cacheFirst, code);
                hideLoadingView();
            }

            @Override
            public void onHandledSuccess(List<BnV2Device> ds) {
                // Example: page size 20 and 13 devices gives reachedEnd true; exactly 20 devices
                // leaves paging open.
                reachedEnd = ds == null || ds.size() < pageSize;
                List groups = new ArrayList<MdV2DeviceLineGroup>();
                if (!CommonUtils.isEmpty(ds)) {
                    MdV2Device left = null;
                    MdV2DeviceLineGroup group = null;
                    for (int i = 0; i < ds.size(); i++) {
                        MdV2Device item = new MdV2Device(ds.get(i));
                        // Looks the id up in the rows already shown, before updateTypedData
                        // replaces them, so a reload keeps each device's counter time.
                        MdV2Device old = findDeviceById(ds.get(i).getDeviceId());

                        if (old != null) {
                            item.saveCounterTime(old.getCounterTime());
                        }

                        // Even indexes start a new row with the device on the left and odd indexes
                        // fill that row's right side; 5 devices give 3 rows, the last with no
                        // right device.
                        if (i % 2 == 0) {
                            left = item;
                            group = new MdV2DeviceLineGroup();
                            groups.add(group);
                            group.setLeft(left);
                        } else {
                            group.setRight(item);
                        }
                    }
                }
                updateTypedData(groups, cacheFirst);
                hideLoadingView();
            }
        });
    }

    /**
     * Acts only when what is 32: walks the adapter rows from the end and, for each row whose left
     * or right device has isAddShow set, passes a new model built from device to performDeviceAdd
     * along with the adapter.
     */
    public void addDeviceToGroups(int what, BnV2Device device) {
        List<ListItem> liste = getAdapter().getData();
        if (liste == null) {
            return;
        }
        if (what == 32) {
            for (int f = liste.size() - 1; f >= 0; f--) {
                if (MdV2DeviceLineGroup.class.isInstance(liste.get(f))) {
                    MdV2DeviceLineGroup ff = (MdV2DeviceLineGroup) liste.get(f);
                    if (ff.getLeft() != null && ff.getLeft().isAddShow() || ff.getRight() != null && ff.getRight().isAddShow()) {
                        ff.performDeviceAdd(getAdapter(), new MdV2Device(device));
                    }
                }
            }
        }
    }

    /**
     * Debounces status refreshes: clearing the handler drops any pending one, so several calls
     * within the delay lead to one refreshStatus with the last call's arguments.
     */
    public void refreshDelayed(int delayed, boolean withLoadingView, boolean timeoutCheck,
                               Runnable callback) {
        handler.removeCallbacksAndMessages(null);
        if (withLoadingView) {
            showLoadingView();
        }
        handler.postDelayed(() -> refreshStatus(timeoutCheck, callback, withLoadingView),
                delayed);
    }

    /**
     * Type 3 merges each pushed device into its on-screen model and redraws once; type 4 clears
     * the list and defers reloading to the next time the fragment is shown. Other types are
     * ignored.
     */
    @Override
    public void onDevicesChanged(int type, BnV2Device... devices) {
        if (type == 3) {
            if (CommonUtils.isEmptyArray(devices)) {
                return;
            }
            for (BnV2Device newDev : devices) {
                MdV2Device old = findDeviceById(newDev.getDeviceId());
                updateDevice(old, newDev);
            }
            refreshAdapter();
        } else if (type == 4) {
            getAdapter().clear();
            needsReload = true;
        }
    }

    @Override
    protected void onRecyclerScrollState(RecyclerView view, int newState) {
        // When scrolling settles, restart the loader with a cleared count and ask for status 3000
        // ms later without a loading view; any other state stops the loader while the list moves.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            updateLoader(true);
            refreshDelayed(3000, false, false, null);
        } else {
            stopLoading();
        }
    }

    @Override
    protected void onListReady(View root, RecyclerView recyclerView,
                               RecyclerView.LayoutManager layoutManager, ItemAdapter adapter) {
        super.onListReady(root, recyclerView, layoutManager, adapter);
        setRootBackground(getResources().getColor(R.color.white40));
        // Registered under EMPTY_ACTION; onDestroy removes this listener and the EventBus
        // registration.
        DeviceInfoDistributor.registerListener(EMPTY_ACTION, this);
        EventBus.getDefault().register(this);
    }

    public void setCallbacks(HomeDeviceCenterFragment listener) {
        deviceListener = listener;
    }

    @Override
    protected boolean shouldSkipDraw(Canvas c, int itemPosition, RecyclerView parent,
                                     RecyclerView.State state, Paint paint) {
        return true;
    }

    /**
     * Gives only the child at adapter position 0 a top inset of offset, and returns true for every
     * view.
     */
    @Override
    protected boolean shouldSkipOffset(Rect outRect, int offset, View view, RecyclerView parent,
                                       RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = offset;
        }
        return true;
    }

    /**
     * Forwards messages whose what is 32 or 33 and whose obj is a BnV2Device to the parent
     * fragment's onDeviceUpdated, tagged with this list's name, then always lets the base class
     * handle the message as well.
     */
    @Override
    protected boolean dispatchMessage(Message msg) {
        if ((msg.what == 32
                || msg.what == 33)
                && BnV2Device.class.isInstance(msg.obj)) {
            if (deviceListener != null) {
                deviceListener.onDeviceUpdated(msg.what, (BnV2Device) msg.obj,
                        "FmV2DevicesList");
            }
        }
        return super.dispatchMessage(msg);
    }

    @Override
    protected boolean shouldShowFooter() {
        return false;
    }

    /**
     * Called by the loader: redraws the adapter only when at least one visible row is alive, so a
     * list with no alive device is not redrawn on each tick.
     */
    public void refreshCounters() {
        aliveGroupCount = 0;
        forEachVisibleItem(this::countAliveGroup);
        if (aliveGroupCount > 0) {
            refreshAdapter();
        }
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    protected float getDividerSize() {
        return 7F;
    }

    @Override
    public void reloadIfInitialized() {
        refreshDelayed(0, false, false, null);
    }

    @Override
    protected boolean isLoadingFinished() {
        return reachedEnd;
    }

    /**
     * Each row holds two devices, so rows times two is the loaded device count. Example: 10 rows
     * with page size 20 gives 20 / 20 + 1 = page 2; integer division drops a partial page, so 15
     * rows gives 30 / 20 + 1 = 2 as well.
     */
    @Override
    protected int getNextPageIndex() {
        return getItems().size() * 2 / getPageSize() + 1;
    }

    /**
     * Hiding stops the loader; showing restarts it and, if a type 4 change cleared the list, loads
     * from the next page index when the list is still empty.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            stopLoading();
        } else {
            updateLoader(true);
            if (needsReload) {
                needsReload = false;
                if (getItems().size() == 0) {
                    loadPage(getNextPageIndex(), getPageSize(), false);
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean show) {
        super.setUserVisibleHint(show);
        if (show) {
            refreshAdapter();
        }
    }

    /**
     * Applies the flag and then stops the loader or starts it with a cleared count to match; does
     * nothing before updateLoader has created it.
     */
    public void setLoaderEnabled(boolean enable) {
        if (loader != null) {
            loader.setEnabled(enable);
            if (!enable) loader.stop();
            else loader.start(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the loader count only when the fragment is visible. A pending ADD_DEVICE event
        // triggers a full refresh 800 ms later, after which the request flag and the pending flag
        // are reset.
        updateLoader(!isHidden());
        if (addDevicePending) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doRefresh();
                    resetRequestFlag();
                    addDevicePending = false;
                }
            }, 800);
        }
    }

    /**
     * Only records the request; the refresh itself runs on the next onResume.
     */
    @Subscribe
    public void onEventBus(EventBusBean eventBusBean) {
        if (eventBusBean.getTag().equals("ADD_DEVICE")) {
            addDevicePending = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopLoading();
    }

    /**
     * Undoes the registrations made in onListReady and registerReceiver; the receiver is
     * unregistered only if one was registered.
     */
    @Override
    public void onDestroy() {
        DeviceInfoDistributor.unregisterListener(EMPTY_ACTION);
        if (reloadReceiver != null) localBroadcastManager.unregisterReceiver(reloadReceiver);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
