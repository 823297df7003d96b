/*
 * Shows the device list in a recycler view and keeps it current. loadPage fetches pages through
 * DeviceInfoDistributor, puts a banner item first on page 1, and carries each device's counter
 * time over from the item it replaces. Visible devices are fetched again once scrolling stops or
 * whenever loadDevicesDelayed runs, and onDevicesChanged merges pushed updates into the existing
 * items. A CounterTimer, created on the first setupTimer call, calls refreshDevices; scrolling,
 * onPause and hiding pause it. A local "FmV2DevicesList" broadcast triggers doRefresh, and an
 * EventBus "ADD_DEVICE" event clears the data.
 */
package com.solterix.spring.beta.biz.fragment.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.solterix.spring.R;
import com.solterix.spring.bean.EventBusBean;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.adapter.ListItem;
import com.solterix.spring.beta.biz.holder.v2.HdV2DeviceAdd;
import com.solterix.spring.beta.biz.holder.v2.HdV2DeviceFreeNew;
import com.solterix.spring.beta.biz.holder.v2.HdV2DevicePaid;
import com.solterix.spring.beta.biz.holder.v2.HdV2HomePageAdver;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Device;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DeviceBanner;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.content.CounterTimer;
import com.solterix.spring.beta.content.ResultCallback2;
import com.solterix.spring.beta.content.device.DeviceInfoDistributor;
import com.solterix.spring.beta.content.settings.CacheFactory;
import com.solterix.spring.beta.network.http.JsonCallback;

import java.util.ArrayList;
import java.util.List;

public class DeviceListFragment2 extends DividerRecyclerFragment implements DeviceInfoDistributor.Listener
{
    private android.support.v4.content.LocalBroadcastManager broadcastManager;
    private DeviceListReceiver receiver;
    private IntentFilter filter;
    /**
     * Created on the first setupTimer call and then reused; pauseTimer and collectDeviceId
     * dereference it, so setupTimer must have run before them.
     */
    private CounterTimer refreshTimer;
    /**
     * Main-thread handler used only by loadDevicesDelayed; each call first drops every pending
     * post, so only the latest delayed load runs.
     */
    private Handler handler = new Handler();
    /**
     * Set when onDevicesChanged gets status 4 and clears the adapter; onHiddenChanged consumes it
     * the next time the fragment is shown.
     */
    private boolean pendingRefresh = false;

    @Override
    protected View createHeaderView(LayoutInflater inflater)
    {
        // Inflates the header layout and routes its reload button through onReloadClick to
        // doRefresh.
        View view = inflater.inflate(R.layout.view_emtpy_device_list, null);
        view.findViewById(R.id.button_empty_reload).setOnClickListener(v -> onReloadClick(v));
        return view;
    }

    @Override
    public BaseHolder2 createViewHolder(View itemView, int layoutId)
    {
        // Maps each of the four item layouts to its holder type; any other layout id yields null.
        if (R.layout.item_v2_device_free == layoutId)
        {
            return new HdV2DeviceFreeNew(itemView);
        }
        else if (R.layout.item_v2_device_paidnew == layoutId)
        {
            return new HdV2DevicePaid(itemView);
        }
        else if (R.layout.item_v2_device_add == layoutId)
        {
            return new HdV2DeviceAdd(itemView);
        }
        else if (R.layout.item_v2_home_page_adver == layoutId)
        {
            return new HdV2HomePageAdver(itemView, getActivity());
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    private void registerReceiver()
    {
        // loadPage calls this on every page load, so this guard keeps the receiver from being
        // registered twice.
        if (receiver != null) return;
        broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(getContext());
        receiver = new DeviceListReceiver();
        filter = new IntentFilter();
        filter.addAction("FmV2DevicesList");
        broadcastManager.registerReceiver(receiver, filter);
    }

    private class DeviceListReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only the "FmV2DevicesList" action leads to doRefresh; any other action is ignored.
            if (!intent.getAction().equals("FmV2DevicesList")) return;
            doRefresh();
        }
    }

