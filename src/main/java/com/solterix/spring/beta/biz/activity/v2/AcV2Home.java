/*
 * Runs the app's home screen: a bottom bar switches a single content area between the device list
 * and the account page, and a hidden homepage tab is also added to the bar. onCreate registers for
 * EventBus events and two local broadcast receivers, builds the bar, then loads account info and
 * selects the device tab (1) or the account tab (2). Each onResume asks for pay status. That
 * result sets the recharge flags, pushes them into whichever fragments exist, and then opens
 * either the first-registration trial dialog or a coupon request. The coupon outcome decides
 * between showing the coupon dialog and starting the device guide. payDialog, couponDialog and
 * couponPending are shared across these callbacks, and most dialog steps check isShowing() on them
 * before acting.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;

import com.solterix.spring.R;
import com.solterix.spring.bean.CouponsBean;
import com.solterix.spring.bean.EventBusBean;
import com.solterix.spring.bean.PayStatusBean;
import com.solterix.spring.beta.biz.bin.HomeDots;
import com.solterix.spring.beta.biz.home.HomeStartupManager;
import com.solterix.spring.beta.biz.dialog.CouponsDialog;
import com.solterix.spring.beta.biz.dialog.FreeTrailDialog;
import com.solterix.spring.beta.biz.fragment.v2.AccountFragment;
import com.solterix.spring.beta.biz.fragment.v2.HomeDeviceCenterFragment;
import com.solterix.spring.beta.biz.fragment.v2.HomePageFragment2;
import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo;
import com.solterix.spring.beta.biz.remind.FreeDeviceRemindReceiver;
import com.solterix.spring.beta.biz.view.CvV2HomeBottomBar;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.content.AccountDelegate;
import com.solterix.spring.beta.content.AppInitializer;
import com.solterix.spring.beta.content.FragmentFactory;
import com.solterix.spring.beta.content.settings.CacheFactory;
import com.solterix.spring.beta.network.http.HttpCallback2;
import com.solterix.spring.beta.network.http.ErrorHandler;
import com.solterix.spring.beta.service.api.DeviceApi;
import com.solterix.spring.beta.service.api.InfoApi;
import com.solterix.spring.beta.service.biz.UT;
import com.solterix.spring.util.AssistCountHelper;
import com.solterix.spring.yp_hard_code.channel.ChannelAliases;
import com.wang.avi.AVLoadingIndicatorView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the Handler.Callback that the device list fragment is given in createFragment, and as
 * the FragmentFactory that builds the fragments for each tab tag.
 */
public class AcV2Home extends UiBaseActivity implements Handler.Callback, FragmentFactory {
    /**
     * Registered in registerReceivers during onCreate and unregistered in onDestroy, together with
     * the two receivers below.
     */
    private LocalBroadcastManager localBroadcastManager;
    private HomeReceiver homeReceiver;
    private IntentFilter homeFilter;
    private FreeDeviceRemindReceiver remindReceiver;
    private IntentFilter remindFilter;
    /**
     * Set by the first back press and cleared by handler2 2000 ms later. While it is true, the
     * next back press finishes the activity.
     */
    private boolean exitPending;
    /**
     * Stays null until createFragment builds the device list. Every push of recharge or box state
     * checks it for null first.
     */
    HomeDeviceCenterFragment deviceListFragment;

    /**
     * Used only to schedule the reset of exitPending after a back press.
     */
    private Handler handler2 = new Handler();

    private CvV2HomeBottomBar bottomBar;
    /**
     * Created eagerly, so dot and badge updates can reach it before its tab is shown.
     * createFragment returns this same instance for AccountFragment.TAG.
     */
    private AccountFragment homeFragment = new AccountFragment();
    HomePageFragment2 secondaryFragment;

    /**
     * Last values passed to updateStatus. createFragment replays them into fragments that are
     * built later.
     */
    boolean status = true;
    String pageTag;

    /**
     * Created once in onResume. The event handlers and coupon callbacks call isShowing() on it.
     */
    CouponsDialog couponDialog;

    /**
     * Index of the next image for nextGuideStep. It starts at 1 because showGuideOnce already
     * shows res[0].
     */
    int guideStep = 1;
    private View guideView;

