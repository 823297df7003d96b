/*
 * Toolbar page that hosts one of two device child fragments: a grid (DeviceListFragment, tag
 * EMPTY_ACTION) or a list (DeviceListFragment2, tag "FmV2DevicesList"). Children are built through
 * createFragment and all go into a single container. initContent picks the child from the saved
 * view mode, requests activity data to show a floating button, and binds a FourYearsBoxController.
 * The toolbar buttons open a share dialog, refresh the current child by tap or toggle auto refresh
 * by double tap, swap grid and list while saving the mode, and open customer service. onResume
 * compares the account info and either clears and fully reloads whichever children exist or just
 * reloads them. The refreshing flag blocks new manual refreshes until a child's completion
 * callback resets it.
 */
package com.solterix.spring.beta.biz.fragment.v2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solterix.spring.R;
import com.solterix.spring.beta.biz.activity.v2.AcV2Login;
import com.solterix.spring.beta.biz.activity.v2.AcWebFourYears;
import com.solterix.spring.beta.biz.dialog.ShareDialog;
import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo;
import com.solterix.spring.beta.biz.mdata.bean.BnActivityWebCacheItem;
import com.solterix.spring.beta.biz.mdata.bean.BnChristmas2019;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.biz.view.CvFourYearsBoxLayout;
import com.solterix.spring.beta.biz.view.RadarIconView;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.content.AccountDelegate;
import com.solterix.spring.beta.content.FragmentFactory;
import com.solterix.spring.beta.content.ViewAnimations;
import com.solterix.spring.beta.content.WebAppCache;
import com.solterix.spring.beta.content.device.DeviceInfoDistributor;
import com.solterix.spring.beta.content.settings.CacheFactory;
import com.solterix.spring.beta.network.http.HttpCallback2;
import com.solterix.spring.beta.network.http.JsonCallback;
import com.solterix.spring.beta.service.api.ActivityApi;
import com.solterix.spring.beta.service.biz.UT;
import com.solterix.spring.beta.thirdparty.kf53.AcTest53Kf;
import com.solterix.spring.ui.ActivityNewActivityJv;
import com.solterix.spring.util.DensityUtil;
import com.solterix.spring.yp_hard_code.ActivityItemFilter;
import com.solterix.spring.yp_hard_code.YPSHardCodeITException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeDeviceCenterFragment  extends com.solterix.spring.beta.biz.fragment.v2.ToolbarFragment implements FragmentFactory {
    public static final String TAG = "j";
    public static final String AUTO_TAG = TAG + "_AUTO";
    public static boolean autoEnabled = false;
    private BnAccountInfo accountInfo;
    private ToolbarFragment.ToolbarConfig navConfig;
    /**
     * References set by createFragment. onDeviceUpdated, the double tap and the refresh paths use
     * them only when they are non-null.
     */
    private DeviceListFragment gridFragment;
    private DeviceListFragment2 deviceListFragment;
    private boolean refreshing;
    /**
     * Created by setHandlerCallback. Until it is set, the radar's sendMessage sends nothing.
     */
    private Handler handler;

    public static void enableAuto() {
        autoEnabled = true;
    }

    /**
     * 刷新按钮
     */
    private RadarIconView radarView = null;

    /**
     * Public so that state can be pushed in before bindBox runs; the stored values are applied
     * when the box is bound.
     */
    public FourYearsBoxController boxController = new FourYearsBoxController();

    public void onDeviceUpdated(int position, BnV2Device dev, String action) {
        // The action string selects the child: the list fragment replaces the device at position,
        // and the grid fragment adds it to its groups.
        if (CommonUtils.equalsSafe(action, "FmV2DevicesList")) {
            if (deviceListFragment != null)
                deviceListFragment.onDeviceChanged(position, dev);
        } else if (CommonUtils.equalsSafe(action, DeviceListFragment.EMPTY_ACTION)) {
            if (gridFragment != null)
                gridFragment.addDeviceToGroups(position, dev);
        }
    }

    public void setHandlerCallback(Handler.Callback callback) {
        this.handler = new Handler(callback);
    }

    public void setRefreshable(boolean refreshable) {
        // Writes the flag only while the fragment has an activity and is added.
        if (getActivity() == null) return;
        if (isAdded()) {
            CacheFactory.getBehaviorCache().setPayIsFirst(refreshable);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected View createRight2CustomView() {
        FrameLayout radarContainer = null;
        Context context = getContext();
        if (context != null) {
            int rightMargin = DensityUtil.dp2px(context, 5f);
            // The container side is the 18dp icon size divided by sin 45° (about 0.7071). If dp2px
            // gives 36px, that is 36 / 0.7071 ≈ 50.9, truncated to 50px.
            int iconWidthAndHeight = (int) ((1F * DensityUtil.dp2px(context, 18f)) / Math.sin(Math.toRadians(45)));
            final FrameLayout.LayoutParams frLayoutParams = new FrameLayout.LayoutParams(iconWidthAndHeight, iconWidthAndHeight);
            frLayoutParams.rightMargin = rightMargin;
            frLayoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            radarContainer = new FrameLayout(context);
            radarContainer.setLayoutParams(frLayoutParams);
            int refreshIconWidth = DensityUtil.dp2px(context, 9f);
            int refreshIconHeight = DensityUtil.dp2px(context, 11.5f);
            final ImageView refreshView = new ImageView(context);
            refreshView.setImageResource(R.drawable.ic_v3_refresh);
            FrameLayout.LayoutParams refreshIconLayout = new FrameLayout.LayoutParams(refreshIconWidth, refreshIconHeight);
            refreshIconLayout.gravity = Gravity.CENTER;
            refreshView.setLayoutParams(refreshIconLayout);
            final RadarIconView radar = new RadarIconView(context);
            radarView = radar;
            // The detector separates a confirmed single tap, reported only after the double-tap
            // timeout, from a double tap, so one gesture never does both.
            final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // A single tap logs the event, refreshes the current child, spins the refresh
                    // icon once over 600ms and notifies the handler.
                    UT.DeviceEvents.refreshScreenManual();
                    onRight2Click(radar);
                    ViewAnimations.startRotation(refreshView, 0f, 360f, 600, 0, null);
                    sendMessage();
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // A double tap flips auto refresh, saves it in the common cache, then starts
                    // or stops the grid's loader and the list's timer to match.
                    radar.toggleRadarable();
                    boolean roadable = radar.isRadarable();
                    CacheFactory.getCommonCache().setAutoRefresh(roadable);
                    if (roadable) {
                        UT.DeviceEvents.refreshScreenAuto();
                    } else {
                        UT.DeviceEvents.refreshScreenSemiauto();
                    }
                    sendMessage();
                    if (gridFragment != null) {
                        gridFragment.setLoaderEnabled(roadable);
                    }
                    if (deviceListFragment != null) {
                        deviceListFragment.setTimerRunning(roadable);
                    }
                    return true;
                }

                private void sendMessage() {
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        // Sent to the handler set through setHandlerCallback, with what 16 and
                        // AUTO_TAG as obj.
                        msg.what = 16;
                        msg.obj = AUTO_TAG;
                        msg.sendToTarget();
                    }
                }
            });
            // Starts from the saved auto-refresh setting, so the radar matches the children's
            // timer state after a restart.
            radar.setRadarable(CacheFactory.getCommonCache().isAutoRefresh());
            // Returns true for every event and feeds all of them to the detector, so the radar's
            // own click handling never runs.
            radar.setOnTouchListener((view, motionEvent) -> {
                gestureDetector.onTouchEvent(motionEvent);
                return true;
            });
            // -1 is MATCH_PARENT: the radar fills the container, and the refresh icon, added after
            // it, is drawn centered on top.
            FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(-1, -1);
            radar.setLayoutParams(containerLayoutParams);
            radarContainer.addView(radar);
            radarContainer.addView(refreshView);
        }
        // Null when there is no context, so no custom view is installed.
        return radarContainer;
    }

    @Override
    protected void initContent() {
        // The same isListMode value picks both the child tag and the matching toolbar icon.
        String tag = CacheFactory.getBehaviorCache().isListMode() ? "FmV2DevicesList" : DeviceListFragment.EMPTY_ACTION;
        showFragment(tag);
        setRight3Icon(CacheFactory.getBehaviorCache().isListMode() ? R.drawable.ic_v2_device_list_navi_left : R.drawable.ic_v2_device_list_navi_left_grid);

        ActivityApi.getActivityName(new JsonCallback<BnActivityWebCacheItem>(BnActivityWebCacheItem.class) {
            protected void hideFloatingButton() {
                findRootView(R.id.button_activity_home_floating_layout).setVisibility(View.GONE);
            }

            @Override
            protected List<BnActivityWebCacheItem> onCustomParssingArray(String data) throws JSONException {
                // The response is an object, and only its "list" array is handed to the base
                // parser.
                return super.onCustomParssingArray(new JSONObject(data).optJSONArray("list").toString());
            }

            @Override
            public void onFailure(Exception causes, int code, String msg) {
                super.onFailure(causes, code, msg);
                hideFloatingButton();
            }

            @Override
            public void onHandledSuccess(List<BnActivityWebCacheItem> data) {
                // The first item that is a share-reward item, with share reward enabled, shows the
                // floating button and ends the loop. Filter exceptions are printed and the loop
                // moves on. If no item matches, the button is hidden.
                for (BnActivityWebCacheItem item : data) {
                    if (item == null) continue;
                    try {
                        if (ActivityItemFilter.isShareRewardItem(item) && ActivityItemFilter.isShareRewardEnabled()) {
                            showFloatingActivity(item);
                            return;
                        }
                    } catch (YPSHardCodeITException e) {
                        e.printStackTrace();
                    }

                }
                hideFloatingButton();
            }


        });
        DeviceInfoDistributor.checkShareZeroBuy(getActivity());
        // The result is cast to BnChristmas2019 and passed to showChristmas.
        ActivityApi.isShowShareBox(new HttpCallback2(BnChristmas2019.class) {
            public void onChristmasLoaded(BnChristmas2019 christmas2019) {
                showChristmas(christmas2019);
            }

            @Override
            public void onFailure(Exception causes, int code, String msg) {
                super.onFailure(causes, code, msg);
            }

            @Override
            public void onResponse(Object result) {
                onChristmasLoaded((BnChristmas2019) result);
            }
        });
        // The box view is taken from this fragment's root, and the controller applies its stored
        // visibility and status to it.
        boxController.bindBox(getActivity(), (CvFourYearsBoxLayout) findRootView(R.id.cv_box_home_page_main));
    }

    private void showChristmas(BnChristmas2019 christmas2019) {
        // Shares the floating layout with showFloatingActivity. Whichever response arrives later
        // sets the click listener, and the activity request's hideFloatingButton can hide a button
        // this shows.
        if (christmas2019.isIs_show()) {
            View container = findRootView(R.id.button_activity_home_floating_layout);
            container.setVisibility(View.VISIBLE);
            ImageView floatingButton = (ImageView) findRootView(R.id.button_activity_home_floating);
            if (!CommonUtils.isNullOrEmpty(christmas2019.getIcon())) {
                Glide.with(getActivity()).load(christmas2019.getIcon()).into(floatingButton);
            }
            floatingButton.setOnClickListener((v) -> openShare(v));
            findRootView(R.id.button_activity_home_floating_close).setOnClickListener((v) -> hideView(container, v));
        }
    }

    @Override
    public ToolbarFragment.ToolbarConfig createToolbarConfig() {
        // Built once and cached, so later calls return the same config.
        if (navConfig == null) {
            navConfig = new ToolbarFragment.ToolbarConfig()
                    .setRight4Icon(R.drawable.ic_v2_device_list_customer_service)
                    .setRight3IconRes(R.drawable.ic_v2_device_list_navi_left)
                    .setRightIcon(R.drawable.ic_v2_device_center_share)
                    .setRight2Icon(R.drawable.ic_v2_device_list_refresh)
                    .setTitle(R.string.string_title_fragment_homedevicecenter_device)
                    .setTextColor(R.color.text_c_232323).setVisibility2(View.VISIBLE);
        }
        return navConfig;
    }

    private void openShare(View v) {
        UT.ActivityTrack.doubleDenier2019Activity();
        Intent shareIntent = new Intent(getActivity(), ActivityNewActivityJv.class);
        shareIntent.putExtra("actionShare", true);
        startActivity(shareIntent);
    }

    @Override
    public int getPageIndex(String tag) {
        // Every tag maps to the same container, so showing one child replaces the other.
        return R.id.content_container_fr;
    }

    @Override
    protected void onRightClick(View view) {
        if (getActivity() != null) {
            new ShareDialog(getActivity()).show();
        }
    }

    @Override
    public Fragment createFragment(String tag) {
        // Keeps a reference to each child it creates for later updates. An unknown tag yields
        // null.
        if (CommonUtils.equalsSafe(tag, DeviceListFragment.EMPTY_ACTION)) {
            gridFragment = new DeviceListFragment();
            gridFragment.setCallbacks(this);
            return gridFragment;
        } else if (CommonUtils.equalsSafe(tag, "FmV2DevicesList")) {
            deviceListFragment = new DeviceListFragment2();
            deviceListFragment.setListener(this);
            return deviceListFragment;
        }
        return null;
    }

    @Override
    protected void onRight2Click(View view) {
        // Ignores the tap while the flag is set.
        if (refreshing) return;
        Fragment cur = getCurrentFragment();
        // Refreshes the current child with its own delayed-load method, using a delay of 0. The
        // completion callback clears refreshing.
        if (DeviceListFragment2.class.isInstance(cur)) {
            DeviceListFragment2 list = (DeviceListFragment2) cur;
            list.loadDevicesDelayed(0, false, true, this::onRefreshDone);
        } else if (DeviceListFragment.class.isInstance(cur)) {
            DeviceListFragment grid = (DeviceListFragment) cur;
            grid.refreshDelayed(0, false, true, this::resetRefreshing);
        }
    }

    private void resetRefreshing() {
        refreshing = false;
    }

    private void onRefreshDone() {
        refreshing = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        System.out.println("AcHome#FmHomeDeviceCenter -> onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRight3Click(View view) {
        // Switches to the other mode and sets that mode's icon. The saved view mode is 1 for the
        // grid and 0 for the list.
        if (DeviceListFragment2.class.isInstance(getCurrentFragment())) {
            setRight3Icon(R.drawable.ic_v2_device_list_navi_left_grid);
            showFragment(DeviceListFragment.EMPTY_ACTION);
            CacheFactory.getBehaviorCache().setDeviceViewMode(1);
        } else {
            setRight3Icon(R.drawable.ic_v2_device_list_navi_left);
            showFragment("FmV2DevicesList");
            CacheFactory.getBehaviorCache().setDeviceViewMode(0);
        }
    }

    @Override
    protected void onRight4Click(View view) {
        // 53KF接入点
        startActivity(new Intent(getActivity(), AcTest53Kf.class));
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        System.out.println("AcHome#FmHomeDeviceCenter -> onRestoreInstanceState");
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        BnAccountInfo newToken = AccountDelegate.getAccountInfo();
        // accountInfo starts null, so what the first resume does depends on
        // BnAccountInfo.isChanged.
        boolean changed = BnAccountInfo.isChanged(accountInfo, newToken);
        if (changed) {
            accountInfo = newToken;
        }
        // Both tags are looked up because either child may exist. After an account change the data
        // is cleared and fully reloaded; otherwise it is reloaded with a delay of 0 and no
        // callback.
        Fragment frV1 = getChildFragmentManager().findFragmentByTag(DeviceListFragment.EMPTY_ACTION);
        if (frV1 != null) {
            if (changed) {
                ((DeviceListFragment) frV1).clearData();
                ((DeviceListFragment) frV1).doRefresh();
            } else {
                ((DeviceListFragment) frV1).refreshDelayed(0, false, true, null);
            }
        }
        Fragment frV2 = getChildFragmentManager().findFragmentByTag("FmV2DevicesList");
        if (frV2 != null) {
            if (changed) {
                System.out.println("Refreshed because token changed");
                ((DeviceListFragment2) frV2).clearData();
                ((DeviceListFragment2) frV2).doRefresh();
            } else {
                ((DeviceListFragment2) frV2).loadDevicesDelayed(0, false, true, null);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the radar animation before the fragment is destroyed.
        if (radarView != null) radarView.stopAnimation();
        super.onDestroy();
    }

    //---------------------------------------- Floating Activity

    private static void hideView(View container, View v) {
        container.setVisibility(View.GONE);
    }

    private void showFloatingActivity(BnActivityWebCacheItem item) {
        if (item == null) return;
        View container = findRootView(R.id.button_activity_home_floating_layout);
        container.setVisibility(View.VISIBLE);
        // The listener captures item, so a click opens the item that matched in onHandledSuccess.
        findRootView(R.id.button_activity_home_floating).setOnClickListener((View v) -> onFloatingActivityClick(item, v));
        findRootView(R.id.button_activity_home_floating_close).setOnClickListener(v -> HomeDeviceCenterFragment.hideViewOnClick(container, v));
    }

    private static void hideViewOnClick(View container, View v) {
        container.setVisibility(View.GONE);
    }


    private void onFloatingActivityClick(BnActivityWebCacheItem item, View v) {
        UT.ActivityTrack.shareToGetPaidHomeButton();
        // Type 6 opens AcWebFourYears with the item's URL. Every other type goes through
        // WebAppCache with the item's id, version and zip.
        if (item.type == 6) {
            AcWebFourYears.start(getActivity(), item.web_url);
        } else {
            WebAppCache.openWebApp(getActivity(), item.web_url, item.id, item.version, item.zip);
        }
    }

    /**
     * Holds the box's URL, visibility and recharge status, which can be set before a view is bound
     * and are applied by bindBox.
     */
    public static class FourYearsBoxController {
        String fourYearsUrl;
        private CvFourYearsBoxLayout boxView;
        boolean visible = true;
        boolean rechargeStatus = false;

        private void onBoxClick(Activity activity, View v) {
            UT.ActivityTrack.rechargeBoxActivity();
            // When the box reports it is complete, a click opens either login or the url,
            // depending on isLoggedIn(). Otherwise the box is moved back to its position.
            if (boxView.getShowStatusComplete()) {
                if (!AccountDelegate.isLoggedIn())
                    AcV2Login.start(activity, 0);
                else
                    AcWebFourYears.start(activity, fourYearsUrl);
            } else {
                boxView.resetPosition();
            }
        }

        private void bindBox(Activity activity, CvFourYearsBoxLayout box) {
            // The click listener captures activity, so taps open login or the web page from the
            // activity passed here.
            this.boxView = box;
            boxView.setRechageStatus(rechargeStatus);
            boxView.setOnClickListener((view) -> onBoxClick(activity, view));
            boxView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /**
         * The value is always stored. While the box is bound and isLoggedIn() is false, the box
         * shows true whatever the argument. bindBox applies the stored value as is.
         */
        public void setRechargeStatus(boolean status) {
            rechargeStatus = status;
            if (boxView != null) {
                if (!AccountDelegate.isLoggedIn()) {
                    boxView.setRechageStatus(true);
                } else {
                    boxView.setRechageStatus(status);
                }
                // The flag is set on every update, but only while a box is bound.
                boxView.setFlag(true);
            }
        }

        public void updateVisibility(boolean visible, String url) {
            // The stored URL is read when the box is clicked, so a later update changes where the
            // next click goes.
            this.visible = visible;
            this.fourYearsUrl = url;
            if (boxView != null) {
                boxView.setVisibility(this.visible ? View.VISIBLE : View.GONE);
            }
        }
    }
}
