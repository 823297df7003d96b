package com.solterix.spring;

import static com.solterix.spring.StartJobsTest.logIn;
import static com.solterix.spring.StartJobsTest.nextStarted;
import static com.solterix.spring.StartJobsTest.showing;
import static com.solterix.spring.StartJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.solterix.spring.beta.biz.activity.v2.AcDgChooseDevice;
import com.solterix.spring.beta.content.settings.CacheFactory;
import com.solterix.spring.beta.biz.activity.v2.AcDgToRecharge;
import com.solterix.spring.bean.ChannelBean;
import org.robolectric.android.controller.ActivityController;
import android.content.ComponentName;
import android.content.Context;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.solterix.spring.beta.biz.activity.stream2.AcGameStreamCommon2;
import com.solterix.spring.beta.biz.activity.v2.AcV2FavChannelList;
import com.solterix.spring.beta.biz.activity.v2.AcV2FreeDeviceCenter;
import com.solterix.spring.beta.biz.activity.v2.AcV2GamePreStartCompat;
import com.solterix.spring.beta.biz.activity.v2.AcV2Home;
import com.solterix.spring.beta.biz.activity.v2.AcV2Setting;
import com.solterix.spring.beta.biz.activity.v2.AcV4ChooseGame;
import com.solterix.spring.beta.biz.dialog.ExitDialog;
import com.solterix.spring.beta.biz.dialog.NoTimeDialog;
import com.solterix.spring.beta.thirdparty.kf53.AcTest53Kf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;


