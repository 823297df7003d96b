/*
 * Opens the recharge prompt about globalRate minutes after a FREE_DEVICE_REMIND broadcast tagged
 * "start_to_remind"; the tag "stop_remind" cancels the pending run. The prompt is skipped while
 * the stream screen or the prompt itself is in front, or while a trial device runs. Scheduling
 * uses this receiver instance's own Handler.
 */
package com.solterix.spring.beta.biz.remind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.solterix.spring.AppContext;
import com.solterix.spring.R;
import com.solterix.spring.beta.biz.activity.v2.AcDgToRecharge;
import com.solterix.spring.beta.biz.home.HomeStartupManager;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.content.settings.CacheFactory;

public class FreeDeviceRemindReceiver extends BroadcastReceiver {
    String tag;
    Context context;
    public static long lastClickTime;

    // true only if more than 500 ms have passed since the previous call
    public static boolean canTriggerNow() {
        long currentTime = System.currentTimeMillis();
        // The timestamp updates even when the call is refused. For example, calls at 0, 300 and
        // 700 ms: the second is refused (300 ms) and so is the third (400 ms since 300).
        boolean canTrigger = currentTime - lastClickTime > 500;
        lastClickTime = currentTime;
        return canTrigger;
    }

    /**
     * Bound to the looper of the thread that constructs the receiver; removeCallbacks only reaches
     * runnables posted through this handler.
     */
    Handler handler = new Handler();
    Runnable remindRunnable = new Runnable() {
        @Override
        public void run() {
            if (!canTriggerNow()) {
                return;
            }
            //在云游戏界面不弹广告
            String name = CommonUtils.getRunningActivityName(AppContext.getAppContext(), 0);
            if (name.equals("com.solterix.spring.beta.biz.activity.stream2.AcGameStreamCommon2")) {
                return;
            }
            if(CacheFactory.getOtherActionReportCache().isTrialDeviceRunning()) {
                return;
            }
            // Both branches open the same prompt; the last argument is 1 when reminding is
            // disabled in the common cache and 0 when it is enabled.
            if (!CacheFactory.getCommonCache().isFreeDeviceRemindEnabled()) {
                String nameMain = CommonUtils.getRunningActivityName(AppContext.getAppContext(), 0);
                if (!nameMain.equals("com.solterix.spring.beta.biz.activity.v2.AcDgToRecharge")) {
                    AcDgToRecharge.start(AppContext.getAppContext(), AppContext.getAppContext().getResources().getString(R.string.dg_free_device_interval_remind),1);
                } else {
                    return;
                }
            } else {
                String nameMain = CommonUtils.getRunningActivityName(AppContext.getAppContext(), 0);
                if (!nameMain.equals("com.solterix.spring.beta.biz.activity.v2.AcDgToRecharge")) {
                    AcDgToRecharge.start(AppContext.getAppContext(), AppContext.getAppContext().getResources().getString(R.string.dg_free_device_interval_remind),0);
                } else {
                    return;
                }
            }
            // Clears any further queued run of this runnable once the prompt has been opened.
            handler.removeCallbacks(this);
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        switch (intent.getAction()) {
            case "FREE_DEVICE_REMIND":
                tag = intent.getStringExtra("tag");
                switch (tag) {
                    case "start_to_remind":
                        if (HomeStartupManager.globalRate > 0) {
                            // Converts minutes to milliseconds, e.g. a globalRate of 5 delays
                            // 300000 ms. A rate of zero or below cancels any pending run instead.
                            handler.postDelayed(remindRunnable, HomeStartupManager.globalRate * 60 * 1000);
                        } else {
                            handler.removeCallbacks(remindRunnable);
                        }
                        break;
                    case "stop_remind":
                        if (handler != null) {
                            handler.removeCallbacks(remindRunnable);
                        }
                        break;
                }
                break;
        }
    }
}