    /**
     * Trial dialog that loadPayStatus opens on first registration. The "showCoupons" event sets it
     * back to null.
     */
    FreeTrailDialog payDialog = null;
    /**
     * Recharge flag from the last pay-status response. It decides the account tab's tag icon,
     * whether the device list can refresh, and, together with firstRecharge, the coupon mode.
     */
    boolean recharged = false;
    /**
     * Starts true and is set back to true on logout. It is pushed into both fragments as their
     * recharge status.
     */
    boolean hasRecharge = true;
    boolean firstRecharge = false;
    boolean couponPending = false;
    /**
     * Set by showGuideWhenReady when the device list is not the current fragment.
     */
    boolean guideDeferred = false;
    /**
     * When true, the next successful pay-status response clicks tab 1 and then clears this flag.
     */
    boolean pendingSwitchToDevice = false;

    private void initBottomBar() {
        bottomBar = findViewById(R.id.home_bottom_bar);
        // Tabs are added in the order homepage, device, mine. onTabSelected treats index 1 as the
        // device list and 2 as the account page, and the homepage tab is hidden by
        // setVisible(false).
        bottomBar
                .addTab(new CvV2HomeBottomBar.TabItem(
                        R.drawable.ic_tab_homepage_checked,
                        R.drawable.ic_tab_homepage_unchecked,
                        R.color.color_text_bottom_bar_item_checked,
                        R.color.color_text_bottom_bar_item_unchecked,
                        getString(R.string.string_text_home_bottom_bar_item_homepage),
                        false).setVisible(false))
                .addTab(new CvV2HomeBottomBar.TabItem(
                        R.drawable.ic_tab_device_checked,
                        R.drawable.ic_tab_device_unchecked,
                        R.color.color_text_bottom_bar_item_checked,
                        R.color.color_text_bottom_bar_item_unchecked,
                        getString(R.string.string_text_home_bottom_bar_item_device),
                        true))
                .addTab(new CvV2HomeBottomBar.TabItem(
                        R.drawable.ic_tab_usercenter_checked,
                        R.drawable.ic_tab_usercenter_unchecked,
                        R.color.color_text_bottom_bar_item_checked,
                        R.color.color_text_bottom_bar_item_unchecked,
                        getString(R.string.string_text_home_bottom_bar_item_mine),
                        false))
                .setTabListener(new CvV2HomeBottomBar.TabListener() {
                    @Override
                    public void onTabSelected(int tabIndex) {
                        if (AccountDelegate.isLoggedIn()) {
                            // Only when isLoggedIn() returns true. After 500 ms the trial count
                            // and cache flags are read again before registering the reminder, so
                            // the check sees the state at that moment rather than at the tap.
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if (HomeStartupManager.tiyanNum > 0
                                            && CacheFactory.getCommonCache().canShowTiyan() && !CacheFactory.getOtherActionReportCache().isTypeTwo()) {
                                        registerDeviceRemind();
                                    }
                                }
                            }, 500);
                        }

                        // Calls the static enableAuto on any tab selection once the device list
                        // fragment exists, not only when tab 1 is chosen.
                        if (deviceListFragment != null) {
                            HomeDeviceCenterFragment.enableAuto();
                        }
                        // The qualifier is needed here. An unqualified call would resolve to this
                        // listener's own onTabSelected and call itself again.
                        AcV2Home.this.onTabSelected(tabIndex);
                    }