/** J19-J31: the device jobs, from the home's device tab, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest extends StandInTest {

    /** Logs in and opens home on the device tab, once the device list is on it. */
    static AcV2Home deviceTab() throws Exception {
        logIn();
        AcV2Home home = Robolectric.buildActivity(AcV2Home.class).setup().get();
        waitFor(() -> names(home).size() == 5);
        return home;
    }

    /** The shown views with that id, in screen order. */
    static List<View> all(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getVisibility() == View.VISIBLE) {
            if (root.getId() == id) {
                found.add(root);
            }
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    found.addAll(all(((ViewGroup) root).getChildAt(i), id));
                }
            }
        }
        return found;
    }

    static View nth(Activity a, int id, int n) {
        return all(a.getWindow().getDecorView(), id).get(n);
    }

    /** The device names the list shows. */
    static List<String> names(Activity a) {
        List<String> names = new ArrayList<>();
        for (View v : all(a.getWindow().getDecorView(), R.id.text_device_name)) {
            if (((TextView) v).length() > 0) {
                names.add(((TextView) v).getText().toString());
            }
        }
        return names;
    }

    Map<String, Object> device(String id) {
        for (Map<String, Object> d : api.devices.get("13800000001")) {
            if (id.equals(d.get("id"))) {
                return d;
            }
        }
        return null;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void j19DeviceListShowsTheServersDevicesRefreshesOnATapAndTogglesToGrid() throws Exception {
        AcV2Home home = deviceTab();
        assertEquals(Arrays.asList("云手机1", "云手机2", "云手机3", "云手机4", "云手机5"), names(home));

        device("1").put("name", "客厅手机");
        ViewGroup refresh = (ViewGroup) all(home.getWindow().getDecorView(), R.id.toolbar_action_button_right_2_layout).get(0);
        View radar = ((ViewGroup) refresh.getChildAt(0)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        radar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        radar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(400);
        waitFor(() -> names(home).contains("客厅手机"));
        assertTrue(api.calls.contains("UserDevice/MultiDeviceList"));

        home.findViewById(R.id.toolbar_action_button_right_3).performClick();
        waitFor(() -> names(home).size() == 5 && all(home.getWindow().getDecorView(), R.id.item_left).size() > 0);
        assertEquals("客厅手机", names(home).get(0));
    }

    @Test
    public void j20AddTileAddsADeviceSlot() throws Exception {
        AcV2Home home = deviceTab();
        for (View add : all(home.getWindow().getDecorView(), R.id.ll_add)) {
            if (add.isClickable()) {
                add.performClick();
            }
        }
        waitFor(() -> names(home).contains("云手机101"));
        assertEquals(6, api.devices.get("13800000001").size());
    }

    @Test
    public void j21OpeningADeviceAsksForGameAndTimeBeforeTheStream() throws Exception {
        AcV2Home home = deviceTab();
        nth(home, R.id.ll_start, 1).performClick();
        assertEquals("请选择游戏", ShadowToast.getTextOfLatestToast());

        nth(home, R.id.control_panel, 1).performClick();
        Intent choose = nextStarted();
        assertEquals(AcV4ChooseGame.class.getName(), choose.getComponent().getClassName());
        assertEquals("2", choose.getStringExtra("DEVID"));

        nth(home, R.id.control_panel, 2).performClick();
        assertNotNull(showing(NoTimeDialog.class));
        assertNull(nextStarted());

        nth(home, R.id.control_panel, 0).performClick();
        Dialog noWifi = showing(ExitDialog.class);
        noWifi.findViewById(R.id.dg_button_positive).performClick();
        assertEquals(AcGameStreamCommon2.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void j21AFreeDeviceWhoseGamePackageIsCheckedOpensAndIsFetchedAgain() throws Exception {
        logIn("13800000002");
        homeIsTheRunningTask();
        Map<String, Object> free = api.devices.get("13800000002").get(0);
        free.put("online", false);
        free.put("free_game_verify", 1);
        AcV2Home home = Robolectric.buildActivity(AcV2Home.class).setup().get();
        waitFor(() -> names(home).contains("体验云手机"));
        home.findViewById(R.id.toolbar_action_button_right_3).performClick();
        waitFor(() -> names(home).get(0).equals("免费云手机"));
        while (nextStarted() != null) {
            // the reminders' prompts
        }
        api.calls.clear();
        all(home.getWindow().getDecorView(), R.id.iv_start).get(0).performClick();
        // on mobile data the open asks first
        waitFor(() -> showing(ExitDialog.class) != null);
        showing(ExitDialog.class).findViewById(R.id.dg_button_positive).performClick();
        assertEquals(AcGameStreamCommon2.class.getName(), nextStarted().getComponent().getClassName());
        // the row's own step after the open fetches the device again
        waitFor(() -> api.calls.contains("UserDevice/MultiDeviceList"));
    }

    @Test
    public void j22ChoosingAGameSetsItOnTheDeviceAndGoesOnToOpenIt() throws Exception {
        deviceTab();
        Activity choose = Robolectric.buildActivity(AcV4ChooseGame.class,
                new Intent().putExtra("DEVID", "2")).setup().get();
        waitFor(() -> all(choose.getWindow().getDecorView(), R.id.upload_button_text_layout).size() == 2);
        nth(choose, R.id.upload_button_text_layout, 1).performClick();
        waitFor(() -> "1002".equals(device("2").get("game_id")) && showing(ExitDialog.class) != null);
        assertEquals("3", device("2").get("channel_id"));
    }

    @Test
    public void j23ChannelMustBeChosenBeforeConfirm() throws Exception {
        AcV2Home home = deviceTab();
        nth(home, R.id.ll_start, 4).performClick();
        showing(ExitDialog.class).findViewById(R.id.dg_button_positive).performClick();
        Intent intent = nextStarted();
        assertEquals(AcV2FavChannelList.class.getName(), intent.getComponent().getClassName());
        Activity channels = Robolectric.buildActivity(AcV2FavChannelList.class, intent).setup().get();
        ListView list = channels.findViewById(R.id.my_online_list);
        waitFor(() -> all(channels.getWindow().getDecorView(), R.id.channelName).size() == 2);

        channels.findViewById(R.id.sure).performClick();
        assertEquals("请选择渠道", ShadowToast.getTextOfLatestToast());
        assertNull(device("5").get("channel_id"));

        list.performItemClick(null, 1, 1);
        channels.findViewById(R.id.sure).performClick();
        waitFor(() -> "2".equals(device("5").get("channel_id")) && channels.isFinishing());
    }

    @Test
    public void j24ChoosingADeviceForAGameSetsItsChannelAndOpensIt() throws Exception {
        deviceTab();
        ChannelBean channel = new ChannelBean();
        channel.setChannel_id(2);
        channel.setChannel_name("一区");
        Activity choose = Robolectric.buildActivity(AcDgChooseDevice.class, new Intent().putExtra("channel_info", channel)
                .putExtra("game_id", "1001").putExtra("game_name", "星河传说")).setup().get();
        RecyclerView devices = choose.findViewById(R.id.rv_choose_device);
        waitFor(() -> all(devices, R.id.tv_item_choose_device_name).size() == 5);
        choose.findViewById(R.id.btn_choose_device_sure).performClick();
        waitFor(() -> "2".equals(device("1").get("channel_id")));
        // the device is fetched again before its stream opens
        Intent[] started = {null};
        waitFor(() -> (started[0] = nextStarted()) != null);
        assertEquals(AcGameStreamCommon2.class.getName(), started[0].getComponent().getClassName());
        assertEquals(Arrays.asList("1001"), CacheFactory.getBehaviorCache().getSelectedGames());
    }

    @Test
    public void j25BannerSlidesOpenTheirTargetsAndItsIconsTheVowPoolAndFreeCenter() throws Exception {
        AcV2Home home = deviceTab();
        ViewGroup pager = home.findViewById(R.id.vp_home_page_adver);
        waitFor(() -> pager.getChildCount() > 0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
        List<String> started = new ArrayList<>();
        for (Intent i; (i = nextStarted()) != null; ) {
            started.add(i.getComponent().getShortClassName());
        }
        assertTrue(started.toString(), started.contains(".beta.biz.activity.v2.AcV2SimpleWeb"));
        assertTrue(started.toString(), started.contains(".beta.biz.activity.v2.AcV2VowPool"));
        home.findViewById(R.id.iv_item_home_page_free).performClick();
        assertEquals(AcV2FreeDeviceCenter.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void j26RebootStopsTheGameAndStoppingAnOfflineDeviceSaysItIsNotRunning() throws Exception {
        AcV2Home home = deviceTab();
        nth(home, R.id.button_stop_game, 0).performClick();
        assertEquals("设备未运行", toast());

        nth(home, R.id.ll_start, 3).performClick();
        showing(ExitDialog.class).findViewById(R.id.dg_button_positive).performClick();
        waitFor(() -> Boolean.FALSE.equals(device("4").get("online")));
    }

    @Test
    public void j27CustomerServicePageCarriesTheAccount() throws Exception {
        AcV2Home home = deviceTab();
        home.findViewById(R.id.toolbar_action_button_right_4).performClick();
        Intent kf = nextStarted();
        assertEquals(AcTest53Kf.class.getName(), kf.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(AcTest53Kf.class, kf).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://tb.53kf.com/webCompany.php?") && url.contains("u_cust_id=10001"));

        // a picture chosen for the chat that gives no file still answers the page's file field
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        android.net.Uri[][] answer = {null};
        boolean[] answered = {false};
        ((AcTest53Kf) page).onFileChooser((WebView) page.findViewById(R.id.webView), uris -> {
            answered[0] = true;
            answer[0] = uris;
        }, null);
        ((AcTest53Kf) page).onActivityResult(0, Activity.RESULT_OK, new Intent());
        assertTrue(answered[0]);
        assertEquals(null, answer[0]);
    }

    @Test
    public void j28AControlPanelOfADeviceThatIsGoneGoesHomeAndARunningDeviceKeepsItsBindingOnTheWay() throws Exception {
        logIn();
        Intent gone = new Intent(RuntimeEnvironment.getApplication(), AcV2GamePreStartCompat.class).putExtra("item_v2_device_info", "nosuch");
        Activity panel = Robolectric.buildActivity(AcV2GamePreStartCompat.class, gone).setup().get();
        assertTrue(panel.isFinishing());
        assertEquals(AcV2Home.class.getName(), nextStarted().getComponent().getClassName());

        com.solterix.spring.beta.biz.mdata.bean.BnV2Device running = new com.google.gson.Gson()
                .fromJson("{\"hasbind\": true}", com.solterix.spring.beta.biz.mdata.bean.BnV2Device.class);
        running.setIsadd(true);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        running.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        com.solterix.spring.beta.biz.mdata.bean.BnV2Device passed = com.solterix.spring.beta.biz.mdata.bean.BnV2Device.CREATOR.createFromParcel(parcel);
        assertTrue(passed.isBindedToUser() && passed.isIsadd());
        // a device passed without its info has no screen key, as it has no other info
        assertEquals("", passed.getWap_verify());
    }

    @Test
    public void j28ControlPanelSwitchesTabsTogglesFinishOfflineAndQuits() throws Exception {
        AcV2Home home = deviceTab();
        nth(home, R.id.button_expand, 3).performClick();
        Intent intent = nextStarted();
        Activity panel = Robolectric.buildActivity(AcV2GamePreStartCompat.class, intent).setup().windowFocusChanged(true).get();
        waitFor(() -> all(panel.getWindow().getDecorView(), R.id.text_v2_task_name).size() == 1);
        TextView title = panel.findViewById(R.id.text_list_title);
        assertEquals("任务列表", title.getText().toString());
        panel.findViewById(R.id.button_right).performClick();
        assertEquals("设备日志", title.getText().toString());

        panel.findViewById(R.id.auto_finish_toggle).performClick();
        waitFor(() -> Integer.valueOf(0).equals(device("4").get("finish_offline")));
        waitFor(() -> all(panel.getWindow().getDecorView(), R.id.desc).size() == 1);

        panel.findViewById(R.id.quit).performClick();
        waitFor(() -> Boolean.FALSE.equals(device("4").get("online")));
    }

    @Test
    public void j28WithTheAssistantOffThePanelShowsTheGamesSmartReminders() throws Exception {
        AcV2Home home = deviceTab();
        ActivityController<AcV2Setting> controller = Robolectric.buildActivity(AcV2Setting.class).setup();
        android.widget.CheckBox assistant = controller.get().findViewById(R.id.toggle_game_assitant);
        waitFor(assistant::isChecked);
        assistant.performClick();
        waitFor(() -> "已关闭辅助".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("体力已满", "副本开放"), reminders(home, 0));
        assertEquals(Arrays.asList("作物成熟"), reminders(home, 3));

        // turned on again elsewhere: the settings show it when they come back, and send nothing
        com.solterix.spring.beta.service.api.UserSettingsApi.changeScript(false, new com.solterix.spring.beta.network.http.HttpCallback3());
        waitFor(() -> api.calls.stream().filter("UserInfo/ChangeScript"::equals).count() == 2);
        controller.pause().resume();
        waitFor(assistant::isChecked);
        assertTrue(assistant.isEnabled());
    }

    /** The smart reminders' titles on the control panel of the n-th device row. */
    static List<String> reminders(AcV2Home home, int row) throws Exception {
        nth(home, R.id.button_expand, row).performClick();
        Activity panel = Robolectric.buildActivity(AcV2GamePreStartCompat.class, nextStarted()).setup().windowFocusChanged(true).get();
        assertEquals("智能提醒", ((TextView) panel.findViewById(R.id.text_list_title)).getText().toString());
        List<String> titles = new ArrayList<>();
        waitFor(() -> !all(panel.getWindow().getDecorView(), R.id.title).isEmpty());
        all(panel.getWindow().getDecorView(), R.id.title).forEach(t -> titles.add(((TextView) t).getText().toString()));
        return titles;
    }

    @Test
    public void j29TasksAreAddedOnlyToARunningDeviceAndRemoved() throws Exception {
        AcV2Home home = deviceTab();
        Activity running = panel(home, 3, 1);
        nth(running, R.id.button_v2_task_oprator, 0).performClick();
        waitFor(() -> Arrays.asList("21").equals(device("4").get("tasks"))
                && "自动收菜".contentEquals(((TextView) running.findViewById(R.id.text_task_running)).getText()));
        running.finish();
        nth(panel(home, 3, 1), R.id.button_v2_task_oprator, 0).performClick();
        waitFor(() -> ((List<?>) device("4").get("tasks")).isEmpty());

        nth(panel(home, 0, 2), R.id.button_v2_task_oprator, 0).performClick();
        assertEquals("游戏未启动", toast());
    }

    /** The control panel of the n-th device row, once its task list shows that many tasks. */
    static Activity panel(AcV2Home home, int row, int tasks) throws Exception {
        nth(home, R.id.button_expand, row).performClick();
        Activity panel = Robolectric.buildActivity(AcV2GamePreStartCompat.class, nextStarted()).setup().windowFocusChanged(true).get();
        waitFor(() -> all(panel.getWindow().getDecorView(), R.id.button_v2_task_oprator).size() == tasks);
        // the list drops a load asked for within 200 ms (real time) of the last one, as a user's tap is not that quick
        Thread.sleep(250);
        return panel;
    }

    @Test
    public void j30DetailChangesThePhoneModelAndTheWeChatSettingAndShowsTheLog() throws Exception {
        AcV2Home home = deviceTab();
        nth(home, R.id.tv_mores, 0).performClick();
        Dialog detail = dialogWith(R.id.button_change_type);
        detail.findViewById(R.id.button_change_type).performClick();
        waitFor(() -> detail.findViewById(R.id.tv_version) != null
                && "HUAWEI P40".contentEquals(((TextView) detail.findViewById(R.id.tv_version)).getText()));
        detail.findViewById(R.id.rl_choose).performClick();
        ListView models = detail.findViewById(R.id.lv_phonetype);
        models.performItemClick(null, 2, 2);
        assertEquals("HUAWEI P40", ((TextView) detail.findViewById(R.id.tv_version)).getText().toString());
        models.performItemClick(null, 1, 1);
        detail.findViewById(R.id.inner_natural).performClick();
        waitFor(() -> "MI 10".equals(device("1").get("model")) && !detail.isShowing());

        nth(home, R.id.tv_mores, 0).performClick();
        Dialog again = dialogWith(R.id.button_weixin_setting);
        again.findViewById(R.id.button_clear_cache).performClick();
        waitFor(() -> api.calls.contains("UserArchive/ClearUserSingleDevice"));
        again.findViewById(R.id.button_weixin_setting).performClick();
        // the switch takes taps once the device's setting has come back
        waitFor(() -> again.findViewById(R.id.toggleWeChat) != null && again.findViewById(R.id.toggleWeChat).hasOnClickListeners());
        again.findViewById(R.id.toggleWeChat).performClick();
        waitFor(() -> Integer.valueOf(1).equals(device("1").get("wx")));
        again.findViewById(R.id.back_button).performClick();
        again.findViewById(R.id.buttonDeviceLog).performClick();
        waitFor(() -> all(again.getWindow().getDecorView(), R.id.desc).size() == 2);
    }

    /** The showing dialog holding that view. */
    static Dialog dialogWith(int id) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    /** The phone reports home as the running task, where the device reminders show. */
    static void homeIsTheRunningTask() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), AcV2Home.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
    }

    /** The words of the last toast, the app's own toast view included. */
    static String toast() {
        View custom = ShadowToast.getLatestToast().getView();
        return custom == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) custom.findViewById(R.id.title_tv)).getText().toString();
    }

    @Test
    public void j31TrialAndFreeDeviceRemindersOpenTheRechargePrompt() throws Exception {
        logIn("13800000002");
        homeIsTheRunningTask();
        ActivityController<AcV2Home> controller = Robolectric.buildActivity(AcV2Home.class).setup();
        List<Intent> prompts = new ArrayList<>();
        waitFor(() -> {
            for (Intent i; (i = nextStarted()) != null; ) {
                prompts.add(i);
            }
            return !prompts.isEmpty();
        });
        assertEquals(AcDgToRecharge.class.getName(), prompts.get(0).getComponent().getClassName());
        assertEquals("体验云手机：体验设备即将到期，充值后继续使用", prompts.get(0).getStringExtra("MSG"));

        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
        controller.pause().resume();
        waitFor(() -> api.calls.lastIndexOf("UserDevice/DeviceConfig") > api.calls.indexOf("UserDevice/DeviceConfig"));
        idle(50 * 1000);
        assertNull(nextPrompt());
        idle(15 * 1000);
        assertEquals("免费设备使用间隔提醒", nextPrompt().getStringExtra("MSG"));
    }

    /** The next recharge prompt started, passing over other screens. */
    static Intent nextPrompt() {
        for (Intent i; (i = nextStarted()) != null; ) {
            if (AcDgToRecharge.class.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }
}
