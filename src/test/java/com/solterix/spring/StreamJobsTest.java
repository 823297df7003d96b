package com.solterix.spring;

import static com.solterix.spring.StartJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.solterix.spring.beta.biz.activity.stream2.AcGameStreamCommon2;
import com.solterix.spring.beta.biz.activity.stream2.AcGameStreamCommonShortcut2;
import com.solterix.spring.beta.biz.activity.stream2.AcGameStreamDemo2;
import com.solterix.spring.beta.biz.activity.v2.AcV2Home;
import com.solterix.spring.beta.biz.activity.v2.AcV2Setting;
import com.solterix.spring.beta.content.settings.CacheFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import phone.Phone;
import standin.ApiServer;
import standin.DeviceServer;
import standin.SpeedTestServer;

/** J32-J36: a device's live stream against the API stand-in and the device stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class StreamJobsTest {

    ApiServer api;
    DeviceServer device;

    @Before
    public void startServers() throws Exception {
        api = new ApiServer().start(0);
        System.setProperty("api.base.url", api.baseUrl());
        device = new DeviceServer(api::streamToken).start(DeviceServer.PORT);
        Phone.hardware();
        StartJobsTest.logIn();
    }

    @After
    public void stopServers() throws Exception {
        device.stop();
        api.stop();
    }

    /** The screen opened last, which the phone turns for and gives its surface. */
    ActivityController<? extends Activity> screen;

    /** The stream screen of a device, as the device list opens it, with the phone's surface shown. */
    <T extends Activity> T open(Class<T> cls, Intent extras) {
        ActivityController<T> c = Robolectric.buildActivity(cls, extras.setClass(RuntimeEnvironment.getApplication(), cls)).setup();
        screen = c;
        Phone.surfaces(c.get().getWindow().getDecorView());
        return c.get();
    }

    /** The first frame was decoded: the phone turned as the remote screen's size asked, the loading went. */
    boolean playing() {
        Phone.rotate(screen);
        Phone.surfaces(screen.get().getWindow().getDecorView());
        return !shown(screen.get(), R.id.layout_gameload);
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    int count(String received) {
        int n = 0;
        for (String r : device.received) {
            n += r.startsWith(received) ? 1 : 0;
        }
        return n;
    }

    /** The view showing that text, as a user finds it on the screen. */
    static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void j32AnOfflineDeviceIsStartedItsScreenPlaysInItsOrientationAndAQuitCanBeRetried() throws Exception {
        AcGameStreamCommon2 stream = open(AcGameStreamCommon2.class, new Intent().putExtra("DEVID", "1"));
        waitFor(this::playing);
        assertTrue(api.calls.contains("GameInfo/StartGame"));
        assertEquals("the sound is muted at first", 0, count("audio connected"));
        assertEquals("the device streams 848x480", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, stream.getRequestedOrientation());
        ClipboardManager clipboard = (ClipboardManager) stream.getSystemService(Context.CLIPBOARD_SERVICE);
        waitFor(() -> clipboard.getPrimaryClip() != null);
        assertEquals(device.clipboard, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // the events of a remote client hand their copied text on to the same screen
        new com.solterix.plugin.remote.RemoteEvents(org.robolectric.util.ReflectionHelpers.getField(stream, "handler")).clipboard("远端文字");
        waitFor(() -> "远端文字".contentEquals(clipboard.getPrimaryClip().getItemAt(0).getText()));

        // install progress shows; the game started (step 5 at 100) restarts the stream
        device.progress(2, 40);
        waitFor(() -> "正在安装…".contentEquals(((TextView) stream.findViewById(R.id.tv_gameload)).getText()));
        int started = count("video connected");
        device.progress(5, 100);
        waitFor(() -> count("video connected") > started);

        device.quit();
        waitFor(() -> shown(stream, R.id.rl_empty));
        int connected = count("video connected");
        stream.findViewById(R.id.tv_tryagain).performClick();
        waitFor(() -> count("video connected") > connected && playing());
    }

    @Test
    public void j33TouchAndTextReachTheDeviceAResolutionReconnectsAtItsLevelIdlingDisconnectsAndAShakeQuits() throws Exception {
        CacheFactory.getSettingCache().setShakeCloseGameStream(true);
        CacheFactory.getBehaviorCache().setAudioMute(false);
        AcGameStreamCommon2 stream = open(AcGameStreamCommon2.class, new Intent().putExtra("DEVID", "1"));
        // the device's text field asked for the phone's keyboard; the sound, not muted, plays
        waitFor(() -> playing() && shown(stream, R.id.editText) && count("audio connected") > 0);
        View surface = stream.findViewById(R.id.surface);
        String middle = surface.getWidth() / 2 + "," + surface.getHeight() / 2;
        Phone.touch(surface, middle, middle);
        ((EditText) stream.findViewById(R.id.editText)).setText("你好");
        // the middle of the view is the middle of the device's 1280x720 landscape screen
        waitFor(() -> device.received.contains("touch down #0 (640,360)") && device.received.contains("text \"你好\""));
        // a composing keyboard replaces the word it typed: the device deletes only that word
        ((EditText) stream.findViewById(R.id.editText)).getText().replace(0, 2, "你好吗");
        waitFor(() -> device.received.contains("text \"你好吗\""));
        assertEquals("delete 2,0", device.received.get(device.received.indexOf("text \"你好吗\"") - 1));
        // the keyboard's done key ends the device's input, and the device hides the keyboard
        ((EditText) stream.findViewById(R.id.editText)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> device.received.contains("IME action") && !shown(stream, R.id.editText));

        stream.findViewById(R.id.floatingButton).performClick();
        stream.findViewById(R.id.btn_task_bar_v_o).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        withText(stream.findViewById(R.id.view_pager), "高清").performClick();
        assertEquals("已切换至高清", ShadowToast.getTextOfLatestToast());
        waitFor(() -> count("video connected, profile 1280x720") == 1);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
        Dialog relink = ShadowDialog.getLatestDialog();
        assertTrue(relink.isShowing());
        waitFor(() -> count("video disconnected") >= 2);
        int connected = count("video connected");
        ((AlertDialog) relink).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> count("video connected") > connected);

        Phone.shake();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(stream.isFinishing());
    }

    @Test
    public void j32ALoadTipsWithoutTheirRotationLetTheStreamLoadAfterTheFirstLaunch() throws Exception {
        com.solterix.spring.beta.content.ContentConstants.noticeTipsJson = "{\"r\":[\"先看这条\"]}";
        CacheFactory.getCommonCache().markFirstTimeLaunchDone("AcGameStreamPlayer");
        try {
            open(AcGameStreamCommon2.class, new Intent().putExtra("DEVID", "1"));
            waitFor(this::playing);
        } finally {
            com.solterix.spring.beta.content.ContentConstants.noticeTipsJson = "";
        }
    }

    @Test
    public void j34ADemoPlaysOnAFreeDeviceForTenMinutesAndIsStoppedWhenLeft() throws Exception {
        AcGameStreamDemo2 demo = open(AcGameStreamDemo2.class, new Intent().putExtra("GAME_ID", "101").putExtra("CHAN_ID", "1"));
        waitFor(this::playing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals("试玩结束", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        demo.finish();
        waitFor(() -> api.calls.contains("GameInfo/PlayStopGame"));
        assertNull(api.streamToken(12400 + 255 * 2 + 1));

        AcGameStreamDemo2 none = open(AcGameStreamDemo2.class, new Intent().putExtra("GAME_ID", "102").putExtra("CHAN_ID", "1"));
        waitFor(() -> shown(none, R.id.rl_empty));
        assertEquals("该游戏暂不支持试玩", ((TextView) none.findViewById(R.id.tv_failmsg)).getText().toString());
    }

    @Test
    public void j35AShortcutStreamsForItsOwnAccountOnlyAnotherGoesHomeADeviceWithNoTimeLeftFails() throws Exception {
        Activity other = Robolectric.buildActivity(AcGameStreamCommonShortcut2.class, new Intent(RuntimeEnvironment.getApplication(),
                AcGameStreamCommonShortcut2.class).putExtra("DEVID", "1").putExtra("USEACCOUNT", "13900000000")).setup().get();
        assertTrue(other.isFinishing());
        assertEquals("已切换帐号请重新添加到桌面!", ShadowToast.getTextOfLatestToast());
        assertEquals(AcV2Home.class.getName(), StartJobsTest.nextStarted().getComponent().getClassName());

        AcGameStreamCommonShortcut2 noTime = open(AcGameStreamCommonShortcut2.class,
                new Intent().putExtra("DEVID", "3").putExtra("USEACCOUNT", "13800000001"));
        waitFor(() -> shown(noTime, R.id.rl_empty));
        assertEquals("设备时长已用完，请续费后再启动", ((TextView) noTime.findViewById(R.id.tv_failmsg)).getText().toString());
        assertEquals(0, count("video connected"));

        AcGameStreamCommonShortcut2 mine = open(AcGameStreamCommonShortcut2.class,
                new Intent().putExtra("DEVID", "1").putExtra("USEACCOUNT", "13800000001"));
        waitFor(this::playing);
    }

    @Test
    public void j36TheSpeedTestProbesAndMeasuresTheHostOfTheSetting() throws Exception {
        SpeedTestServer speed = new SpeedTestServer().start(SpeedTestServer.PORT);
        System.setProperty("speedtest.host", "127.0.0.1");
        try {
            AcV2Setting settings = Robolectric.buildActivity(AcV2Setting.class).setup().get();
            settings.findViewById(R.id.speed_test).performClick();
            Dialog test = ShadowDialog.getLatestDialog();
            test.findViewById(R.id.exam).performClick();
            // the phone is on mobile data: the test starts once the user goes on
            Dialog warning = ShadowDialog.getLatestDialog();
            assertEquals("测速将消耗移动数据流量", ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
            warning.findViewById(android.R.id.button1).performClick();
            TextView lag = test.findViewById(R.id.t1), rate = test.findViewById(R.id.t21);
            waitFor(() -> rate.getText().toString().matches("华北 网速 [0-9.]+(Bytes|KB|MB|GB)/s"));
            assertTrue(lag.getText().toString(), lag.getText().toString().matches("华北 延迟 [0-9.]+ ms"));

            test.findViewById(R.id.device).performClick();
            assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("BACK_TO_DEVICE_LIST", false));
        } finally {
            System.clearProperty("speedtest.host");
            speed.stop();
        }
    }
}