                    @Override
                    public boolean shouldInterceptTab(int tabIndex) {
                        // Tab 1 while isLoggedIn() is false opens AcV2Login with request code 1
                        // instead. The true result is reported to the bar as an interception.
                        boolean b = tabIndex == 1 && !AccountDelegate.isLoggedIn();

                        if (b) {
                            AcV2Login.start(AcV2Home.this, 1);
                        }

                        return b;
                    }
                });
    }

    /**
     * Applies status bar styling, tracking and fragment switching for tabs 1 and 2. Any other
     * index, including the hidden homepage tab 0, does nothing.
     */
    private void onTabSelected(int index) {
        switch (index) {
            case 1:
                setStatusBarColor(Color.WHITE);

                showFragment(HomeDeviceCenterFragment.TAG);
                setLightStatusBar(false);
                UT.NavigationTrack.selectDeviceTab();

                // While isLoggedIn() is true the device guide is tried on every switch to tab 1;
                // the cache in showGuideOnce decides whether it appears.
                if (AccountDelegate.isLoggedIn()) {
                    showGuideWhenReady();
                }
                // The tag icon is hidden on the device tab and shown on the account tab only when
                // recharged is true.
                bottomBar.setTagIconVisibility(false);
                break;
            case 2:
                setStatusBarDarkMode(getWindow(), false);
                setStatusBarColor(ActivityCompat.getColor(AcV2Home.this, R.color.day_colorPrimaryDark));
                UT.NavigationTrack.selectAccountTab();
                showFragment(AccountFragment.TAG);
                setLightStatusBar(true);
                if (recharged) {
                    bottomBar.setTagIconVisibility(true);
                }
                break;
        }
    }

    /**
     * Both receivers are registered with LocalBroadcastManager, so they only get broadcasts sent
     * inside this process. The FREE_DEVICE_REMIND receiver is the target of the intents that
     * onEventBus sends.
     */
    private void registerReceivers() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        homeReceiver = new HomeReceiver();
        homeFilter = new IntentFilter();
        homeFilter.addAction("AcV2Home#");
        localBroadcastManager.registerReceiver(homeReceiver, homeFilter);

        remindReceiver = new FreeDeviceRemindReceiver();
        remindFilter = new IntentFilter();
        remindFilter.addAction("FREE_DEVICE_REMIND");
        localBroadcastManager.registerReceiver(remindReceiver, remindFilter);
    }

    /**
     * Handles the AcV2Home# action registered in registerReceivers by reading its isLogin and
     * back_where extras.
     */
    private class HomeReceiver extends BroadcastReceiver {

        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("AcV2Home#")) {
                String isLogin = intent.getStringExtra("isLogin");
                String backWhere = intent.getStringExtra("back_where");
                if (isLogin.equals("loginsuccess")) {

                }
            }
        }

    }

    /**
     * Static, so it is shared by every caller of isNotRepeatedClick across instances.
     */
    public static long lastClickTime;

    // returns false when called again within 500 ms
    public static boolean isNotRepeatedClick() {
        long l = System.currentTimeMillis();
        boolean is = true;
        if (l - lastClickTime > 500) {
            is = true;
        } else {
            is = false;
        }
        lastClickTime = l;
        return is;
    }

    /**
     * setContentView must run before initBottomBar, because the bar is found by id. Receivers are
     * registered before anything can send to them. loadAccountInfo runs last because it selects a
     * tab through the bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInitializer.initialize(this);
        setStatusBarColor(Color.WHITE);
        setContentView(R.layout.ac_v2_home);
        EventBus.getDefault().register(this);

        registerReceivers();
        initBottomBar();
        HomeStartupManager.onHomeAttached(this);

        loadAccountInfo();
    }

    /**
     * When isLoggedIn() is false, the account tab is selected at once with no request. Otherwise
     * the loading view shows until the fetch, and any refresh after it, reports back.
     */
    private void loadAccountInfo() {
        // 首次更新账号信息
        if (!AccountDelegate.isLoggedIn()) {
            updateBottomBarTab();
            return;
        }

        showLoading2();

        AccountDelegate.fetchAccountInfo(new HttpCallback2<BnAccountInfo>(BnAccountInfo.class) {

            private void retryLoadAccount() {
                // A successful first fetch only triggers a refresh. With an empty token2 no
                // refresh is made, and the loading is hidden and the tab selected directly.
                if (!CommonUtils.isNullOrEmpty(AccountDelegate.getToken())) {
                    // Success and failure of the refresh both end by hiding the loading view and
                    // selecting a tab. A failure also toasts desc when it is non-empty.
                    AccountDelegate.refreshAccountInfo(new HttpCallback2<BnAccountInfo>(BnAccountInfo.class) {
                        @Override
                        public void onResponse(BnAccountInfo bnAccountInfo) {

                            hideLoading();
                            updateBottomBarTab();
                        }

                        @Override
                        public void onFailure(Exception error, int code, String desc) {
                            hideLoading();

                            if (!CommonUtils.isNullOrEmpty(desc)) {

                                ToastUtils.show(AcV2Home.this, desc);
                            }

                            updateBottomBarTab();


                        }
                    });
                } else {
                    hideLoading();
                    updateBottomBarTab();
                }
            }

            @Override
            public void onResponse(BnAccountInfo bnAccountInfo) {
                retryLoadAccount();
            }

            @Override
            public void onFailure(Exception error, int code, String desc) {
                hideLoading();
                // Codes that ErrorHandler.isNeedLogin accepts skip the toast and leave the
                // tab unselected here.
                if (!ErrorHandler.isNeedLogin(code)) {
                    if (!CommonUtils.isNullOrEmpty(desc)) {

                        ToastUtils.show(AcV2Home.this, desc);
                    }
                    updateBottomBarTab();
                }
            }
        });
    }

    /**
     * Selects tab 1 (devices) when isLoggedIn() is true, otherwise tab 2 (account).
     */
    private void updateBottomBarTab() {
        bottomBar.selectTab(AccountDelegate.isLoggedIn() ? 1 : 2);
    }

    /**
     * Undoes the EventBus and both local receiver registrations made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        localBroadcastManager.unregisterReceiver(homeReceiver);
        localBroadcastManager.unregisterReceiver(remindReceiver);
    }

    /**
     * Only message 16 whose obj string equals HomeDeviceCenterFragment.AUTO_TAG triggers the
     * manual-refresh guide. Returning true reports every message as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 16 && msg.obj != null && CommonUtils.equalsSafe(msg.obj.toString(), HomeDeviceCenterFragment.AUTO_TAG)) {
            showManualRefreshGuide();
        }

        return true;
    }

    /**
     * HomeDots reports each dot through the lambda, and onHomeDotChanged routes it to the bottom
     * bar or the account page.
     */
    public void applyHomeDots() {
        HomeDots.applyDots((name, isOpen, needPointTime) -> onHomeDotChanged(name, isOpen, needPointTime));
    }

    private void setHomeDot(HomeDots.NAME name, boolean isOpen) {
        homeFragment.updateFuncBadge(name, isOpen);
    }

    /**
     * ACCOUNT sets the bottom-bar dot on tab 2. The account-page keys are deferred with
     * runWhenVisible, so they land on the page only once it is visible. ACCOUNT_WALLET drives the
     * wallet badge. Any other key is ignored.
     */
    private void onHomeDotChanged(HomeDots.NAME key, boolean isOpen, int needPointTime) {
        switch (key) {
            case ACCOUNT:
                setBottomDot(AccountFragment.TAG, isOpen);
                break;
            case ACCOUNT_MSG:
            case ACCOUNT_ANNOUNCE:
            case ACCOUNT_RECHARGE:
            case ACCOUNT_SHARE_MONEY:
            case ACCOUNT_SHAREBOX:
                homeFragment.runWhenVisible(() -> setHomeDot(key, isOpen));
                break;
            case ACCOUNT_WALLET:
                homeFragment.runWhenVisible(() -> updateRecharge(isOpen));
                break;
        }
    }

    /**
     * Only AccountFragment.TAG changes a dot, the one on tab 2. A HomePageFragment2.TAG changes
     * nothing.
     */
    public void setBottomDot(String tag, boolean isOpen) {
        if (CommonUtils.equalsSafe(tag, AccountFragment.TAG)) {
            bottomBar.setTabDot(2, isOpen);
        } else if (CommonUtils.equalsSafe(tag, HomePageFragment2.TAG)) {

        }

    }

    /**
     * Stores the values before pushing them, so a fragment created later gets the same state from
     * createFragment.
     */
    public void updateStatus(boolean status, String pageTag) {
        this.status = status;
        this.pageTag = pageTag;

        if (secondaryFragment != null) {
            secondaryFragment.setBoxState(this.status, pageTag);
        }

        if (deviceListFragment != null) {
            deviceListFragment.boxController.updateVisibility(this.status, pageTag);
        }
    }

    /**
     * Cases that break go on to send the chosen intent as a local broadcast. "showCoupons" and
     * "switch_to_device" return before that step. A tag that matches no case leaves intent null,
     * so nothing is sent.
     */
    @Subscribe
    public void onEventBus(EventBusBean eventBusBean) {
        if (eventBusBean != null) {
            String tag = eventBusBean.getTag();
            Intent intent = null;
            switch (tag) {
                case "logout":

                    // Logout shows the tag icon, resets hasRecharge to true in both fragments, and
                    // sends stop_remind to the reminder receiver.
                    bottomBar.setTagIconVisibility(true);
                    hasRecharge = true;
                    if (secondaryFragment != null) {
                        secondaryFragment.updateRechargeStatus(hasRecharge);
                    }
                    if (deviceListFragment != null) {
                        deviceListFragment.boxController.setRechargeStatus(hasRecharge);
                    }


                    intent = new Intent("FREE_DEVICE_REMIND");
                    intent.putExtra("tag", "stop_remind");

                    break;
                case "showCoupons":
                    //展示优惠券
                    payDialog = null;
                    // The pending flag makes the next coupon response show its list in mode 0 and
                    // skip the per-key check. requestCoupons always runs here because payDialog was
                    // just cleared.
                    couponPending = true;
                    if (payDialog == null) {
                        requestCoupons();
                    }
                    return;
                case "switch_to_device":
                    bottomBar.selectTab(1);
                    return;
                case "free_device_is_running":
                    // Both free-device events pass through the shared 500 ms window and are
                    // dropped while either dialog is showing. Because they share lastClickTime, a
                    // start followed within 500 ms by a stop sends only the start.
                    if (isNotRepeatedClick() && (payDialog == null || !payDialog.isShowing()) && !couponDialog.isShowing()) {


                        intent = new Intent("FREE_DEVICE_REMIND");
                        intent.putExtra("tag", "start_to_remind");
                    }
                    break;
                case "free_device_is_not_running":
                    if (isNotRepeatedClick() && (payDialog == null || !payDialog.isShowing()) && !couponDialog.isShowing()) {
                        intent = new Intent("FREE_DEVICE_REMIND");
                        intent.putExtra("tag", "stop_remind");
                    }
                    break;
            }

            // The broadcast reaches remindReceiver, which registerReceivers set up for the
            // FREE_DEVICE_REMIND action.
            if (intent != null) {
                localBroadcastManager.sendBroadcast(intent);
            }
        }
    }


    /**
     * Logs the call and otherwise defers to the framework's restore.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        System.out.println("AcHome -> onRestoreInstanceState");

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        System.out.println("AcHome -> onSaveInstanceState");
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * The coupon dialog is built once, but pay status is requested on every resume, so the trial
     * and coupon flow can run each time the activity returns. When isLoggedIn() is false, the
     * homepage fragment is refreshed with the current hasRecharge.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (couponDialog == null) {
            couponDialog = new CouponsDialog(this);
        }

        HomeStartupManager.showHomeDialogs(this, bottomBar, homeFragment);

        applyHomeDots();
        loadPayStatus();

        if (!AccountDelegate.isLoggedIn() && secondaryFragment != null) {
            secondaryFragment.updateRechargeStatus(hasRecharge);
        }

    }

    /**
     * Every tag maps to the same container, so each shown fragment takes the place of the previous
     * one in a single area.
     */
    @Override
    public int getPageIndex(String tag) {
        return R.id.content_container;
    }

    //一共有3个fragment
    @Override
    public Fragment createFragment(String tag) {
        // devices list
        if (CommonUtils.equalsSafe(tag, HomeDeviceCenterFragment.TAG)) {
            deviceListFragment = new HomeDeviceCenterFragment();
            deviceListFragment.setHandlerCallback(this);
            deviceListFragment.setRefreshable(recharged);
            deviceListFragment.boxController.setRechargeStatus(hasRecharge);
            deviceListFragment.boxController.updateVisibility(status, pageTag);
            return deviceListFragment;
        }

        if (CommonUtils.equalsSafe(tag, HomePageFragment2.TAG)) {
            secondaryFragment = new HomePageFragment2();
            secondaryFragment.updateRechargeStatus(hasRecharge);
            secondaryFragment.setBoxState(status, pageTag);
            return secondaryFragment;
        }
        //user center
        if (CommonUtils.equalsSafe(tag, AccountFragment.TAG)) {
            return homeFragment;
        }

        // default
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // The current fragment sees every result first. After that, request code 1909 with
        // RESULT_OK and BACK_TO_DEVICE_LIST set to true clicks tab 1.
        Fragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 1909 && resultCode == RESULT_OK && data != null) {
            boolean backToDeviceList = data.getBooleanExtra("BACK_TO_DEVICE_LIST", false);
            if (backToDeviceList) {
                bottomBar.clickTab(1);
            }
        }
    }

    /**
     * The back key never reaches super.onKeyDown, so only the second press within the window
     * finishes the activity. For example, a press at 0 ms shows the toast, and a press at 1500 ms
     * finishes. A press at 2500 ms instead counts as a first press again.
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!exitPending) {
                exitPending = true;
                ToastUtils.show(this,
                        getResources().getString(R.string.string_toast_activity_home_againexit));
                handler2.postDelayed(() -> resetExitPending(), 2000);
            } else {
                this.finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void resetExitPending()
    {
        this.exitPending = false;
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings a running home instance to the front and removes the
     * activities above it. The calling activity is finished afterwards.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, AcV2Home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    // -------------------  guides -------------------

    private void showAutoRefreshGuide(View view) {
        showGuide(HomeDeviceCenterFragment.AUTO_TAG, new int[]{R.drawable.img_v2_guide_device_list_auto_refresh}, this::onGuideClick);
    }

    /**
     * Always passes isOnce as true, so the tag is marked in the cache as soon as its first image
     * is shown.
     */
    private void showGuide(String tag, int[] res, View.OnClickListener listener) {
        showGuideOnce(tag, res, true, listener);
    }

    /**
     * Only res[0] is shown here, and later images are left to the click listener. With isOnce
     * false the tag is not marked, so the guide can return while shouldShowGuide still accepts it.
     * The manual and auto-refresh guides share the AUTO_TAG key.
     */
    private void showGuideOnce(String tag, int[] res, boolean isOnce, View.OnClickListener listener) {
        if (CacheFactory.getCommonCache().shouldShowGuide(tag)) {
            guideView = findViewById(R.id.view_guide);
            guideView.setBackgroundResource(res[0]);
            guideView.setVisibility(View.VISIBLE);
            guideView.setOnClickListener(listener);
            if (isOnce) {
                CacheFactory.getCommonCache().markGuideShown(tag);
            }

        }
    }

    /**
     * With three images, showGuideOnce shows res[0]. The first tap shows res[1] and sets guideStep
     * to 2, the second shows res[2] and sets it to 3, and the third tap hides the guide.
     */
    private void nextGuideStep(int[] res, View view) {
        if (guideStep < res.length) {
            guideView.setBackgroundResource(res[guideStep]);
            guideStep++;
        } else {
            hideGuide();
        }
    }

    private void showDeviceGuide() {
        final int[] res = new int[]{R.drawable.img_v2_guide_device_list_one, R.drawable.img_v2_guide_device_list_two, R.drawable.img_v2_guide_device_list_three};
        showGuide(HomeDeviceCenterFragment.TAG, res, view -> nextGuideStep(res, view));
    }

    private void onGuideClick(View view) {
        hideGuide();
    }

    private void showManualRefreshGuide() {
        if (AccountDelegate.isLoggedIn()) {
            // Only when isLoggedIn() is true. Tapping this guide opens the auto-refresh guide.
            showGuideOnce(HomeDeviceCenterFragment.AUTO_TAG, new int[]{R.drawable.img_v2_guide_device_list_manual_refresh}, false, this::showAutoRefreshGuide);
        }
    }

    /**
     * guideView is null until a guide has been shown once, hence the check.
     */
    private void hideGuide() {
        if (guideView != null) {
            guideView.setVisibility(View.GONE);
        }
    }

    /**
     * A failed request leaves the recharge flags and fragments unchanged, but still goes on to the
     * trial dialog or coupon step.
     */
    private void loadPayStatus() {
        DeviceApi.getRoot(new HttpCallback2<PayStatusBean>(PayStatusBean.class) {

            @Override
            public void onFailure(Exception error, int code, String desc) {
                super.onFailure(error, code, desc);
                // The first-registration flag is cleared right after the trial dialog opens, so
                // later loads go to the coupon request instead.
                if (CacheFactory.getBehaviorCache().isRegistFirst()) {
                    payDialog = new FreeTrailDialog(AcV2Home.this);
                    payDialog.show();
                    CacheFactory.getBehaviorCache().setRegistIsFirst(false);
                } else {
                    if (payDialog == null || !payDialog.isShowing()) {
                        requestCoupons();
                    }
                }
            }

            @Override
            public void onResponse(PayStatusBean obj) {
                // recharged and hasRecharge take the same value here. The logout event resets only
                // hasRecharge.
                recharged = obj.isIs_recharge();
                CacheFactory.getCommonCache().setRecharged(recharged);
                hasRecharge = obj.isIs_recharge();
                firstRecharge = obj.isFirst_recharge_type10();

                if (pendingSwitchToDevice) {
                    bottomBar.clickTab(1);
                    pendingSwitchToDevice = false;
                }


                if (secondaryFragment != null) {
                    secondaryFragment.updateRechargeStatus(hasRecharge);
                }
                if (deviceListFragment != null) {
                    deviceListFragment.boxController.setRechargeStatus(hasRecharge);
                    deviceListFragment.setRefreshable(obj.isIs_recharge());
                }

                // the pay dialog comes first; coupons only when it is not showing
                if (CacheFactory.getBehaviorCache().isRegistFirst()) {
                    payDialog = new FreeTrailDialog(AcV2Home.this);
                    payDialog.show();
                    CacheFactory.getBehaviorCache().setRegistIsFirst(false);

                } else if ((payDialog == null) || !payDialog.isShowing()) {
                    requestCoupons();
                }

            }

        });

    }

    /**
     * Each lookup is null-checked, so a missing view is skipped instead of being touched.
     */
    private void showLoading2() {
        View loading = findViewById(R.id.centerProgressBar);
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
            AVLoadingIndicatorView avi = loading.findViewById(R.id.avi);
            if (avi != null) {
                avi.b();
            }
        }
    }

    /**
     * Called through runWhenVisible for the ACCOUNT_WALLET dot.
     */
    private void updateRecharge(boolean display) {
        homeFragment.updateWalletBadge(display);
    }

    private void hideLoading() {
        View loading = findViewById(R.id.centerProgressBar);
        if (loading != null) {
            AVLoadingIndicatorView avi = loading.findViewById(R.id.avi);
            if (avi != null) {
                avi.a();
            }
            loading.setVisibility(View.GONE);
        }
    }

    /**
     * Returns before any request when ChannelAliases reports the third alias as present.
     */
    private void requestCoupons() {
        if (ChannelAliases.isChannelPresent(ChannelAliases.getThirdAlias())) {
            return;
        }

        // Coupons are requested only when isLoggedIn() returns true.
        if (AccountDelegate.isLoggedIn() == true) {
            InfoApi.giveCoupons(new HttpCallback2<CouponsBean>(CouponsBean.class) {
                @Override
                public void onResponse(CouponsBean obj) {
                    // The dialogs are checked again when the response arrives, because either may
                    // have opened while the request was in flight.
                    if (payDialog == null || !payDialog.isShowing()) {
                        if (couponDialog.isShowing()) {
                            return;
                        } else {
                            // With a list, the mode comes from couponPending or from a per-account
                            // key. The key is the mobile when it is longer than 1 and passes
                            // isMobileNumber, otherwise user_id. An unmarked key gives mode 2 when
                            // recharged and firstRecharge are both true, else 0, and then the key
                            // is marked. A marked key gives mode 0. For example, recharged=true,
                            // firstRecharge=true and an unmarked key give show(obj, 2).
                            if (obj.noNullList()) {

                                if (couponDialog == null) {
                                    couponDialog = new CouponsDialog(AcV2Home.this);

                                }
                                if (!couponPending) {
                                    if (AccountDelegate.getAccountInfo().getMobile().length() > 1 && AssistCountHelper.getInstance().isMobileNumber( AccountDelegate.getAccountInfo().getMobile())) {
                                        if (CacheFactory.getOtherActionReportCache().isOneDayExchange(AccountDelegate.getAccountInfo().getMobile()) == true){
                                            couponDialog.show(obj,0);
                                        }else {
                                            couponDialog.show(obj,(recharged && firstRecharge) ? 2:0);
                                            CacheFactory.getOtherActionReportCache().markOneDayExchange(AccountDelegate.getAccountInfo().getMobile());
                                        }

                                    } else if (AccountDelegate.getAccountInfo().getUser_id() != null) {
                                        if (CacheFactory.getOtherActionReportCache().isOneDayExchange(AccountDelegate.getAccountInfo().getUser_id()) == true){
                                            couponDialog.show(obj,0);
                                        }else {
                                            couponDialog.show(obj,(recharged && firstRecharge) ? 2:0);
                                            CacheFactory.getOtherActionReportCache().markOneDayExchange(AccountDelegate.getAccountInfo().getUser_id());
                                        }
                                    }
                                } else {
                                    couponDialog.show(obj, 0);
                                }
                                couponPending = false;

                                // If show(obj, mode) did not leave it showing, the plain show() is
                                // called. The first-registration flag is cleared as well.
                                if (!couponDialog.isShowing()) {
                                    couponDialog.show();
                                    CacheFactory.getBehaviorCache().setRegistIsFirst(false);
                                }

                            } else {
                                // An empty list shows a dialog only when nothing is pending, the
                                // key is unmarked, and recharged and firstRecharge are both true.
                                // In that case it uses mode 1 with a null list and marks the key.
                                // Otherwise nothing appears.
                                if (!couponPending) {
                                    if (AccountDelegate.getAccountInfo().getMobile().length() > 1 && AssistCountHelper.getInstance().isMobileNumber( AccountDelegate.getAccountInfo().getMobile())) {
                                        if (CacheFactory.getOtherActionReportCache().isOneDayExchange(AccountDelegate.getAccountInfo().getMobile()) == false){
                                            if (couponDialog == null) {
                                                couponDialog = new CouponsDialog(AcV2Home.this);

                                            }
                                            if (recharged && firstRecharge) {
                                                couponDialog.show(null, 1);
                                                if (!couponDialog.isShowing()) {
                                                    couponDialog.show();
                                                }
                                                CacheFactory.getOtherActionReportCache().markOneDayExchange(AccountDelegate.getAccountInfo().getMobile());
                                            }
                                        }

                                    } else {
                                        if (AccountDelegate.getAccountInfo().getUser_id() != null) {
                                            if (CacheFactory.getOtherActionReportCache().isOneDayExchange(AccountDelegate.getAccountInfo().getUser_id() ) == false){
                                                if (couponDialog == null) {
                                                    couponDialog = new CouponsDialog(AcV2Home.this);

                                                }
                                                if (recharged && firstRecharge) {

                                                    couponDialog.show(null, 1);
                                                    if (!couponDialog.isShowing()) {
                                                        couponDialog.show();
                                                    }
                                                    CacheFactory.getOtherActionReportCache().markOneDayExchange(AccountDelegate.getAccountInfo().getUser_id());
                                                }
                                            }

                                        }
                                    }
                                }
                                couponPending = false;
                                // Only the empty-list path falls through to the device guide, and
                                // only when no coupon dialog is showing.
                                if (couponDialog == null || !couponDialog.isShowing()) {
                                    showGuideWhenReady();
                                }
                            }
                        }
                    }


                }

                // On failure, the same rules as the empty-list path decide whether mode 1 is
                // shown, after which the device guide is tried.
                @Override
                public void onFailure(Exception error, int code, String desc) {
                    super.onFailure(error, code, desc);
                    if (payDialog == null || !payDialog.isShowing()) {
                        if(!couponPending){
                            if (AccountDelegate.getAccountInfo().getMobile().length() > 1 &&AssistCountHelper.getInstance().isMobileNumber( AccountDelegate.getAccountInfo().getMobile())) {
                                if (CacheFactory.getOtherActionReportCache().isOneDayExchange(AccountDelegate.getAccountInfo().getMobile()) == false){
                                    if (couponDialog == null) {
                                        couponDialog = new CouponsDialog(AcV2Home.this);

                                    }
                                    if (recharged && firstRecharge) {
                                        couponDialog.show(null, 1);
                                        if (!couponDialog.isShowing()) {
                                            couponDialog.show();
                                        }
                                        CacheFactory.getOtherActionReportCache().markOneDayExchange(AccountDelegate.getAccountInfo().getMobile());
                                    }
                                }

                            } else {
                                if (AccountDelegate.getAccountInfo().getUser_id() != null) {
                                    if (CacheFactory.getOtherActionReportCache().isOneDayExchange(AccountDelegate.getAccountInfo().getUser_id()) == false){
                                        if (couponDialog == null) {
                                            couponDialog = new CouponsDialog(AcV2Home.this);

                                        }
                                        if (recharged && firstRecharge) {
                                            couponDialog.show(null, 1);
                                            if (!couponDialog.isShowing()) {
                                                couponDialog.show();
                                            }
                                            CacheFactory.getOtherActionReportCache().markOneDayExchange(AccountDelegate.getAccountInfo().getUser_id());
                                        }
                                    }

                                }
                            }

                        }
                        couponPending = false;

                        if (couponDialog == null || !couponDialog.isShowing()) {
                            showGuideWhenReady();
                        }
                    }
                }


            });
        }

    }


    /**
     * The device guide shows only when the current fragment is the device list. Otherwise
     * guideDeferred is set instead.
     */
    private void showGuideWhenReady() {
        if (HomeDeviceCenterFragment.class.isInstance(getCurrentFragment())) {
            showDeviceGuide();
        } else {
            guideDeferred = true;
        }
    }
}
