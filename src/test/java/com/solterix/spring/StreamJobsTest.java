package com.solterix.spring;

import static com.solterix.spring.StartJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.solterix.spring.beta.biz.activity.stream2.AcGameStreamCommon2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import phone.Phone;
import standin.ApiServer;
import standin.DeviceServer;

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
        Phone.decoders();
        StartJobsTest.logIn();
    }

    @After
    public void stopServers() throws Exception {
        device.stop();
        api.stop();
    }

    /** The stream screen of a device, as the device list opens it, with the phone's surface shown. */
    static <T extends Activity> T open(Class<T> screen, Intent extras) {
        T activity = Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        Phone.surfaces(activity.getWindow().getDecorView());
        return activity;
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

    @Test
    public void j32AnOfflineDeviceIsStartedItsScreenPlaysAndAQuitCanBeRetried() throws Exception {
        AcGameStreamCommon2 stream = open(AcGameStreamCommon2.class, new Intent().putExtra("DEVID", "D1001"));
        waitFor(() -> !shown(stream, R.id.layout_gameload));
        assertTrue(api.calls.contains("GameInfo/StartGame"));
        ClipboardManager clipboard = (ClipboardManager) stream.getSystemService(Context.CLIPBOARD_SERVICE);
        waitFor(() -> clipboard.getPrimaryClip() != null);
        assertEquals(device.clipboard, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        device.quit();
        waitFor(() -> shown(stream, R.id.rl_empty));
        int connected = count("video connected");
        stream.findViewById(R.id.tv_tryagain).performClick();
        waitFor(() -> count("video connected") > connected && !shown(stream, R.id.rl_empty));
    }
}
