/*
 * Keeps one shared cache of devices, keyed by device id and kept in insertion order, and fills it
 * from the device API page by page. It notifies registered listeners of changes on the main
 * thread. The static methods reach this state through a single instance held by Holder. loadPage
 * serves a page from the cache when enough entries are cached, and otherwise fetches it and caches
 * every returned device before calling back. Listener flags used here are 1 for added devices, 3
 * for refreshed cached ones and 4 for a clear.
 */
package com.solterix.spring.beta.content.device;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.solterix.core.common.log.Logger;
import com.solterix.spring.beta.biz.mdata.bean.BnShareZeroBuy;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.content.ResultCallback2;
import com.solterix.spring.beta.content.settings.CacheFactory;
import com.solterix.spring.beta.network.http.HEEmptyData;
import com.solterix.spring.beta.network.http.HttpCallback;
import com.solterix.spring.beta.network.http.HttpResponse;
import com.solterix.spring.beta.network.http.JsonCallback;
import com.solterix.spring.beta.service.api.DeviceApi;
import com.solterix.spring.beta.service.api.ShareApi;
import com.solterix.spring.yp_hard_code.channel.ChannelAliases;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.WeakHashMap;

public class DeviceInfoDistributor {
    /**
     * Set true when a page request starts and set false again in both the success and the failure
     * callback.
     */
    private  boolean fetching;
    /**
     * Listeners are keyed by tag; as a WeakHashMap entry, a listener can vanish once its tag
     * string is no longer strongly referenced elsewhere.
     */
    private WeakHashMap<String, Listener> listeners = new WeakHashMap<>();
    /**
     * Insertion order matters because getCachedPage cuts pages by position. Putting an id that is
     * already present replaces the value but keeps its original position.
     */
    private LinkedHashMap<String, BnV2Device> cache = new LinkedHashMap<>();
    private  Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface Listener {
        /**
         * Called on the main thread; for flag 4 the array is empty.
         */
        void onDevicesChanged(int flag, BnV2Device ...devices);
    }

    private DeviceInfoDistributor() {
    }

    /**
     * Blocks on getDeviceSync and takes the first parsed device, or null when there is no response
     * or the list is empty. With async set, the result goes to evictDevices, which replaces the
     * cached copy and notifies with flag 3 only if that id is already cached.
     */
    public static BnV2Device fetchDevice(String deviceId, boolean async) {
        HttpResponse httpResponse = DeviceApi.getDeviceSync(deviceId);
        BnV2Device bnV2Device = null;
        List<BnV2Device> bnV2Devices;
        if (httpResponse != null &&
                !CommonUtils.isEmpty(bnV2Devices = httpResponse.parseList(BnV2Device.class))) {
            bnV2Device = bnV2Devices.get(0);
        }

        if (async) {
            evictDevices(bnV2Device);
        }
        return bnV2Device;
    }

    private void removeListener(String tag) {
        listeners.remove(tag);
    }

