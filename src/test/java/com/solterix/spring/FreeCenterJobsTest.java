package com.solterix.spring;

import static com.solterix.spring.DeviceJobsTest.all;
import static com.solterix.spring.GameStartJobsTest.texts;
import static com.solterix.spring.StartJobsTest.logIn;
import static com.solterix.spring.StartJobsTest.nextStarted;
import static com.solterix.spring.StartJobsTest.showing;
import static com.solterix.spring.StartJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.solterix.spring.beta.biz.activity.stream2.AcGameStreamCommon2;
import com.solterix.spring.beta.biz.activity.v2.AcDgToRecharge;
import com.solterix.spring.beta.biz.activity.v2.AcV2FreeDeviceCenter;
import com.solterix.spring.beta.biz.activity.v2.AcV2GameApp;
import com.solterix.spring.beta.biz.activity.v2.AcV2GameSearch;
import com.solterix.spring.beta.biz.activity.v2.AcV2Home;
import com.solterix.spring.beta.biz.activity.v2.AcV2Login;
import com.solterix.spring.beta.biz.activity.v2.AcV2Pay;
import com.solterix.spring.beta.biz.dialog.ExitDialog;
import com.solterix.spring.beta.biz.dialog.ExplainDialog;
import com.solterix.spring.beta.content.AccountDelegate;
import com.solterix.spring.beta.content.device.DeviceInfoDistributor;
import com.solterix.spring.beta.network.download.DownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

