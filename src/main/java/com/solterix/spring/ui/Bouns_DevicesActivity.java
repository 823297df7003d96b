/*
 * Lists the user's paid devices so a prize from a message can be applied to one. The message ids,
 * meal type and card flag come from the launching intent, and the device list comes from
 * DeviceApi.getOwnDevices with free and null entries dropped. Tapping a device either explains why
 * it does not qualify or calls MsgCenterApi.receiveByDevice, and a success dialog ends the screen
 * with result code 3001.
 */
package com.solterix.spring.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.solterix.spring.R;
import com.solterix.spring.adapter.BonusDeviceAdapter;
import com.solterix.spring.beta.biz.dialog.ExplainDialog;
import com.solterix.spring.beta.biz.mdata.bean.BnV2SimpleDevice;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.content.device.DeviceInfoDistributor;
import com.solterix.spring.beta.network.http.HttpCallback3;
import com.solterix.spring.beta.network.http.JsonCallback;
import com.solterix.spring.beta.service.api.DeviceApi;
import com.solterix.spring.beta.service.api.MsgCenterApi;
import com.solterix.spring.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class Bouns_DevicesActivity extends Activity {
	private ListView devicesRadioGroup;
	private ImageView close;
	private int meal = 0;// meal：设备类型
	/**
	 * Chooses which eligibility rule onDeviceItemClick applies.
	 */
	private  boolean cardUse;

	private BonusDeviceAdapter adapter;

	/**
	 * Identify the message whose prize is claimed; 0 when the intent lacks them.
	 */
	private int msgid,msgtype;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflate = getLayoutInflater();
		setContentView(inflate.inflate(R.layout.devices_pop, null));

		devicesRadioGroup = findViewById(R.id.lv_shebei);
		close = findViewById(R.id.close);

		Intent intent = getIntent();
		msgid = intent.getIntExtra("msgid",0);
		msgtype = intent.getIntExtra("msgtype",0);
		meal = intent.getIntExtra("mealtype", 0);
		cardUse = intent.getBooleanExtra("card_use_type",false);//卡券的类型

		close.setOnClickListener(v -> onCloseClick(v));

		DeviceApi.getOwnDevices(new JsonCallback<BnV2SimpleDevice>(BnV2SimpleDevice.class) {
            @Override
            public void onHandledSuccess(List<BnV2SimpleDevice> bnDevices) {
                // Only non-null devices that are not free are listed; the adapter and the click
                // handler share this filtered list, so positions match.
                List<BnV2SimpleDevice> paidDevices = new ArrayList<>();
                for (BnV2SimpleDevice device : bnDevices) {
                    if (device != null && !device.isFreeDevice()) {
                        paidDevices.add(device);
                    }
                }
                showDevices(paidDevices);
            }
        });
	}

    private void showDevices(List<BnV2SimpleDevice> bnDevices) {
        adapter = new BonusDeviceAdapter(Bouns_DevicesActivity.this, bnDevices,meal,cardUse,R.layout.item_bouns_devices_new);
        devicesRadioGroup.setAdapter(adapter);
        devicesRadioGroup.setOnItemClickListener((parent, view, position, id) -> onDeviceItemClick(bnDevices, parent, view, position, id));
    }

    /**
     * With cardUse, a device with any vip type is refused when meal is set: vip type 2 with meal 1
     * shows the explanation, while vip type 0 is claimed. Without cardUse, a device is claimed
     * when it is an experience device, when its vip type equals meal or is 0, or when meal is 0;
     * vip type 2 with meal 1 and no experience is refused.
     */
    private void onDeviceItemClick(List bnDevices, AdapterView<?> parent, View view, int position, long id) {
        ExplainDialog dialog2;
        if(cardUse){
            if(((BnV2SimpleDevice) bnDevices.get(position)).getDevice().getVip_type() != 0 && meal!=0){
                dialog2 = new ExplainDialog(Bouns_DevicesActivity.this, 3,getResources().getString(R.string.bouns_devices_toast));
                dialog2.show();
            } else {
                receiveDevice(((BnV2SimpleDevice) bnDevices.get(position)).getDevice_id());
            }
        } else {
            if(((BnV2SimpleDevice) bnDevices.get(position)).getDevice().is_experience() || ((BnV2SimpleDevice) bnDevices.get(position)).getDevice().getVip_type() == meal || ((BnV2SimpleDevice) bnDevices.get(position)).getDevice().getVip_type()==0 || meal == 0){
                receiveDevice(((BnV2SimpleDevice) bnDevices.get(position)).getDevice_id());
            } else {
                dialog2 = new ExplainDialog(Bouns_DevicesActivity.this, 3,getResources().getString(R.string.bouns_devices_toast));
                dialog2.show();
            }
        }
    }

    private void onCloseClick(View v) {
		finish();
	}

	/**
	 * Claims the message's prize for this device; a failure toasts only a non-empty server
	 * message.
	 */
	private void receiveDevice(final String deviceId) {
		MsgCenterApi.receiveByDevice(msgid, msgtype, deviceId, new HttpCallback3() {
            @Override
            public void onFailure(Exception e, int code, String msg) {
                if (!CommonUtils.isNullOrEmpty(msg)) {
                    ToastUtils.show(Bouns_DevicesActivity.this, msg);
                }
            }

            @Override
			public void onSuccess() {
				// Falls back to a fixed notice when the reply has no message, and prefetches fresh
				// info for the device just credited.
				showResultDialog(getMsg() != null ? getMsg() : "您领取的时长已经添加到该设备", true);
				DeviceInfoDistributor.prefetchDevices(new String[]{deviceId});
			}
		});
	}

	/**
	 * finish decides whether confirming also closes the screen; receiveDevice passes true.
	 */
	protected void showResultDialog(String msg, final boolean finish) {
        DialogUtils.newMessageDialog(Bouns_DevicesActivity.this, getString(R.string.string_dialog_title_hint_warm), msg, (dialog, which) -> onWarnConfirmed(finish, dialog, which)).show();
    }

    private void onWarnConfirmed(boolean finish, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (finish) {
            // Result code 3001 reports a successful claim to the launching activity.
            setResult(3001);
            finish();
        }
    }

    @Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
