/*
 * Lists free games under one header item, tied to the free-device id cached in the common
 * settings. onResume reads that id, takes the device from DeviceInfoDistributor and, when it is
 * not there, fetches it, then sets the adapter again so list holders are rebuilt with it. loadPage
 * makes one request, and convertList puts a MdV2FreeDeviceCenterTop item before the first page's
 * data. The header holder is built once and kept, so onResume can ask it to refresh its recharge
 * tag.
 */
package com.solterix.spring.beta.biz.fragment.v2;

import android.view.View;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ListItem;
import com.solterix.spring.beta.biz.holder.v2.HdV2FreeDeviceCenterList;
import com.solterix.spring.beta.biz.holder.v2.HdV2FreeDeviceCenterTop;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2FreeDeviceCenterTop;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2HomePageList;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.content.ResultCallback2;
import com.solterix.spring.beta.content.device.DeviceInfoDistributor;
import com.solterix.spring.beta.content.settings.CacheFactory;
import com.solterix.spring.beta.service.api.GameInfoApi;

import java.util.ArrayList;
import java.util.List;

public class FreeDeviceCenterFragment extends AbsFmV2RecyclerBase {
    /**
     * Kept after its first creation so onResume can reach the header; it stays null until a header
     * row has been created.
     */
    private HdV2FreeDeviceCenterTop topHolder;
    /**
     * Both are set in onResume and passed to each list holder as it is built.
     */
    private String deviceId;
    private BnV2Device device;


    @Override
    public BaseHolder2 createViewHolder(View contentView, int viewType) {
        switch (viewType) {
            case R.layout.item_v2_free_device_center_top:
                // Later requests for this view type return the same instance instead of building a
                // new one.
                if (topHolder == null)
                    topHolder = new HdV2FreeDeviceCenterTop(contentView, getActivity());
                return topHolder;
            case R.layout.item_v2_home_page_list:
                // List holders take device as it is when they are built; when the fetch in onResume
                // returns, the adapter is set again so that new holders are built with it.
                return new HdV2FreeDeviceCenterList(contentView, deviceId, device);
        }
        // Any other view type gets no holder.
        return null;
    }

    @Override
    protected void loadPage(int page, int size, boolean topPage) {
        // The loading view is hidden again in convertList on success and in onFailure on error.
        showLoadingView();
        GameInfoApi.getFreeGameList(new ListHttpCallback<MdV2HomePageList>(MdV2HomePageList.class, topPage) {


            @Override
            protected List<? extends ListItem> convertList(List<MdV2HomePageList> data) {
                hideLoadingView();
                List<ListItem> list = new ArrayList<>();
                // the first page starts with the header item
                if (topPage) {
                    MdV2FreeDeviceCenterTop top = new MdV2FreeDeviceCenterTop();
                    list.add(top);
                    list.addAll(data);
                    return list;
                }
                // With topPage false the base conversion is used unchanged; since load more and
                // refresh are both off, only the first page is expected here.
                return super.convertList(data);
            }

            @Override
            public void onFailure(Exception e, int code, String errorMsg) {
                super.onFailure(e, code, errorMsg);
                hideLoadingView();
            }
        });

    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the header may not be created yet, so the refresh is skipped.
        if (topHolder != null) topHolder.refreshRechargeTag();
        deviceId = CacheFactory.getCommonCache().getFreeDeviceId();
        // With no cached id, no lookup or fetch is made and device keeps its previous value.
        if (!CommonUtils.isNullOrEmpty(deviceId)) {
            device = DeviceInfoDistributor.getDevice(deviceId);
            // A null result means the device is not held locally, so it is fetched by id and the
            // result arrives asynchronously.
            if (device == null) {
                DeviceInfoDistributor.fetchDevices(new ResultCallback2() {
                    public void onDevicesLoaded(List<BnV2Device> devices) {
                        hideLoadingView();
                        // A null or empty list leaves device unchanged and the adapter untouched;
                        // only the first device in the list is used.
                        if (devices != null && !devices.isEmpty()) {
                            device = devices.get(0);
                            // Setting the adapter again makes new list holders, which take device.
                            getRecyclerView().setAdapter(getAdapter());
                        }
                    }

                    @Override
                    public void onFailure(Exception e, int code, String errorMsg) {
                        hideLoadingView();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // The success payload is cast to a raw List and handed to onDevicesLoaded.
                        onDevicesLoaded((List) o);
                    }

                }, deviceId);
            }
        }

    }
}
