/*
 * Shows one game device on a pre-start page with a screen-image holder, a toolbar with a
 * finish-offline toggle, and a panel whose fragment is chosen by three rotating buttons. The start
 * methods pass a device id, the tapped item's top position and two animation flags as extras.
 * onCreate loads the device from DeviceInfoDistributor and builds buttons, toolbar and layout only
 * if the device is found. Device updates of type 3 are merged into deviceModel and redraw the
 * views. The first window focus plays the enter animation, and finish picks a simple exit, a plain
 * close when no device loaded, or an animated exit that opens the home activity when it ends.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.fragment.v2.DeviceLogFragment;
import com.solterix.spring.beta.biz.fragment.v2.GameReminderFragment;
import com.solterix.spring.beta.biz.fragment.v2.GameTaskFragment;
import com.solterix.spring.beta.biz.fragment.v2.WebFragment;
import com.solterix.spring.beta.biz.holder.v2.HdV3DevicePreStartScreenImage;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Device;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.content.AccountDelegate;
import com.solterix.spring.beta.content.ContentConstants;
import com.solterix.spring.beta.content.CompoundButtonUtils;
import com.solterix.spring.beta.content.CounterTimer;
import com.solterix.spring.beta.content.FragmentFactory;
import com.solterix.spring.beta.content.ViewAnimations;
import com.solterix.spring.beta.content.device.DeviceActions;
import com.solterix.spring.beta.content.device.DeviceInfoDistributor;
import com.solterix.spring.beta.network.http.HttpCallback3;
import com.solterix.spring.beta.service.biz.UT;

public class AcV2GamePreStart extends UiBaseActivity implements DeviceInfoDistributor.Listener, FragmentFactory {
    /**
     * Key under which this page registers with DeviceInfoDistributor and unregisters in
     * unregisterAndReport.
     */
    public static final String TAG = AcV2GamePreStart.class.getSimpleName();
    private static final String ITEM_DEVICE_INFO = "item_v2_device_info";
    private static final String ITEM_DEVICE_LOCATION_TOP = "item_v2_device_location_top";
    private static final String ITEM_GAME_PRE_START_ANIM_SIMPLE_IN = "item_v2_game_pre_start_anim_simple_in";
    private static final String ITEM_GAME_PRE_START_ANIM_SIMPLE_OUT = "item_v2_game_pre_start_anim_simple_out";
    /**
     * Set when the animated exit starts so repeated finish calls don't start it again; cleared in
     * onExitAnimEnd.
     */
    private boolean exiting;
    private boolean firstFocus = true;
    /**
     * Set by requestDeviceStatus and consumed by the next matching device update, which reloads
     * the task list once.
     */
    private boolean refreshPending = false;
    /**
     * itemAtTop and itemOffset are computed in initLayout and read by both animations.
     */
    private boolean itemAtTop;
    private int itemOffset;
    private View itemContainer, contentWrapper, rootBackground;
    private HdV3DevicePreStartScreenImage screenImage;
    /**
     * Stays null until initScreenImage runs, which is why startCounter and stopCounter check it.
     */
    private CounterTimer counterTimer;
    private ButtonGroup buttonGroup;
    private MdV2Device deviceModel;
    /**
     * Only assigned when the task-list fragment is created, so it stays null when the reminder
     * panel is used instead.
     */
    private GameTaskFragment taskFragment;

    /**
     * One panel choice: tabKey names the fragment for showFragment and createFragment, text labels
     * a side button, v2GameTitle becomes the list title while the choice is in front, and the
     * icons are used on the left or right button.
     */
    private static class ButtonInfo {
        private int leftIconRes;
        private int rightIconRes;
        private String tabKey;
        private String text;
        private String v2GameTitle;

        ButtonInfo(String tabKey, String text, String str, int leftIconRes, int rightIconRes) {
            this.tabKey = tabKey;
            this.text = text;
            this.v2GameTitle = str;
            this.leftIconRes = leftIconRes;
            this.rightIconRes = rightIconRes;
        }
    }


    /**
     * Slot 0 of buttons is the panel shown, slot 1 labels the left button and slot 2 the right
     * one; the same array is rewritten in place and returned by every method.
     */
    private static class ButtonGroup {
        private ButtonInfo[] buttons = new ButtonInfo[3];

        private ButtonInfo first, second, third;

        private ButtonGroup(ButtonInfo first, ButtonInfo second, ButtonInfo third) {
            this.first = first;
            this.second = second;
            this.third = third;
            resetOrder();
        }

        private void resetOrder() {
            buttons[0] = first;
            buttons[1] = second;
            buttons[2] = third;
        }

        /**
         * Brings the second choice to the front, or restores the start order if it is already
         * there: [A,B,C] becomes [B,A,C], [C,B,A] becomes [B,A,C], and [B,A,C] goes back to
         * [A,B,C].
         */
        ButtonInfo[] cycleForward() {
            if (buttons[0] == first || buttons[0] == third) {
                ButtonInfo[] buttons = this.buttons;
                buttons[0] = second;
                buttons[1] = first;
                buttons[2] = third;
            } else {
                resetOrder();
            }
            return buttons;
        }

        /**
         * Brings the third choice to the front, or restores the start order if it is already
         * there: [A,B,C] and [B,A,C] become [C,B,A], and [C,B,A] goes back to [A,B,C].
         */
        ButtonInfo[] cycleBackward() {
            if (buttons[0] == first || buttons[0] == second) {
                ButtonInfo[] buttons = this.buttons;
                buttons[0] = third;
                buttons[1] = second;
                buttons[2] = first;
            } else {
                resetOrder();
            }
            return buttons;
        }

        ButtonInfo[] getButtons() {
            return buttons;
        }
    }

    /**
     * Opens the page with the full fade and slide animations.
     */
    public static void start(Activity activity, String id, int top) {
        startWithOptions(activity, id, top, false, false);
    }

    public static void startWithOptions(Activity activity, String id, int top,
                                        boolean simpleIn, boolean simpleOut) {
        // Only API level 26 launches this class; every other level launches
        // AcV2GamePreStartCompat, a subclass that adds no members.
        Intent intent = new Intent(activity,
                Build.VERSION.SDK_INT == 26
                        ? AcV2GamePreStart.class : AcV2GamePreStartCompat.class);
        intent.putExtra(ITEM_DEVICE_INFO, id);
        // initLayout subtracts the status bar height from this position before using it.
        intent.putExtra(ITEM_DEVICE_LOCATION_TOP, top);
        intent.putExtra(ITEM_GAME_PRE_START_ANIM_SIMPLE_IN, simpleIn);
        intent.putExtra(ITEM_GAME_PRE_START_ANIM_SIMPLE_OUT, simpleOut);
        activity.startActivity(intent);
    }

    @Override
    protected View createContentView() {
        @SuppressLint("InflateParams")
        View content = LayoutInflater.from(this)
                .inflate(R.layout.view_v2_navi_bar_common, null);
        ImageView left = content.findViewById(R.id.toolbar_action_button_left);
        TextView right = content.findViewById(R.id.toolbar_action_button_right_txt);
        left.setImageResource(R.drawable.ic_navi_back_arrow);
        left.setOnClickListener(this::onBackClick);
        left.setVisibility(View.VISIBLE);
        right.setVisibility(View.GONE);
        setStatusBarBgResource(R.drawable.shape_home_device_navi_bg_gradient);
        return content;
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After result 10010, and only when the task list exists, the device is fetched again so
        // the list reloads once the update arrives.
        if (requestCode == 10010) {
            if (taskFragment != null) {
                requestDeviceStatus();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int in, out;
        // A simple entry slides this page up while the old page fades out; otherwise both pages
        // fade.
        if (isSimpleEnterAnim()) {
            in = R.anim.anim_v2_slide_up_in;
            out = android.R.anim.fade_out;
        } else {
            in = R.anim.anim_v2_fade_in;
            out = R.anim.anim_v2_fade_out;
        }
        overridePendingTransition(in, out);
        // Removed again by unregisterAndReport when finish runs.
        DeviceInfoDistributor.registerListener(TAG, this);
        setContentView(R.layout.ac_v2_game_pre_start);
        // When the device is missing, loadDevice has already opened home and buttonGroup,
        // deviceModel and the stored views stay null.
        if (loadDevice()) {
            initButtonGroup();
            initToolbar();
            initLayout();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopCounter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startCounter();
    }

    @Override
    public void onWindowFocusChanged(boolean focus) {
        // Runs only on the first gain of focus; clearing firstFocus stops later focus changes from
        // replaying the entry.
        if (focus && firstFocus) {
            firstFocus = false;
            if (!isSimpleEnterAnim()) {
                playEnterAnimation();
            } else {
                bindDefaultButtons();
            }
        }
    }

    private void playEnterAnimation() {
        // Fields are copied to locals so the end callback uses the values from when the animation
        // started.
        View itemContainer = this.itemContainer;
        View contentWrapper = this.contentWrapper;
        View rootBackground = this.rootBackground;
        boolean isTop = this.itemAtTop;
        ViewAnimations.fadeIn(rootBackground);
        // The moving item travels from itemOffset back to 0, so with offset 240 it starts 240
        // pixels lower and settles in place while the background fades in.
        ViewAnimations.animateTranslationY(itemContainer, getItemOffset(), 0,
                animator -> onEnterAnimEnd(isTop, contentWrapper, animator));
    }

    /**
     * Reverses the entry: the item goes from 0 back to itemOffset, and the home activity opens
     * when that ends.
     */
    private void playExitAnimation() {
        View itemContainer = this.itemContainer;
        View contentWrapper = this.contentWrapper;
        View rootBackground = this.rootBackground;
        boolean isTop = this.itemAtTop;
        ViewAnimations.fadeOut(rootBackground);
        // Content below a top item slides down by its own measured height; otherwise it just
        // fades.
        if (!isTop) {
            ViewAnimations.fadeOut(contentWrapper);
        } else {
            ViewAnimations.translateY(
                    contentWrapper, 0, contentWrapper.getMeasuredHeight());
        }
        ViewAnimations.animateTranslationY(itemContainer, 0, getItemOffset(),
                animator -> onExitAnimEnd(animator));
    }

    private void onEnterAnimEnd(boolean isTop, View contentWrapper, Animator animator) {
        // Buttons are bound only after the item settles, then the content slides up for a top item
        // or fades in otherwise.
        bindDefaultButtons();
        if (isTop) {
            ViewAnimations.slideInUp(contentWrapper);
        } else {
            ViewAnimations.fadeIn(contentWrapper);
        }
    }

    private void onExitAnimEnd(Animator animator) {
        openHome();
        overridePendingTransition(R.anim.anim_v2_fade_in, R.anim.anim_v2_fade_out);
        // Cleared so a later finish call can run the animated exit again.
        exiting = false;
    }

    @Override
    public void onDevicesChanged(int type, BnV2Device... devices) {
        // Only type 3 updates are handled; other types and empty arrays are ignored.
        if (type == 3) {
            if (CommonUtils.isEmptyArray(devices)) {
                return;
            }
            MdV2Device deviceModel = this.deviceModel;
            // Stops at the first update whose device id matches the loaded device.
            for (BnV2Device device : devices) {
                if (!CommonUtils.hasNull(device, deviceModel) && deviceModel.getDevice() != null
                        && CommonUtils.equalsSafe(device.getDeviceId(), deviceModel.getDevice().getDeviceId())) {
                    deviceModel.getDevice().isOnline();
                    // Merges the update into the model, then redraws the screen image and the
                    // toggle.
                    deviceModel.mergeDeviceInfo(device);
                    deviceModel.getDevice().isOnline();
                    refreshViews();
                    // The pending reload waits while no task list exists and is consumed by the
                    // first update after it does.
                    if (refreshPending) {
                        if (taskFragment != null) {
                            refreshPending = false;
                            taskFragment.reload(device, false);
                        }
                    }
                    return;
                }
            }
        }
    }

    private int getItemOffset() {
        return itemOffset;
    }

    private void requestDeviceStatus() {
        MdV2Device deviceModel = this.deviceModel;
        if (deviceModel != null) {
            BnV2Device device = deviceModel.getDevice();
            if (device != null) {
                // Set before the fetch so the resulting update knows to reload the task list.
                refreshPending = true;
                DeviceInfoDistributor.prefetchDevices(device.getDeviceId());
            }
        }
    }

    private void reportDevice() {
        MdV2Device deviceModel = this.deviceModel;
        if (deviceModel != null) {
            DeviceInfoDistributor.evictDevices(deviceModel.getDevice());
        }
    }

    private void refreshViews() {
        refreshScreenImage();
        initFinishOfflineToggle();
    }

    /**
     * Every fragment name goes into the same content container.
     */
    @Override
    public int getPageIndex(String name) {
        return R.id.content_container;
    }

    /**
     * Maps a tab key to a new fragment, returning null for unknown names or when the model has no
     * device; the task list is also stored in taskFragment and logs a screen event.
     */
    @Override
    public Fragment createFragment(String name) {
        MdV2Device device = this.deviceModel;
        BnV2Device bnV2Device = device.getDevice();
        if (bnV2Device != null) {
            if (CommonUtils.equalsSafe(name, "FmV2GameTasks")) {
                taskFragment = GameTaskFragment.newInstance(bnV2Device.getDeviceId(), bnV2Device.getGame_id());
                UT.ScreenTrack.taskList();
                return taskFragment;
            }
            if (CommonUtils.equalsSafe(name, DeviceLogFragment.TAG)) {
                return DeviceLogFragment.newInstance(bnV2Device.getGame_id(), bnV2Device.getDeviceId(),
                        bnV2Device.getChannel_id());
            }
            if (CommonUtils.equalsSafe(name, "")) {
                return WebFragment.newInstance(ContentConstants.ApiConfig.getBaseUrl() + "Yunpai/V1/GameInfo/HelpInfo?game_id=" + device.getDevice().getGame_id());
            }
            if (CommonUtils.equalsSafe(name, "FmV2GameSmartReminder#")) {
                return GameReminderFragment.newInstance(bnV2Device.getGame_id());
            }
        }
        return null;
    }

    @Override
    public void finish() {
        // A simple exit unregisters and reports the device, then opens home with its own
        // transition and no exit animation.
        if (isSimpleExitAnim()) {
            unregisterAndReport();
            openHome();
            overridePendingTransition(android.R.anim.fade_in, R.anim.anim_v2_slide_down_out);
        } else if (deviceModel == null) {
            // no device was found: the page was never laid out, so it closes without its animation
            super.finish();
        } else if (!exiting) {
            // exiting blocks a second exit animation while the first one runs.
            exiting = true;
            unregisterAndReport();
            playExitAnimation();
        }
    }

    private boolean isSimpleEnterAnim() {
        return getIntent().getBooleanExtra(ITEM_GAME_PRE_START_ANIM_SIMPLE_IN, false);
    }

    private boolean isSimpleExitAnim() {
        return getIntent().getBooleanExtra(ITEM_GAME_PRE_START_ANIM_SIMPLE_OUT, false);
    }

    private void openHome() {
        AcV2Home.launch(this);
    }

    private void unregisterAndReport() {
        DeviceInfoDistributor.unregisterListener(TAG);
        reportDevice();
    }

    /**
     * The timer callback marks the model's counter time invalid and redraws the screen image.
     */
    private void onCounterTimeout() {
        deviceModel.invalideCounterTime();
        refreshScreenImage();
    }

    /**
     * When control of the screen image ends, an event is logged and the page finishes as on back.
     */
    private void onControlEnd() {
        UT.DeviceEvents.closeStreamTaskScreen();
        finish();
    }

    private void bindDefaultButtons() {
        bindButtons(buttonGroup.getButtons());
    }

    private void startCounter() {
        if (counterTimer != null) counterTimer.resume();
    }

    private void stopCounter() {
        if (counterTimer != null) counterTimer.pause();
    }

    /**
     * Falls back to a generic device title when no device is loaded.
     */
    private String getDeviceTitle() {
        MdV2Device v2Device = this.deviceModel;
        if (v2Device != null) {
            BnV2Device device = v2Device.getDevice();
            if (device != null) {
                return device.getDevice_name();
            }
        }
        return getResources().getString(R.string.string_title_fragment_homedevicecenter_device);
    }

    /**
     * Removes the device from the distributor, then finishes like any other exit.
     */
    private void removeDeviceAndExit() {
        DeviceInfoDistributor.removeDevice(deviceModel.getDevice());
        finish();
    }

    /**
     * Returns true only when the distributor knows the id; otherwise the home activity is opened
     * instead.
     */
    private boolean loadDevice() {
        Intent intent = getIntent();
        String id = intent.getStringExtra(ITEM_DEVICE_INFO);
        BnV2Device device = DeviceInfoDistributor.getDevice(id);
        if (device != null) {
            this.deviceModel = new MdV2Device(device);
        } else {
            openHome();
        }
        return device != null;
    }

    private void initToolbar() {
        ((TextView) findViewById(R.id.toolbar_title)).setText(getDeviceTitle());
        initScreenImage();
        initFinishOfflineToggle();
        findViewById(R.id.button_right).setOnClickListener(this::onRightButtonClick);
        findViewById(R.id.button_left).setOnClickListener(this::onLeftButtonClick);
        findViewById(R.id.quit).setOnClickListener(this::onQuitClick);
    }

    private void onLeftButtonClick(View v) {
        bindButtons(buttonGroup.cycleForward());
    }

    private void onRightButtonClick(View v) {
        bindButtons(buttonGroup.cycleBackward());
    }

    /**
     * Shows slot 0's fragment and title, labels the left button with slot 1 and the right button
     * with slot 2, and logs an event for the panel now shown.
     */
    private void bindButtons(ButtonInfo[] buttons) {
        // 0 sends the help-click event; the checks below may replace it with 1 or 2 for screen
        // events, or -1, which sends nothing.
        int trackIndex = 0;
        ButtonInfo first = buttons[0];
        ButtonInfo second = buttons[1];
        ButtonInfo third = buttons[2];
        // pick the tracking event from the title of the list now shown
        String title = first.v2GameTitle;
        int hashCode = title.hashCode();
        if (hashCode != 623358647) {
            if (hashCode != 865475410) {
                if (hashCode == 1088478555 && title.equals("")) {
                    trackIndex = 2;
                } else {
                    trackIndex = -1;
                }
            } else if (!title.equals("")) {
                trackIndex = -1;
            }
        } else if (title.equals("")) {
            trackIndex = 1;
        } else {
            trackIndex = -1;
        }
        switch (trackIndex) {
            case 0:
                UT.TaskTrack.taskListHelpClick();
                break;
            case 1:
                UT.ScreenTrack.taskList();
                break;
            case 2:
                UT.ScreenTrack.taskLogScreenMore();
                break;
            default:
                break;
        }
        showFragment(first.tabKey);
        TextView btLeft = findViewById(R.id.button_left);
        TextView btRight = findViewById(R.id.button_right);
        TextView btTitle = findViewById(R.id.text_list_title);
        btLeft.setText(second.text);
        btRight.setText(third.text);
        // The left button takes its icon from slot 1's leftIconRes and the right button from slot
        // 2's rightIconRes.
        btLeft.setBackgroundResource(second.leftIconRes);
        btRight.setBackgroundResource(third.rightIconRes);
        btTitle.setText(first.v2GameTitle);
    }

    /**
     * Evaluated on every call, so after a merged update it follows the device's current task flag.
     */
    private boolean isTaskPanelEnabled() {
        return AccountDelegate.canUseAssistant() && this.deviceModel.getDevice() != null && this.deviceModel.getDevice().isTaskOpen();
    }

    /**
     * Choice A is the task list or the smart reminder depending on the task panel, B is the help
     * page, and C is the device log, giving the start order [A,B,C].
     */
    private void initButtonGroup() {
        String key = isTaskPanelEnabled() ? "FmV2GameTasks" : "FmV2GameSmartReminder#";
        String text = getResources().getString(isTaskPanelEnabled() ? R.string.string_txt_activity_gameprestart_task : R.string.string_txt_activity_gameprestart_remind);
        String titleV2Game = getResources().getString(isTaskPanelEnabled() ? R.string.string_game_start_title_task_list : R.string.string_game_start_tab_smart_reminder);
        ButtonInfo buttonA = new ButtonInfo(key, text, titleV2Game, R.drawable.ic_v2_button_task_left,
                R.drawable.ic_v2_button_task_right);
        ButtonInfo buttonB = new ButtonInfo("", getResources().getString(
                R.string.string_txt_activity_gameprestart_help),
                getResources().getString(R.string.string_txt_activity_gameprestart_helpgame),
                R.drawable.ic_v2_button_help, R.drawable.ic_v2_button_help);
        ButtonInfo buttonC = new ButtonInfo(DeviceLogFragment.TAG, getResources().getString(
                R.string.string_txt_activity_gameprestart_log),
                getResources().getString(R.string.string_text_fragment_devicedetail_equipdaily),
                R.drawable.ic_v2_button_log, R.drawable.ic_v2_button_log);
        buttonGroup = new ButtonGroup(buttonA, buttonB, buttonC);
        // With the task panel off the left button is hidden, so only the right button can change
        // the panel.
        findViewById(R.id.button_left).setVisibility(isTaskPanelEnabled() ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs at setup and again after every merged update, so the box follows the device's
     * finish-offline flag.
     */
    private void initFinishOfflineToggle() {
        CheckBox toggle = findViewById(R.id.auto_finish_toggle);
        toggle.setVisibility(isTaskPanelEnabled() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_auto_finish_toggle).setVisibility(isTaskPanelEnabled() ? View.VISIBLE : View.GONE);
        CompoundButtonUtils.setCheckedSilently(
                this.deviceModel.getDevice().isFinishOffline(), toggle,
                createFinishOfflineListener(toggle));
    }

    private CompoundButton.OnCheckedChangeListener createFinishOfflineListener(
            final CheckBox toggle) {
        return (b, c) -> onFinishOfflineToggled(toggle, b, c);
    }

    private void onFinishOfflineToggled(CheckBox toggle, CompoundButton buttonView, boolean checked) {
        // Posts the new state for the loaded device id, or an empty id when no device is loaded.
        DeviceActions.postToggle(deviceModel != null && deviceModel.getDevice() != null ? deviceModel.getDevice().getDeviceId() : "",
                checked, new HttpCallback3() {
                    @Override
                    public void onSuccess() {
                        if (checked) {
                            UT.ScreenTrack.taskFinishOfflineOpen();
                        } else {
                            UT.ScreenTrack.taskFinishOfflineClose();
                        }
                        ToastUtils.showToast(AcV2GamePreStart.this, checked ? R.string.string_toast_device_finish_offline_on : R.string.string_toast_device_finish_offline_off);
                        // Asks for the device again so the stored flag arrives through
                        // onDevicesChanged like any other update.
                        DeviceInfoDistributor.prefetchDevices(AcV2GamePreStart.this.deviceModel.getDevice().getDeviceId());
                    }

                    @Override
                    public void onFailure(final Exception e, final int err, final String msg) {
                        ToastUtils.showToast(AcV2GamePreStart.this, msg);
                        // setChecked calls an attached listener, so it is removed first to keep
                        // the rollback from posting the reverse change.
                        toggle.setOnCheckedChangeListener(null);
                        toggle.setChecked(!checked);
                        toggle.setOnCheckedChangeListener(createFinishOfflineListener(toggle));
                    }
                });
    }

    /**
     * The holder and the counter timer are created once; later calls only redraw the image.
     */
    private void initScreenImage() {
        MdV2Device device = this.deviceModel;
        if (device != null && device.getDevice() != null) {
            if (screenImage == null) {
                View itemContainer = findViewById(R.id.item_container);
                itemContainer.setVisibility(View.VISIBLE);
                screenImage = new HdV3DevicePreStartScreenImage(itemContainer);
                // Starting control only logs events here.
                screenImage.setControlStarter(new Runnable() {
                    @Override
                    public void run() {
                        UT.DeviceEvents.openStreamTaskScreen();
                        UT.ScreenTrack.screenChangeBigMore();
                    }
                });
                screenImage.setControlEnder(this::onControlEnd);
                counterTimer = new CounterTimer("STREAM:", 3.f, this::onCounterTimeout);
            }
            updateScreenImage(device);
        }
    }

    private void refreshScreenImage() {
        updateScreenImage(deviceModel);
    }

    private void updateScreenImage(MdV2Device device) {
        if (screenImage != null && device != null) {
            screenImage.outSet(this, device);
        }
    }

    /**
     * The item's top minus the status bar gives its position in this page: extra 300 with a
     * 60-pixel status bar gives 240, and with page_container at 0 the offset is 240.
     */
    private void initLayout() {
        Intent intent = getIntent();
        int top = intent.getIntExtra(ITEM_DEVICE_LOCATION_TOP, 0)
                - getStatusBarHeight();
        View container = findViewById(R.id.page_container);
        int offset = top - container.getTop();
        // A negative value means the item sat above the page content, which switches colors, the
        // moving view and the content animation.
        boolean isTop = top < 0;
        container.setBackgroundColor(isTop
                ? Color.parseColor("#F2F2F2") : Color.WHITE);
        View background = findViewById(R.id.root_background);
        // Top items get a fully transparent background; others get a translucent black backdrop.
        background.setBackgroundColor(isTop ? 0 : Color.parseColor("#80000000"));
        View contentWrapper = findViewById(R.id.content_wrapper);
        // A simple entry shows the content at once; otherwise it stays invisible until
        // onEnterAnimEnd.
        contentWrapper.setVisibility(isSimpleEnterAnim() ? View.VISIBLE : View.INVISIBLE);
        // A top item moves only its own container; otherwise the whole page container moves.
        this.itemContainer = isTop ? findViewById(R.id.item_container) : container;
        this.contentWrapper = contentWrapper;
        this.rootBackground = background;
        this.itemOffset = offset;
        this.itemAtTop = isTop;
    }

    private void onQuitClick(View v) {
        // DeviceActions.requireGameThen gets the device and removeDeviceAndExit as the action to
        // run.
        DeviceActions.requireGameThen(this, deviceModel.getDevice(), this::removeDeviceAndExit);
    }
}
