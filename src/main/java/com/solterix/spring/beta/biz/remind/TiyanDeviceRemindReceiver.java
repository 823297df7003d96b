/*
 * Handles TIYAN_DEVICE_REMIND broadcasts tagged "tiyan_device" by fetching a trial-device tip and
 * showing its text in the recharge prompt. Each tip kind is shown once, tracked by a flag in the
 * other-action report cache: type 1 has its own flag and any other type shares a second one. A
 * broadcast arriving within 500 ms of the previous one is dropped before any request is made.
 */
package com.solterix.spring.beta.biz.remind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solterix.spring.AppContext;
import com.solterix.spring.beta.biz.activity.v2.AcDgToRecharge;
import com.solterix.spring.beta.biz.mdata.bean.BnDeviceTiyanTips;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.content.settings.CacheFactory;
import com.solterix.spring.beta.network.http.HttpCallback2;
import com.solterix.spring.beta.service.api.DeviceApi;

public class TiyanDeviceRemindReceiver extends BroadcastReceiver {
    String tag;
    /**
     * Static, so the 500 ms window is shared by all instances of this receiver but kept apart from
     * FreeDeviceRemindReceiver's window.
     */
    public static long lastClickTime;

    // true only if more than 500 ms have passed since the previous call
    public static boolean canTriggerNow() {
        long currentTime = System.currentTimeMillis();
        boolean canTrigger = currentTime - lastClickTime > 500;
        lastClickTime = currentTime;
        return canTrigger;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "TIYAN_DEVICE_REMIND":
                // The debounce runs before the tag is read, so a quick repeat is dropped whatever
                // its tag.
                if (!canTriggerNow()) {
                    return;
                }
                tag = intent.getStringExtra("tag");
                switch (tag) {
                    case "tiyan_device":
                        DeviceApi.getTrialDeviceTip(new HttpCallback2(BnDeviceTiyanTips.class) {
                            public void onTips(BnDeviceTiyanTips bean) {
                                // Any missing level of the tip, including its type, drops it
                                // silently; this also keeps the unboxing of type below from
                                // meeting null.
                                if (bean == null || bean.getTips() == null || bean.getTips().getTip() == null || bean.getTips().getType() == null) {
                                    return;
                                }
                                String str = bean.getTips().getTip();
                                Integer type = bean.getTips().getType();
                                // Type 1 goes to the first-tip flag; every other value, such as 2,
                                // uses the second-tip flag.
                                if (type == 1) {
                                    if (CacheFactory.getOtherActionReportCache().isTipShown()) {
                                        return;
                                    }
                                    String name = CommonUtils.getRunningActivityName(AppContext.getAppContext(), 0);
                                    // The flag is set only when the prompt actually opens. If the
                                    // recharge screen is already in front, the tip stays unshown
                                    // and a later broadcast can show it.
                                    if (!name.equals("com.solterix.spring.beta.biz.activity.v2.AcDgToRecharge")) {
                                        AcDgToRecharge.start(AppContext.getAppContext(), str,0);
                                        CacheFactory.getOtherActionReportCache().markTipShown();
                                    }
                                } else {
                                    if (CacheFactory.getOtherActionReportCache().isSecondTipShown()) {
                                        return;
                                    }
                                    String name = CommonUtils.getRunningActivityName(AppContext.getAppContext(), 0);
                                    if (!name.equals("com.solterix.spring.beta.biz.activity.v2.AcDgToRecharge")) {
                                        AcDgToRecharge.start(AppContext.getAppContext(), str,0);
                                        CacheFactory.getOtherActionReportCache().markSecondTipShown();
                                    }
                                }
                            }

                            @Override
                            public void onResponse(Object o) {
                                onTips((BnDeviceTiyanTips) o);
                            }
                        });
                        break;
                }
                break;
        }
    }
}
