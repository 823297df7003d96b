package com.solterix.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterix.spring.beta.biz.activity.v2.AcV2AnmtSet;
import com.solterix.spring.beta.biz.activity.v2.AcV2FlashPage;
import com.solterix.spring.beta.biz.activity.v2.AcV2GuidePage;
import com.solterix.spring.beta.biz.activity.v2.AcV2Home;
import com.solterix.spring.beta.biz.activity.v2.AcV2Login;
import com.solterix.spring.beta.biz.dialog.CouponsDialog;
import com.solterix.spring.beta.biz.dialog.FourYearsDialog;
import com.solterix.spring.beta.biz.dialog.UpdateDialog;
import com.solterix.spring.beta.content.AccountDelegate;
import com.solterix.spring.beta.content.settings.CacheFactory;
import com.solterix.spring.beta.network.http.HttpCallback2;
import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo;

import com.solterix.spring.beta.network.download.ExFileDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;


/** J1-J4: the start, from the launcher to home and its pop-ups, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends StandInTest {

    /** Runs the main looper, with real time for the network, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The next activity of the app that was started (the permission controller's aside). */
    static Intent nextStarted() {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                return i;
            }
        }
        return null;
    }

    /** Answers the last permission request as the phone's own dialog would. */
    static void answerPermissions(Activity activity, boolean allow) {
        ShadowActivity.PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[req.requestedPermissions.length];
        java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(req.requestedPermissions);
        }
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
    }

    static Dialog showing(Class<? extends Dialog> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    static void logIn() throws InterruptedException {
        logIn("13800000001");
    }

    /** Logs that seeded user in (password 123456). */
    static void logIn(String mobile) throws InterruptedException {
        boolean[] done = {false};
        AccountDelegate.loginWithPassword(mobile, "123456", "", new HttpCallback2<BnAccountInfo>(BnAccountInfo.class) {
            @Override
            public void onResponse(BnAccountInfo info) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
    }

    @Test
    public void j1SplashFetchesItsImageForTheNextStartAndSendsToSettingsAfterTwoDenials() throws Exception {
        Activity splash = Robolectric.buildActivity(AcV2FlashPage.class).setup().get();
        waitFor(() -> CacheFactory.getLaunchImageCache().getImagePath() != null
                && new File(CacheFactory.getLaunchImageCache().getImagePath()).exists());
        assertTrue(api.calls.contains("HomePage/OpeningPageImg"));

        answerPermissions(splash, false);
        assertNotNull("asked again", shadowOf(splash).getLastRequestedPermission());
        answerPermissions(splash, false);
        Dialog toSettings = ShadowDialog.getLatestDialog();
        assertTrue(toSettings.isShowing());
        assertEquals("去设置", ((TextView) toSettings.findViewById(android.R.id.button1)).getText().toString());
        toSettings.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings;
        do {
            settings = shadowOf(splash).getNextStartedActivityForResult();
        } while (!android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.intent.getAction()));

        // the next start shows the downloaded image, not the default one
        ImageView image = Robolectric.buildActivity(AcV2FlashPage.class).setup().get().findViewById(R.id.loading);
        assertTrue(image.getDrawable() == null || shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.welcome);
    }

    @Test
    public void j1ASplashSendsToSettingsWhenTheRequiredPermissionIsDeniedTwiceAndClosesWhenThatIsPutOff() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        Activity splash = Robolectric.buildActivity(AcV2FlashPage.class).setup().get();
        answerPermissions(splash, false);
        answerPermissions(splash, false);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextStarted());
        // putting the settings off closes the splash instead of leaving it up
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void j2GuideOnTheFirstRunOnlyThenTheCountdownLeadsHome() throws Exception {
        Activity splash = Robolectric.buildActivity(AcV2FlashPage.class).setup().get();
        answerPermissions(splash, true);
        Intent guide = nextStarted();
        assertEquals(AcV2GuidePage.class.getName(), guide.getComponent().getClassName());
        Activity guidePage = Robolectric.buildActivity(AcV2GuidePage.class, guide).setup().get();
        guidePage.findViewById(R.id.rl_guild_page_skip).performClick();
        assertEquals(AcV2Home.class.getName(), nextStarted().getComponent().getClassName());

        Robolectric.buildActivity(AcV2FlashPage.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(null, nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(AcV2Home.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void j3HomeSendsALoggedOutUserToLoginAndAutoLogsInASavedLogin() throws Exception {
        AcV2Home home = Robolectric.buildActivity(AcV2Home.class).setup().get();
        clickTab(home, "设备");
        assertEquals(AcV2Login.class.getName(), nextStarted().getComponent().getClassName());

        logIn();
        api.calls.clear();
        AcV2Home again = Robolectric.buildActivity(AcV2Home.class).setup().get();
        waitFor(() -> api.calls.contains("Login/AutoLogin") && api.calls.contains("UserInfo/GetAccountInfo"));
        clickTab(again, "我的");
        waitFor(() -> again.findViewById(R.id.text_account_name) != null
                && "13800000001".contentEquals(((TextView) again.findViewById(R.id.text_account_name)).getText()));
    }

    @Test
    public void j4HomePopUpsComeFromTheServerAndAForcedUpdateCannotBePutOff() throws Exception {
        logIn();
        AcV2Home home = Robolectric.buildActivity(AcV2Home.class).setup().get();
        waitFor(() -> showing(UpdateDialog.class) != null && showing(FourYearsDialog.class) != null
                && showing(CouponsDialog.class) != null);
        assertTrue(api.calls.contains("UserDevice/DeviceConfig"));
        assertTrue(api.calls.contains(""));

        Dialog update = showing(UpdateDialog.class);
        assertEquals(View.VISIBLE, update.findViewById(R.id.button_close).getVisibility());
        update.findViewById(R.id.button_close).performClick();
        waitFor(() -> {
            Intent next = nextStarted();
            return next != null && AcV2AnmtSet.class.getName().equals(next.getComponent().getClassName());
        });

        @SuppressWarnings("unchecked") Map<String, Object> upgrade = (Map<String, Object>) api.seed.get("upgrade");
        upgrade.put("is_forced", 1);
        upgrade.put("version_code", 201);
        home.finish();
        Robolectric.buildActivity(AcV2Home.class).setup();
        waitFor(() -> {
            Dialog forced = showing(UpdateDialog.class);
            return forced != null && forced.findViewById(R.id.button_close).getVisibility() != View.VISIBLE;
        });
    }

    @Test
    public void j4AAnswerWithoutAnnouncementsKeepsItsLoadTipsAndOpensNoAnnouncement() throws Exception {
        logIn();
        api.seed.put("notice", new java.util.HashMap<>(Map.of("time", 1700000000, "loadtips", "{\"r\":[\"先看这条\"]}")));
        Robolectric.buildActivity(AcV2Home.class).setup();
        waitFor(() -> showing(UpdateDialog.class) != null);
        showing(UpdateDialog.class).findViewById(R.id.button_close).performClick();
        try {
            waitFor(() -> "{\"r\":[\"先看这条\"]}".equals(com.solterix.spring.beta.content.ContentConstants.noticeTipsJson));
            DeviceJobsTest.idle(500);
            for (Intent next; (next = nextStarted()) != null; ) {
                assertNotEquals(AcV2AnmtSet.class.getName(), next.getComponent().getClassName());
            }
        } finally {
            com.solterix.spring.beta.content.ContentConstants.noticeTipsJson = "";
        }
    }

    /** Taps a home tab once the home's first account load is over (its spinner gone), as a user would. */
    static void clickTab(Activity home, String label) throws InterruptedException {
        waitFor(() -> !home.findViewById(R.id.centerProgressBar).isShown());
        for (View v : home.getWindow().getDecorView().getTouchables()) {
            if (v.findViewById(R.id.label) instanceof TextView
                    && label.contentEquals(((TextView) v.findViewById(R.id.label)).getText())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no tab " + label);
    }
    @Test
    public void anUpdateFileDownloadIsNotStartedTwiceAndFailsWhenTheServerStopsSending() throws Exception {
        // a server that sends the start of a file, then nothing, with the connection left open
        java.net.ServerSocket server = new java.net.ServerSocket(0, 10, java.net.InetAddress.getLoopbackAddress());
        java.util.List<java.net.Socket> held = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread serving = new Thread(() -> {
            try {
                while (true) {
                    java.net.Socket s = server.accept();
                    held.add(s);
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n0123456789".getBytes());
                    s.getOutputStream().flush();
                }
            } catch (java.io.IOException closed) {
                // the test is over
            }
        });
        serving.start();
        int[] started = {0};
        int[] failed = {0};
        ExFileDownloader.EmptyDownloadListener listener = new ExFileDownloader.EmptyDownloadListener() {
            @Override
            public void onStart(ExFileDownloader.DownloadTask task) {
                started[0]++;
            }

            @Override
            public void onFailure(ExFileDownloader.DownloadTask task) {
                failed[0]++;
            }
        };
        String url = "http://127.0.0.1:" + server.getLocalPort() + "/update.apk";
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        try {
            ExFileDownloader.download(url, new File(dir, "a.apk"), listener);
            waitFor(() -> started[0] == 1);
            ExFileDownloader.download(url, new File(dir, "b.apk"), listener);
            waitFor(() -> failed[0] == 1);
            ExFileDownloader.download(url, new File(dir, "c.apk"), listener);
            waitFor(() -> failed[0] == 2);
            assertEquals(1, started[0]);
            // the first one fails once its read times out
            for (int i = 0; i < 100 && failed[0] < 3; i++) {
                Thread.sleep(200);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(3, failed[0]);
        } finally {
            server.close();
            for (java.net.Socket s : held) {
                s.close();
            }
        }
    }
}