/** J47 the free-device center, J49 the home search with its wish, and the game page's APK download, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FreeCenterJobsTest extends StandInTest {

    /** The free-device center, opened from the device tab's banner by the user with the free device. */
    static Activity freeCenter() throws Exception {
        logIn("13800000002");
        DeviceJobsTest.homeIsTheRunningTask();
        AcV2Home home = Robolectric.buildActivity(AcV2Home.class).setup().get();
        // the free device's list row caches it for the center
        waitFor(() -> DeviceInfoDistributor.getDevice("6") != null);
        while (nextStarted() != null) {
            // the reminders' prompts
        }
        home.findViewById(R.id.iv_item_home_page_free).performClick();
        Intent open = nextStarted();
        assertEquals(AcV2FreeDeviceCenter.class.getName(), open.getComponent().getClassName());
        Activity center = Robolectric.buildActivity(AcV2FreeDeviceCenter.class, open).setup().get();
        waitFor(() -> texts(center, R.id.tv_home_page_list_name).size() == 2);
        return center;
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> freeDevice() {
        return api.devices.get("13800000002").get(0);
    }

    /** Clicks the row of a free game. */
    static void play(Activity center, String game) {
        int row = texts(center, R.id.tv_home_page_list_name).indexOf(game);
        ((View) all(center.getWindow().getDecorView(), R.id.tv_home_page_list_name).get(row).getParent()).performClick();
    }

    @Test
    public void j47FreeCenterPlaysTheRunningFreeGameOnTheStreamAndItsTopRowLeads() throws Exception {
        Activity center = freeCenter();
        assertEquals(Arrays.asList("云上农场", "星河传说"), texts(center, R.id.tv_home_page_list_name));
        // a game's task rate pops up the tasks its assistant runs
        all(center.getWindow().getDecorView(), R.id.cv_home_page_list_task_cover).get(0).performClick();
        waitFor(() -> {
            for (View window : org.robolectric.util.ReflectionHelpers.<java.util.List<View>>getField(android.view.WindowManagerGlobal.getInstance(), "mViews")) {
                android.view.ViewGroup tags = window.findViewById(R.id.tl_pop_taskrate);
                if (tags != null && tags.getChildCount() == 1) {
                    return "自动收菜".contentEquals(((android.widget.TextView) tags.getChildAt(0)).getText());
                }
            }
            return false;
        });

        play(center, "云上农场");
        waitFor(() -> showing(ExitDialog.class) != null);
        showing(ExitDialog.class).findViewById(R.id.dg_button_positive).performClick();
        assertEquals(AcGameStreamCommon2.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(api.calls.contains("GameInfo/AddFree"));

        center.findViewById(R.id.tv_free_device_center_top_recharge).performClick();
        assertEquals(AcV2Pay.class.getName(), nextStarted().getComponent().getClassName());
        center.findViewById(R.id.tv_free_device_center_top_check).performClick();
        assertTrue(center.isFinishing());
    }

    @Test
    public void anotherFreeGameStopsTheRunningOneAfterTheUsersYesThenStartsOnTheStream() throws Exception {
        Activity center = freeCenter();
        play(center, "星河传说");
        waitFor(() -> showing(ExplainDialog.class) != null);
        assertEquals("1002", freeDevice().get("game_id"));
        showing(ExplainDialog.class).findViewById(R.id.btn_explain_address_sure).performClick();
        waitFor(() -> showing(ExitDialog.class) != null);
        assertEquals("1001", freeDevice().get("game_id"));
        assertEquals("1", freeDevice().get("channel_id"));
        showing(ExitDialog.class).findViewById(R.id.dg_button_positive).performClick();
        Intent[] stream = {null};
        waitFor(() -> (stream[0] = nextStarted()) != null);
        assertEquals(AcGameStreamCommon2.class.getName(), stream[0].getComponent().getClassName());
    }

    @Test
    public void aCenterThatFetchesItsDeviceAgainOnResumeGivesItToItsRows() throws Exception {
        logIn("13800000002");
        DeviceJobsTest.homeIsTheRunningTask();
        Robolectric.buildActivity(AcV2Home.class).setup();
        waitFor(() -> DeviceInfoDistributor.getDevice("6") != null);
        while (nextStarted() != null) {
            // the reminders' prompts
        }
        DeviceInfoDistributor.clear();
        // the center's own fetch of the device finds none at first, and the device on its next resume
        Map<String, Object> routes = org.robolectric.util.ReflectionHelpers.getField(api, "routes");
        Object fetch = routes.get("UserDevice/MultiDeviceList");
        int[] fetches = {0};
        routes.put("UserDevice/MultiDeviceList", java.lang.reflect.Proxy.newProxyInstance(fetch.getClass().getClassLoader(), fetch.getClass().getInterfaces(), (proxy, method, args) -> {
            method.setAccessible(true);
            return fetches[0]++ == 0 ? new java.util.ArrayList<>() : method.invoke(fetch, args);
        }));
        org.robolectric.android.controller.ActivityController<AcV2FreeDeviceCenter> opening = Robolectric.buildActivity(AcV2FreeDeviceCenter.class).setup();
        Activity center = opening.get();
        waitFor(() -> texts(center, R.id.tv_home_page_list_name).size() == 2 && fetches[0] == 1);
        opening.pause().resume();
        waitFor(() -> fetches[0] == 2);
        Thread.sleep(500);
        DeviceJobsTest.idle(300);
        play(center, "星河传说");
        waitFor(() -> showing(ExplainDialog.class) != null);
        showing(ExplainDialog.class).findViewById(R.id.btn_explain_address_sure).performClick();
        waitFor(() -> showing(ExitDialog.class) != null);
        assertEquals("1001", freeDevice().get("game_id"));
    }

    @Test
    public void freeTimeUsedUpAsksToRechargeAndALoggedOutUserGoesToLogin() throws Exception {
        Activity center = freeCenter();
        freeDevice().put("today_left", "00:00");
        play(center, "云上农场");
        Intent[] recharge = {null};
        waitFor(() -> (recharge[0] = nextStarted()) != null);
        assertEquals(AcDgToRecharge.class.getName(), recharge[0].getComponent().getClassName());

        AccountDelegate.clearLoginState();
        api.calls.clear();
        play(center, "星河传说");
        assertEquals(AcV2Login.class.getName(), nextStarted().getComponent().getClassName());
        center.findViewById(R.id.tv_free_device_center_top_check).performClick();
        assertEquals(AcV2Login.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(api.calls.contains("GameInfo/AddFree"));
    }

    static Activity search() {
        return Robolectric.buildActivity(AcV2GameSearch.class).setup().get();
    }

    static void type(Activity search, String word) {
        ((EditText) search.findViewById(R.id.edit_game_seacher)).setText(word);
    }

    @Test
    public void j49SearchFindsTheGameAndAWishForAMissingOneIsAssistedOnTheServer() throws Exception {
        logIn();
        Activity search = search();
        type(search, "星河");
        waitFor(() -> texts(search, R.id.tv_home_page_list_name).equals(Arrays.asList("星河传说")));

        type(search, "梦幻西游");
        waitFor(() -> all(search.getWindow().getDecorView(), R.id.btn_search_list_empty_beg).size() == 1);
        search.findViewById(R.id.btn_search_list_empty_beg).performClick();
        waitFor(() -> "助力成功".equals(ShadowToast.getTextOfLatestToast()));

        type(search, "梦幻");
        waitFor(() -> texts(search, R.id.tv_home_page_list_name).equals(Arrays.asList("梦幻西游")));
        assertEquals(Arrays.asList("已助力"), texts(search, R.id.btn_home_page_list_start));
        assertEquals(Arrays.asList("1人助力"), texts(search, R.id.tv_home_page_list_calendar));
    }

    @Test
    public void anEmptyKeywordClearsTheListWithoutSearchingAndAWishTwiceIsRefused() throws Exception {
        logIn();
        Activity search = search();
        type(search, "梦幻西游");
        waitFor(() -> all(search.getWindow().getDecorView(), R.id.btn_search_list_empty_beg).size() == 1);
        search.findViewById(R.id.btn_search_list_empty_beg).performClick();
        waitFor(() -> "助力成功".equals(ShadowToast.getTextOfLatestToast()));
        search.findViewById(R.id.btn_search_list_empty_beg).performClick();
        waitFor(() -> "您已助力过该游戏".equals(ShadowToast.getTextOfLatestToast()));

        type(search, "星河");
        waitFor(() -> texts(search, R.id.tv_home_page_list_name).size() == 1);
        api.calls.clear();
        type(search, "");
        waitFor(() -> texts(search, R.id.tv_home_page_list_name).isEmpty());
        assertFalse(api.calls.contains("GameWish/Search"));
    }

    @Test
    public void gamePageDownloadsTheApkOnceItsDetailsAreIn() throws Exception {
        logIn();
        Activity page = Robolectric.buildActivity(AcV2GameApp.class, new Intent().putExtra("app_id", "201")).setup().get();
        View button = page.findViewById(R.id.buttonDownload);
        waitFor(() -> "测试游戏".contentEquals(((android.widget.TextView) page.findViewById(R.id.txtGameName)).getText()));
        button.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !DownloadManager.getInstance().getTasks().isEmpty() && DownloadManager.getInstance().getTasks().get(0).k() == 4);
        assertEquals(api.baseUrl() + "apk/201.apk", DownloadManager.getInstance().getTasks().get(0).c());
        waitFor(() -> "安装".equals(((android.widget.TextView) ((android.view.ViewGroup) button).getChildAt(0)).getText().toString()));
    }
}
