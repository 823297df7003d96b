/*
 * A list row that holds only an add-device button. On tap it shows the loading state and calls
 * DeviceApi.addDevice. On success it registers the returned device with DeviceInfoDistributor,
 * inserts it into the adapter right after this row, and passes it on as an item message. On
 * failure it hides the loading state and shows the server message, if there is one.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.fragment.v2.DeviceListFragment;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Device;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.content.device.DeviceInfoDistributor;
import com.solterix.spring.beta.network.http.HttpCallback2;
import com.solterix.spring.beta.network.http.HttpCallback3;
import com.solterix.spring.beta.service.api.DeviceApi;

public class HdV2DeviceAdd extends BaseHolder2<MdV2Device> implements IHdV2MoveableDevice{

    private LinearLayout mLlAdd;
    private LocalBroadcastManager mIocalBroadcastManager;

    public HdV2DeviceAdd(View view) {
        super(view);
    }

    @Override
    public int getTopOffsetScreenImage() {
        return 0;
    }

    @Override
    protected void init(View view) {
        mLlAdd=view.findViewById(R.id.ll_add);
    }

    @Override
    protected void set(final Activity act, final ItemAdapter adapter, final MdV2Device mdData, final int position) {
        mLlAdd.setOnClickListener(new View.OnClickListener() {


            // Builds a callback that toasts the server message on failure, and on success toasts
            // the added-device text and broadcasts a refresh to both device list receivers.
            @Deprecated
            private HttpCallback3 getSimpleCallback() {
                return new HttpCallback3() {

                    @Override
                    public void onFailure(Exception e, int code, String msg) {
                        super.onFailure(e, code, msg);
                        if(msg != null) {
                            ToastUtils.show(act, msg);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        ToastUtils.show(act,act.getResources().getString(R.string.string_title_fragment_homedevicecenter_device_addsucces));
                        // The local broadcast manager is created lazily on the first success and
                        // then kept on the holder for later adds.
                        if(mIocalBroadcastManager==null)
                            mIocalBroadcastManager = LocalBroadcastManager.getInstance(act);
                        // Both broadcasts carry isRefresh as the string "1", so receivers must
                        // read it as a String extra and not as an int.
                        Intent intent = new Intent("FmV2DevicesList");
                        intent.putExtra("isRefresh", "1");
                        mIocalBroadcastManager.sendBroadcast(intent);
                        Intent intentEmpty2 = new Intent(DeviceListFragment.EMPTY_ACTION);
                        intentEmpty2.putExtra("isRefresh", "1");
                        mIocalBroadcastManager.sendBroadcast(intentEmpty2);
                    }
                };
            }

            @Override
            public void onClick(View v) {
                // The loading state is shown before the request, so every branch of the callback
                // must dismiss it.
                showLoading();
                DeviceApi.addDevice(new HttpCallback2<BnV2Device>(BnV2Device.class) {
                    @Override
                    public void onFailure(Exception e, int code, String msg) {
                        super.onFailure(e, code, msg);
                        // If the failure carries no message, the loading state is still dismissed
                        // but no toast appears.
                        dismissLoading();
                        if(msg != null) {
                            ToastUtils.show(act, msg);
                        }
                    }

                    @Override
                    public void onResponse(BnV2Device obj) {
                        // The device is registered with the distributor before the list changes,
                        // so anything that reacts to the new row can already find it there.
                        DeviceInfoDistributor.addDevice(obj);
                        // The new device goes directly below the add row: with this row at
                        // position 3, it is inserted at 4.
                        adapter.insertItem(position+1,new MdV2Device(obj));
                        // The new device is handed on through the holder's item message with code
                        // 32.
                        sendItemMessage(32,obj);
                        dismissLoading();
                    }
                });
            }
        });
    }
}
