/*
 * Registers each activity with ActivityStack on create and removes it on destroy, hides the
 * support action bar, and reports pause and resume to MobclickAgent. On resume of a logged-in user
 * it waits 800 ms and, if HomeStartupManager.tiyanNum is positive, reminders are enabled and no
 * trial device runs, registers a local remind receiver and broadcasts to it once. Posted work goes
 * through a lazily made SafeHandler that holds the activity weakly and drops messages once it is
 * finishing or destroyed.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.solterix.spring.ActivityStack;
import com.solterix.spring.beta.biz.home.HomeStartupManager;
import com.solterix.spring.beta.biz.remind.TiyanDeviceRemindReceiver;
import com.solterix.spring.beta.content.AccountDelegate;
import com.solterix.spring.beta.content.settings.CacheFactory;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {
    IntentFilter intentFilter;
    LocalBroadcastManager broadcastManager;
    Intent remindIntent;
    private SafeHandler<? extends BaseActivity> handler = null;

    TiyanDeviceRemindReceiver deviceReceiver = null;

    private boolean registered = false;

    /**
     * Registers the receiver before sending, so it gets this first TIYAN_DEVICE_REMIND intent; the
     * registered flag keeps one receiver per instance for onDestroy to unregister.
     */
    public void registerDeviceRemind() {
        if (!registered) {
            registered = true;
            broadcastManager = LocalBroadcastManager.getInstance(this);
            remindIntent = new Intent("TIYAN_DEVICE_REMIND");
            remindIntent.putExtra("tag", "tiyan_device");
            deviceReceiver = new TiyanDeviceRemindReceiver();
            intentFilter = new IntentFilter();
            intentFilter.addAction("TIYAN_DEVICE_REMIND");
            broadcastManager.registerReceiver(deviceReceiver, intentFilter);
            broadcastManager.sendBroadcast(remindIntent);
        }
    }

    /**
     * Made on first use; onDestroy also calls it, so there is always a handler to clear.
     */
    protected SafeHandler<? extends BaseActivity> getHandler() {
        if (handler == null)
            handler = new SafeHandler<>(BaseActivity.this);
        return handler;
    }

    protected void postDelayed(int delayMillis, Runnable task) {
        if (task == null)
            return;
        getHandler().postDelayed(task, delayMillis);
    }

    public void onMessage(Message msg) {
    }

    public static class SafeHandler<T extends BaseActivity> extends Handler {
        private WeakReference<T> activityRef = null;

        SafeHandler(T activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * When the reference is cleared or the activity is finishing or destroyed, the whole queue
         * is purged so no other pending work runs later.
         */
        private boolean isActivityAlive() {
            boolean isAlive = true;
            if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing() || activityRef.get().isDestroyed()) {
                isAlive = false;
                removeCallbacksAndMessages(null);
            }
            return isAlive;
        }

        void clear() {
            activityRef.clear();
            removeCallbacksAndMessages(null);
        }

        /**
         * Handler routes both posted Runnables and messages through dispatchMessage, so this check
         * stops either kind from reaching a dead activity.
         */
        @Override
        public void dispatchMessage(Message msg) {
            if (!isActivityAlive())
                return;

            super.dispatchMessage(msg);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (msg == null)
                return;
            activityRef.get().onMessage(msg);
        }

        /**
         * post, postDelayed and sendMessage all end here, so a dead activity gets false and
         * nothing is queued.
         */
        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            return isActivityAlive() && super.sendMessageAtTime(msg, uptimeMillis);
        }
    }

    protected void post(Runnable task) {
        postDelayed(0, task);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().addActivity(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }


    @Override
    protected void onDestroy() {
        // Clearing first purges pending tasks and breaks the weak link before the activity is torn
        // down.
        getHandler().clear();
        ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
        if (registered) {
            registered = false;
            broadcastManager.unregisterReceiver(deviceReceiver);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The conditions are read when the delayed task runs, not at resume; repeated resumes
        // cannot register twice because registerDeviceRemind checks its flag.
        if (AccountDelegate.isLoggedIn())
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (HomeStartupManager.tiyanNum > 0 && CacheFactory.getCommonCache().isRemindEnabled() && !CacheFactory.getOtherActionReportCache().isTrialDeviceRunning()) {
                        registerDeviceRemind();
                    }
                }
            }, 800);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
