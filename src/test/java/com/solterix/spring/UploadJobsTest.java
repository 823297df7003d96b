package com.solterix.spring;

import static com.solterix.spring.StartJobsTest.logIn;
import static com.solterix.spring.StartJobsTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.solterix.spring.beta.biz.activity.v2.AcChooseGameUploadList;
import com.solterix.spring.beta.biz.dialog.EmptyDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.UploadServer;

/** J50-J51: uploading a local game, and cancelling a stale upload task, against the API and upload stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class UploadJobsTest extends StandInTest {

    private UploadServer upload;

    @Before
    public void startUpload() throws Exception {
        upload = new UploadServer(api).start(0);
        System.setProperty("qiniu.upload.host", upload.host());
    }

    @After
    public void stopUpload() {
        upload.stop();
    }

    /** An installed, launchable app whose APK (of that many KiB) is on the phone. */
    static File install(String pkg, int kib) throws Exception {
        File apk = File.createTempFile(pkg, ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            byte[] code = new byte[kib << 10];
            new Random(pkg.hashCode()).nextBytes(code);
            zip.write(code);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 3;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
        return apk;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> myGames() {
        return (List<Map<String, Object>>) ((Map<String, Object>) api.seed.get("my_games")).get("13800000001");
    }

    /** Opens the local apps and gives each row's upload button, once the apps are listed. */
    private static List<View> rows(int apps) throws Exception {
        Activity list = Robolectric.buildActivity(AcChooseGameUploadList.class).setup().get();
        List<View> buttons = new java.util.ArrayList<>();
        waitFor(() -> {
            buttons.clear();
            GameJobsTest.find(list.getWindow().getDecorView(), View.class, buttons).removeIf(v -> v.getId() != R.id.upload_button);
            return buttons.size() == apps;
        });
        return buttons;
    }

    /** Uploads a row's app, as the user confirms it. */
    private static void upload(View button) {
        button.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dg_button_positive).performClick();
    }

    private static Dialog titled(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.findViewById(R.id.dg_title);
            if (d instanceof EmptyDialog && d.isShowing() && t != null && title.contentEquals(t.getText())) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void j50UploadSendsTheApkToTheUploadHostAndReportsItForReview() throws Exception {
        logIn();
        myGames().clear();
        File apk = install("com.example.town", 2048);
        upload(rows(2).get(0));
        waitFor(() -> titled("应用上传成功") != null);

        assertEquals(1, api.uploads.size());
        assertArrayEquals(java.nio.file.Files.readAllBytes(apk.toPath()), api.uploads.values().iterator().next());
        assertEquals(-1, ((Number) myGames().get(0).get("status")).intValue());
        assertEquals("com.example.town", myGames().get(0).get("package_name"));
    }

    @Test
    public void j51AStaleTaskIsCancelledFromItsDialog() throws Exception {
        logIn();
        install("com.example.town", 2048);
        upload(rows(2).get(0));
        waitFor(() -> titled("温馨提示") != null);
        titled("温馨提示").findViewById(R.id.dg_button_positive).performClick();

        waitFor(() -> myGames().isEmpty());
        assertTrue(api.calls.contains("V2/UpStatus"));
        assertTrue(api.uploads.isEmpty());
    }

    @Test
    public void anUnfinishedTaskOfAnInstalledAppOnlyShowsTheServerMessage() throws Exception {
        logIn();
        install("com.example.town", 2048);
        // the unfinished task's app is on the phone: its task is not stale
        install("com.example.star", 1024);
        // its row comes first, the app with a task
        upload(rows(3).get(1));
        waitFor(() -> "您有未完成的上传任务".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(null, titled("温馨提示"));
        assertEquals(1, myGames().size());
    }

    @Test
    public void aVanishedApkShowsItsErrorAndAsksNothing() throws Exception {
        logIn();
        File apk = install("com.example.town", 2048);
        View row = rows(2).get(0);
        assertTrue(apk.delete());
        upload(row);

        waitFor(() -> "上传错误：文件可能损坏".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(api.calls.contains("V2/GetUpInfo"));
    }

    @Test
    public void theMyGamesTabListsTheInstalledAppsOfTheServersPackageList() throws Exception {
        // the tab lists for a device the home's device list knows
        DeviceJobsTest.deviceTab();
        install("com.example.game", 64);
        install("com.example.notes", 64);
        Activity choose = Robolectric.buildActivity(com.solterix.spring.beta.biz.activity.v2.AcV4ChooseGame.class,
                new Intent().putExtra("DEVID", "2")).setup().get();
        // the list of uploadable packages comes down once
        waitFor(() -> new File(com.solterix.spring.beta.content.StorageDirs.getDownloadDir() + "/libPackNames/games3.pns").exists());
        choose.findViewById(R.id.navi_container).findViewById(R.id.buttonMyGameLayout).performClick();

        List<View> rows = new java.util.ArrayList<>();
        waitFor(() -> {
            rows.clear();
            return GameJobsTest.find(choose.getWindow().getDecorView(), View.class, rows).stream().anyMatch(v -> v.getId() == R.id.upload_button);
        });
        rows.removeIf(v -> v.getId() != R.id.icon || !(v instanceof TextView));
        assertEquals("com.example.game", ((TextView) rows.get(0)).getText().toString());
        assertEquals(1, rows.size());
    }
}