    @Override
    protected void loadPage(int page, int pageSize, boolean initialCall)
    {
        // Registers the receiver on the first load; later calls return early from
        // registerReceiver.
        registerReceiver();
        // The loading view is shown only for the initial call, while both the success and failure
        // paths hide it.
        if (initialCall) showLoadingView();
        DeviceInfoDistributor.loadPage(page, initialCall, new JsonCallback<BnV2Device>(BnV2Device.class)
        {
            @Override
            public void onFailure(Exception e, int code, String desc)
            {
                hideLoadingView();
                onLoadError(initialCall, code);
            }

            @Override
            public void onHandledSuccess(List<BnV2Device> list)
            {
                List<ListItem> items = new ArrayList<>();
                // A null or empty result leaves items empty, so no banner is added and
                // updateTypedData gets an empty list.
                if (!CommonUtils.isEmpty(list))
                {
                    // Only page 1 starts with a banner, which wraps a blank BnV2Device.
                    if (page == 1)
                    {
                        BnV2Device device = new BnV2Device();
                        items.add(new MdV2DeviceBanner(device));
                    }

                    for (BnV2Device device : list)
                    {
                        if (device == null) continue;
                        MdV2Device item = new MdV2Device(device);
                        // Looks up the item already shown with the same id, so the new item keeps
                        // that item's counter time instead of starting from scratch on a reload.
                        MdV2Device prevItem = findDeviceById(device.getDeviceId());
                        if (prevItem != null)
                            item.saveCounterTime(prevItem.getCounterTime());
                        items.add(item);
                    }
                }

                updateTypedData(items, initialCall);
                hideLoadingView();
            }
        });
    }

    private void onReloadClick(View sender)
    {
        doRefresh();
    }

    /**
     * Only status 32 is handled. It scans from the end down to index 1 and inserts the new device
     * right after the last device item whose isAddShow() is true. Index 0 is never checked, and
     * nothing is inserted if no such item exists.
     */
    public void onDeviceChanged(int status, BnV2Device newDevice)
    {
        List<ListItem> items = getAdapter().getData();
        if (items == null) return;
        if (status == 32)
        {
            for (int i = items.size() - 1; i > 0; i--)
            {
                if (MdV2Device.class.isInstance(items.get(i)) && (((MdV2Device) items.get(i))).isAddShow())
                {
                    (getAdapter()).insertItem(i + 1, new MdV2Device(newDevice));
                    break;
                }
            }
        }
    }

    /**
     * Debounces reloads: pending posts are dropped, then loadDevices runs after millis. Example:
     * two calls with millis 3000, made 1000 ms apart, give one load 3000 ms after the second call.
     * With reconnect true, the loading view shows now and loadDevices hides it once the fetch ends
     * or there is nothing to fetch.
     */
    public void loadDevicesDelayed(int millis, final boolean reconnect, final boolean invalidate, final Runnable callback)
    {
        handler.removeCallbacksAndMessages(null);
        if (reconnect) showLoadingView();
        handler.postDelayed(() -> loadDevices(invalidate, reconnect, callback), millis);
    }

    @Override
    public void onDevicesChanged(int status, BnV2Device... devices)
    {
        // For status 3, each pushed device is merged into the listed item with the same id.
        // Devices with no matching item stop at mergeDevice's null check. The adapter refreshes
        // once, after all merges.
        if (status == 3)
        {
            if (CommonUtils.isEmptyArray(devices)) return;
            for (BnV2Device dv : devices)
            {
                if (dv == null) continue;
                MdV2Device item = findDeviceById(dv.getDeviceId());
                mergeDevice(item, dv);
            }
            refreshAdapter();
        }
        else if (status == 4)
        {
            getAdapter().clear();
            pendingRefresh = true;
        }
    }

    @Override
    protected void onRecyclerScrollState(RecyclerView view, int newState)
    {
        // 0: scrolling has stopped
        if (newState == 0)
        {
            // Restarts the timer and queues a load of the visible devices 3000 ms later, with no
            // loading view and no counter reset.
            setupTimer(true);
            loadDevicesDelayed(3000, false, false, null);
        }
        else pauseTimer();
    }