    /**
     * Adapts a ResultCallback2 to the HTTP layer. An empty result is turned into a failure
     * carrying HEEmptyData and code -1. With isExplicit set, cached copies of the returned devices
     * are refreshed before success is reported.
     */
    private static JsonCallback<BnV2Device> createCallback(final boolean isExplicit, final ResultCallback2<List<BnV2Device>> callback) {
        return new JsonCallback<BnV2Device>(BnV2Device.class) {
            @Override
            public void onHandledSuccess(List<BnV2Device> result) {
                if (CommonUtils.isEmpty(result)) {
                    onFailure(new HEEmptyData(), -1, "");
                    return;
                }

                // Copied into an array because evictDevices takes varargs.
                BnV2Device[] devs = new BnV2Device[result.size()];
                for (int i=0; i<devs.length; ++i) {
                    devs[i] = result.get(i);
                }

                if (isExplicit) {
                evictDevices(devs);
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(Exception exception, int errCode, String msg) {
                if (callback != null) {
                    callback.onFailure(exception, errCode, msg);
                }
            }
        };
    }

    /**
     * Returns null when needsFetch says the cache is too short, otherwise a slice by position. For
     * example, page 2 of size 10 with 15 cached gives offset 10 and end min(20, 15) = 15, so 5
     * devices. Page indexes below 1 are treated as page 1.
     */
    private List<BnV2Device> getCachedPage(int pageIndex, int pageSize) {
        List<BnV2Device> result = null;

        if (!needsFetch(pageIndex, pageSize)) {
            result = new ArrayList<>();

            int offSet = (Math.max(pageIndex, 1) - 1) * pageSize;
            List<BnV2Device> cachedResult = CommonUtils.valuesToList(cache);
            for (int i = offSet, fetchedCount=Math.min(pageSize + offSet, cachedResult.size());
                 i < fetchedCount; ++i) {

                result.add(cachedResult.get(i));
            }
        }
        return result;
    }

    /**
     * The clear notification is posted before the map is emptied, but it runs later on the main
     * thread, so listeners already see an empty cache. The logged size is therefore 0.
     */
    private synchronized void clearCache() {
        notifyListeners(4, new BnV2Device[0]);
        cache.clear();
        Logger.log("YpDevInfoDistributor##", "clear; cacheSize=" + getInstance().cache.size());
    }

    public static void clear() {
        DeviceInfoDistributor.getInstance().clearCache();
    }

    /**
     * The callback may be null in both paths. Callers see results only through it, in addition to
     * the flag 1 listener notification.
     */
    private void fetchPage(int pageIndex, int pageSize, JsonCallback<BnV2Device> callback) {
        fetching = true;
        DeviceApi.getDeviceList(pageIndex, pageSize, new JsonCallback<BnV2Device>(BnV2Device.class) {
            @Override
            public void onFailure(Exception exception, int errCode, String msg) {
                if (callback != null) {
                    callback.onFailure(exception, errCode, msg);
                }

                fetching = false;
            }

            @Override
            public void onHandledSuccess(List<BnV2Device> result) {
                // Amend local data
                for (int i=0; i < result.size(); ++i) {
                    // cacheDevice overwrites an existing entry for the same id, unlike
                    // insertDevice, so fetched pages refresh stale copies.
                    BnV2Device device = result.get(i);
                    cacheDevice(device);
                }

                // The caller receives the server list before listeners are notified; an empty
                // result notifies no listener.
                if (callback != null) {
                    callback.onHandledSuccess(result);
                }

                if (result.size() > 0) {
                    BnV2Device[] rDevs = new BnV2Device[result.size()];
                    result.toArray(rDevs);
                    notifyListeners(1, rDevs);
                }

                fetching = false;
            }
        });
    }

    /**
     * Page size is fixed at 10. An explicit load clears the cache first, so for any page of 1 or
     * more, needsFetch sees 0 cached pages and forces a fetch. Page 0 after a clear instead takes
     * the cache path and returns an empty list. The callback must be non-null on the cache path.
     */
    public static void loadPage(int pageIndex, boolean explicit, JsonCallback<BnV2Device> callback) {
        if (explicit) {

            getInstance().clearCache();
        }

        if (getInstance().needsFetch(pageIndex, 10)) {
            Logger.log("YpDevInfoDistributor##", "force-fetch: page=" + pageIndex + ", "
                    + "cacheSize=" + getInstance().cache.size());
            getInstance().fetchPage(pageIndex, 10, callback);
        } else {
            Logger.log("YpDevInfoDistributor##", "cache-fetch: page=" + pageIndex + ", "
                    + "cacheSize=" + getInstance().cache.size());
            /* deliver data collected from store. */
            callback.onHandledSuccess(getInstance().getCachedPage(pageIndex, 10));
        }

    }

    /**
     * Ceiling division of the cache size by the page size, then true when the requested page lies
     * beyond it. With 15 cached and size 10 there are 2 pages: page 2 is served partially from the
     * cache, and page 3 is fetched. A page size of 0 throws ArithmeticException.
     */
    private boolean needsFetch(int pageIndex, int pageCount) {
        int totalCount = cache.size();
        // Compute page count at first.
        return (totalCount / pageCount) + (totalCount % pageCount == 0 ? 0 : 1) < pageIndex;
    }

    /**
     * Sends no request when the second channel alias is present. On a response with code 0, the
     * share details are saved under today's date formatted as yyyy-MM-dd. onFailure does nothing.
     */
    public static void checkShareZeroBuy(Activity activity) {
        String channelName = ChannelAliases.INSTANCE.getSecondAlias();
        if (ChannelAliases.INSTANCE.isChannelPresent(channelName)) {
            return;
        }
        ShareApi.isZeroBuy(new HttpCallback(BnShareZeroBuy .class) {
            public void onZeroBuy(BnShareZeroBuy bnShareZeroBuy) {
                if(getCode() == 0) {
                    CacheFactory.getZeroBuyReportCache().saveReport(CommonUtils.formatCurrentTime("yyyy-MM-dd"), bnShareZeroBuy.getIsopen(),
                            bnShareZeroBuy.isShare(), bnShareZeroBuy.getSku(), bnShareZeroBuy.getPrice());
                }
            }

            @Override
            public void onFailure(Exception exception, int errCode, String msg) {

            }

            @Override
            public void onResponse(Object response) {
                onZeroBuy((BnShareZeroBuy) response);
            }
        });
    }

    /**
     * A blocking fetch that also refreshes any cached copy of the device.
     */
    public static BnV2Device findDevice(String deviceId) {
        return fetchDevice(deviceId, true);
    }

    public static void addDevice(BnV2Device dev) {
        getInstance().insertDevice(dev);
    }

    /**
     * Ignores null devices, empty ids and ids already cached. The flag 1 notification is posted,
     * so listeners run after the put.
     */
    private synchronized void insertDevice(BnV2Device dev) {
        if (dev != null && !CommonUtils.isAnyEmpty(dev.getDeviceId())) {
            // Case for presence.
            if (cache.containsKey(dev.getDeviceId())) return;

            notifyListeners(1, dev);
            cache.put(dev.getDeviceId(), dev);
        }
    }

    /**
     * Devices without an id are kept only when isIsadd is true, under the empty key, so at most
     * one such entry exists.
     */
    private synchronized void cacheDevice(BnV2Device dev) {
        if (dev != null) {
            if (!CommonUtils.isAnyEmpty(dev.getDeviceId())) {
                cache.put(dev.getDeviceId(), dev);
            }
            else if (dev.isIsadd()){
                cache.put("", dev);
            }
        }
    }

    /**
     * Goes through fetchDevicesByIds, which always passes explicit as true, so cached copies of
     * the returned devices are refreshed.
     */
    public static void fetchDevices(ResultCallback2<List<BnV2Device>> callback, String ...deviceIds) {
        fetchDevicesByIds(false, callback, deviceIds);
    }

    /**
     * With no callback, the only effects are refreshed cache entries and flag 3 notifications.
     */
    public static void prefetchDevices(String ... deviceIds) {
        fetchDevices(null, deviceIds);
    }

    private static DeviceInfoDistributor getInstance() {
        return DeviceInfoDistributor.Holder.instance;
    }

    /**
     * Takes a snapshot of the listeners and posts one runnable per listener to the main looper, so
     * callers on any thread return before any listener runs. All listeners share the same array.
     */
    private static void notifyListeners(int flag, BnV2Device ...devices) {
        for (final Listener l : CommonUtils.valuesToList(getInstance().listeners)) {
            if (l == null) continue;

            new Handler(Looper.getMainLooper()).post(() -> dispatchToListener(l, flag, devices));
        }
    }

    private static void dispatchToListener(Listener l, int flag, BnV2Device[] devices) {
        l.onDevicesChanged(flag, devices);
    }

    /**
     * Replaces cache entries only for ids already present and ignores the rest. It then sends one
     * flag 3 notification listing the replaced devices, and none if nothing matched.
     */
    public static void evictDevices(BnV2Device ...devices) {
        if (CommonUtils.isEmptyArray(devices)) return;

        ArrayList<BnV2Device> refsList = new ArrayList<>();
        for (BnV2Device d : devices) {
            if (d == null) continue;

            if (getInstance().cache.containsKey(d.getDeviceId())) {
                getInstance().cacheDevice(d);
                refsList.add(d);
            }
        }
        if (refsList.size() > 0) {
            BnV2Device[] refs = new BnV2Device[refsList.size()];
            refsList.toArray(refs);
            notifyListeners(3, refs);
        }
    }

    public static void fetchDevicesByIds(boolean async, ResultCallback2<List<BnV2Device>> callback, String ...deviceIds) {
        fetchDevicesFromServer(async, true, callback, deviceIds);
    }

    /**
     * Requests the given devices from the server. The callback fails with an
     * {@link IllegalArgumentException} when {@code async} is set or the ids are empty.
     *
     * @param async rejects the request when true.
     * @param explicit whether fetched devices refresh the cached ones.
     * @param callback result callback for fetched devices
     * @param deviceIds ids of devices to fetch.
     */
    public static void fetchDevicesFromServer(boolean async, boolean explicit, ResultCallback2<List<BnV2Device>> callback, String ...deviceIds) {
        if (async || CommonUtils.isAnyEmpty(deviceIds)) {
            if (callback != null) {
                callback.onFailure(new IllegalArgumentException(), -1, "");
            }
            return;
        }

        DeviceApi.getMultiDevices(createCallback(explicit, callback), deviceIds);
    }

    /**
     * Reads the cache only, returns null on a miss and does not synchronize.
     */
    public static BnV2Device getDevice(String deviceId) {
        return getInstance().cache.get(deviceId);
    }

    /**
     * Class initialization runs once, on the first getInstance call, which creates the instance
     * lazily.
     */
    private static class Holder {
        private static final DeviceInfoDistributor instance = new DeviceInfoDistributor();
    }

    /**
     * Does not drop the entry; it requests the device again, so an already cached copy is
     * refreshed.
     */
    public static void removeDevice(BnV2Device device) {
        if (device != null) {
            prefetchDevices(device.getDeviceId());
        }
    }

    private void putListener(String tag, Listener l) {
        if (!CommonUtils.hasNull(new Object[] {})) {
            listeners.put(tag, l);
        }
    }

    public static void unregisterListener(String tag) {
        getInstance().removeListener(tag);
    }

    /**
     * Registering under a tag that is already in use replaces the earlier listener.
     */
    public static void registerListener(String tag, Listener l) {
        getInstance().putListener(tag, l);
    }
}