    @Override
    protected void onListReady(View root, RecyclerView rv, RecyclerView.LayoutManager lm, ItemAdapter adapter)
    {
        super.onListReady(root, rv, lm, adapter);
        setRootBackground(getResources().getColor(R.color.white40));
        // Registers under the same key as the broadcast action; onDestroy undoes both this and the
        // EventBus registration.
        DeviceInfoDistributor.registerListener("FmV2DevicesList", this);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    protected float getDividerSize()
    {
        return 7;
    }

    private void mergeDevice(MdV2Device prevDevice, BnV2Device newDevice)
    {
        // Returns without effect when either argument is null, for example when findDeviceById
        // found no item.
        if (CommonUtils.hasNull(prevDevice, newDevice)) return;
        // Reads alive() before merging so the state can be compared after it; a device whose alive
        // state does not change keeps its counter.
        boolean prevState = prevDevice.alive();
        prevDevice.mergeDeviceInfo(newDevice);
        boolean curState = prevDevice.alive();
        if (prevState != curState)
        {
            // Alive status changed, it means we must invalidate the timer countdown.
            prevDevice.invalideCounterTime();
        }
    }

    private MdV2Device findDeviceById(String deviceId)
    {
        // Linear scan that skips non-device items such as the banner and returns the first id
        // match. A device item with a null bean is compared as an empty id.
        List data = getItems();
        MdV2Device item;
        if (data != null)
        {
            for (Object i : data)
            {
                if (!MdV2Device.class.isInstance(i)) continue;
                item = (MdV2Device) i;
                if (CommonUtils.equalsSafe(deviceId, item.getDevice() == null ? "" : item.getDevice().getDeviceId()))
                {
                    return item;
                }
            }
        }

        return null;
    }

    private void setupTimer(boolean stopped)
    {
        // The first call only creates the timer and applies the enabled flag from the common cache
        // through setTimerRunning. Later calls restart it, passing stopped to start.
        if (refreshTimer == null)
        {
            refreshTimer = new CounterTimer("FmV2DevicesList",  3f, this::refreshDevices);
            setTimerRunning(CacheFactory.getCommonCache().isEnabled());
        }
        else refreshTimer.start(stopped);
    }

    private void pauseTimer()
    {
        // Relies on setupTimer having already created the timer.
        refreshTimer.stop();
    }

    private void loadDevices(boolean invalidate, boolean reconnect, final Runnable callback)
    {
        // Gathers ids from visible device items only; when none have an id, no fetch is made.
        final List<String> toBeLoaded = new ArrayList<>();
        forEachVisibleItem((item, position) -> collectDeviceId(invalidate, toBeLoaded, item, position));

        if (!CommonUtils.isEmpty(toBeLoaded))
        {
            // Copies the ids into an array, which fetchDevices takes as its last argument.
            String[] array = new String[toBeLoaded.size()];
            for (int i = 0; i < array.length; i++)
            {
                array[i] = toBeLoaded.get(i);
            }
            DeviceInfoDistributor.checkShareZeroBuy(getActivity());
            // Success and failure behave the same: they hide the loading view if a reconnect
            // showed it, then run the callback. The returned list is not read here.
            DeviceInfoDistributor.fetchDevices(new ResultCallback2<List<BnV2Device>>()
            {
                @Override
                public void onSuccess(List<BnV2Device> data)
                {
                    if (reconnect) hideLoadingView();
                    if (callback != null)
                        callback.run();
                }

                @Override
                public void onFailure(Exception exception, int errorCode, String errorMsg)
                {
                    if (reconnect) hideLoadingView();
                    if (callback != null)
                        callback.run();
                }
            }, array);
        }
        else if (reconnect) hideLoadingView();
    }

    /**
     * Timer callback: resets the counters of the visible alive devices, then refreshes the adapter
     * once.
     */
    public void refreshDevices()
    {
        forEachVisibleItem((item, position) -> invalidateDeviceItem(item, position));
        refreshAdapter();
    }

    private void collectDeviceId(boolean initRefresh, List<String> toBeLoaded, ListItem item, int position)
    {
        if (!MdV2Device.class.isInstance(item))
            return;
        MdV2Device device = (MdV2Device) item;
        if (device.getDevice() == null) return;
        String id = device.getDevice().getDeviceId();
        if (!CommonUtils.isAnyEmpty(id))
        {
            // initRefresh receives loadDevices' invalidate flag. The counter is reset only for an
            // invalidating load while the timer is not running.
            if (initRefresh && !refreshTimer.isRunning())
            {
                device.invalideCounterTime();
            }

            toBeLoaded.add(id);
        }
    }

    /**
     * Only alive devices are reset and redrawn; the method is static and uses no fragment state.
     */
    private static void invalidateDeviceItem(ListItem item, int position)
    {
        if (!MdV2Device.class.isInstance(item)) return;
        MdV2Device device = (MdV2Device) item;
        if (device.alive())
        {
            device.invalideCounterTime();
            device.limitedNotifySetDataChanged();
        }
    }

    /**
     * Set by setListener; while it is null, dispatchMessage forwards nothing to it.
     */
    private HomeDeviceCenterFragment listener;

    public void setListener(HomeDeviceCenterFragment listener)
    {
        this.listener = listener;
    }

    @Override
    protected boolean shouldSkipDraw(Canvas canvas, int position, RecyclerView parent, RecyclerView.State state, Paint paint)
    {
        return true;
    }

    @Override
    protected boolean shouldSkipOffset(Rect outRect, int topSpacing, View view, RecyclerView parent, RecyclerView.State state)
    {
        // Only adapter position 0 gets topSpacing as its top offset; the method returns true for
        // every view.
        if (parent.getChildAdapterPosition(view) == 0)
            outRect.top = topSpacing;
        return true;
    }

    @Override
    protected boolean dispatchMessage(Message msg)
    {
        // Messages 32 and 33 whose obj is a BnV2Device go to the listener with
        // DeviceListFragment.EMPTY_ACTION. Every message still reaches the base dispatchMessage.
        if (msg.what == 32 || msg.what == 33)
        {
            if (BnV2Device.class.isInstance(msg.obj) && listener != null)
                listener.onDeviceUpdated(msg.what, (BnV2Device) msg.obj, DeviceListFragment.EMPTY_ACTION);
        }

        return super.dispatchMessage(msg);
    }

    @Override
    protected boolean shouldLoadOnResume()
    {
        return true;
    }

    @Override
    protected boolean shouldShowFooter()
    {
        return false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Restarts the timer, passing whether the fragment is currently shown.
        setupTimer(!isHidden());
    }

    @Override
    public void onPause()
    {
        super.onPause();
        pauseTimer();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        DeviceInfoDistributor.unregisterListener("FmV2DevicesList");
        // The receiver exists only if loadPage has run, so it is unregistered only when it was
        // created.
        if (receiver != null) broadcastManager.unregisterReceiver(receiver);
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean isRefreshEnabled()
    {
        return false;
    }

    @Override
    protected int getEdgeDividerColor()
    {
        return Color.parseColor("#EDEDED");
    }

    public void reloadIfInitialized()
    {
        // Immediate load of the visible devices with no loading view, no counter reset and no
        // callback; it still cancels any pending delayed load.
        loadDevicesDelayed(0, false, false, null);
    }

    @Override
    public void onHiddenChanged(boolean isVisibleToUser)
    {
        // Android passes true when the fragment becomes hidden, so the timer pauses then and
        // resumes when the fragment is shown.
        super.onHiddenChanged(isVisibleToUser);
        if (isVisibleToUser)
        {
            pauseTimer();
        }
        else
        {
            setupTimer(true);
            // Handles a status-4 clear that happened while hidden: the flag is cleared, and the
            // next page loads only if the list is still empty.
            if (pendingRefresh)
            {
                pendingRefresh = false;
                if (getItems().size() == 0)
                    loadPage(getNextPageIndex(), getPageSize(), false);
            }
        }
    }

    /**
     * Stores the enabled flag on the timer and starts or stops it to match; before setupTimer has
     * created the timer, this does nothing.
     */
    public void setTimerRunning(boolean shouldStart)
    {
        if (refreshTimer != null)
        {
            refreshTimer.setEnabled(shouldStart);
            if (!shouldStart)
                refreshTimer.stop();
            else
                refreshTimer.start(true);
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEventBus(EventBusBean bean)
    {
        // Clears the list data only for the "ADD_DEVICE" tag; getTag() must not return null, since
        // equals is called on it.
        if (bean.getTag().equals("ADD_DEVICE"))
            clearData();
    }
}
