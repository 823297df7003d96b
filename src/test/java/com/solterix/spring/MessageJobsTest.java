package com.solterix.spring;

import static com.solterix.spring.StartJobsTest.logIn;
import static com.solterix.spring.StartJobsTest.nextStarted;
import static com.solterix.spring.StartJobsTest.showing;
import static com.solterix.spring.StartJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solterix.spring.beta.biz.activity.BonusInfoActivity;
import com.solterix.spring.beta.biz.activity.v2.AcFillAddress;
import com.solterix.spring.beta.biz.activity.v2.AcMsgBrief;
import com.solterix.spring.beta.biz.activity.v2.AcV2AnnouncementList;
import com.solterix.spring.beta.biz.activity.v2.AcV2Home;
import com.solterix.spring.beta.biz.activity.v2.AcV2Setting;
import com.solterix.spring.beta.biz.dialog.UpdateDialog;
import com.solterix.spring.beta.biz.dialog.ShareDialog;
import com.solterix.spring.beta.content.AccountDelegate;
import com.solterix.spring.beta.content.app.AppInfo;
import com.solterix.spring.util.HashUtils;
import com.solterix.spring.beta.content.StorageDirs;
import com.solterix.spring.beta.biz.activity.v2.AcV2SimpleWeb;
import com.solterix.spring.beta.biz.dialog.ExplainDialog;
import com.solterix.spring.ui.Bouns_DevicesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;


/** J53-J64: messages, share, activity pages, settings and web, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class MessageJobsTest extends StandInTest {

    @Before
    public void logInFirst() throws Exception {
        logIn();
    }

    /** The view showing that text, or null. */
    static View byText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = byText(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Clicks the clickable view holding that text, as a finger on it would. */
    static void tap(Activity a, String text) throws InterruptedException {
        waitFor(() -> byText(a.getWindow().getDecorView(), text) != null);
        View v = byText(a.getWindow().getDecorView(), text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Opens the Mine tab of home once its start-up login is done (which shows the device tab). */
    void mine(Activity home) throws InterruptedException {
        waitFor(() -> api.calls.contains("Login/AutoLogin") && api.calls.contains("UserDevice/Index"));
        tap(home, "我的");
        waitFor(() -> home.findViewById(R.id.grid_funcs) != null && home.findViewById(R.id.grid_funcs).isShown());
    }

    /** The activity the app started last, built from its intent. */
    static Activity follow(Class<? extends Activity> type) {
        Intent next = nextStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private Map<String, Object> msgState(int msgId) {
        return api.msgStates.get("13800000001/" + msgId);
    }

    @Test
    public void j53AnAnnouncementOpensItsPage() throws Exception {
        Activity list = Robolectric.buildActivity(AcV2AnnouncementList.class).setup().get();
        tap(list, "服务器维护公告");
        Intent web = nextStarted();
        assertEquals(AcV2SimpleWeb.class.getName(), web.getComponent().getClassName());
        assertEquals("about:blank#maintain", web.getStringExtra("URL"));
    }

    @Test
    public void j54ARewardIsClaimedOntoADeviceOfItsTypeOnlyAndOnlyOnce() throws Exception {
        tap(Robolectric.buildActivity(AcMsgBrief.class).setup().get(), "体验卡奖励");
        Activity detail = follow(BonusInfoActivity.class);
        tap(detail, "领取补偿");
        Activity devices = follow(Bouns_DevicesActivity.class);
        ListView list = devices.findViewById(R.id.lv_shebei);
        waitFor(() -> list.getChildCount() == 5);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertNotNull("an SVIP device takes no VIP card", showing(ExplainDialog.class));
        list.performItemClick(list.getChildAt(1), 1, 1);
        waitFor(() -> Integer.valueOf(11).equals(api.devices.get("13800000001").get(1).get("days")));
        assertTrue(msgState(21).containsKey("received"));

        // the detail read again offers no second claim
        Activity again = Robolectric.buildActivity(BonusInfoActivity.class, detail.getIntent()).setup().get();
        waitFor(() -> !again.findViewById(R.id.getbouns).isEnabled());
        assertEquals(again.getString(R.string.string_receive_compensation_done), ((TextView) again.findViewById(R.id.getbouns)).getText().toString());
    }

    @Test
    public void j54ACoinRewardIsReceivedDirectlyAndACardKeyCopied() throws Exception {
        Activity coins = Robolectric.buildActivity(BonusInfoActivity.class,
                new Intent().putExtra("msgid", 22).putExtra("msgtype", 2)).setup().get();
        tap(coins, "领取补偿");
        waitFor(coins::isFinishing);
        assertTrue(msgState(22).containsKey("received"));

        Activity card = Robolectric.buildActivity(BonusInfoActivity.class,
                new Intent().putExtra("msgid", 24).putExtra("msgtype", 0)).setup().get();
        waitFor(() -> byText(card.getWindow().getDecorView(), "YK-2026-0001") != null);
        byText(card.getWindow().getDecorView(), "长按复制").performLongClick();
        android.content.ClipboardManager clip = (android.content.ClipboardManager) card.getSystemService(Activity.CLIPBOARD_SERVICE);
        assertEquals("YK-2026-0001", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void j54AnAddressNeedsEveryFieldAndAValidMobileThenShowsReadOnly() throws Exception {
        Intent intent = new Intent().putExtra("msgtype", 3).putExtra("msgid", 23).putExtra("come_form", 1);
        Activity form = Robolectric.buildActivity(AcFillAddress.class, intent).setup().get();
        ((TextView) form.findViewById(R.id.edit_address_name)).setText("张三");
        ((TextView) form.findViewById(R.id.edit_address_mobile)).setText("1380000");
        ((TextView) form.findViewById(R.id.edit_address_detail)).setText("幸福路1号");
        form.findViewById(R.id.button_address_save).performClick();
        assertEquals("请填写完整的收货信息", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.text_address_area).performClick();
        showing(com.solterix.spring.beta.biz.dialog.AddressPickerDialog.class).findViewById(R.id.confirm).performClick();
        form.findViewById(R.id.button_address_save).performClick();
        waitFor(() -> "手机号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        ((TextView) form.findViewById(R.id.edit_address_mobile)).setText("13800000009");
        form.findViewById(R.id.button_address_save).performClick();
        waitFor(form::isFinishing);

        Activity seen = Robolectric.buildActivity(AcFillAddress.class, intent.putExtra("received", true)).setup().get();
        waitFor(() -> "北京市 北京市 东城区".contentEquals(((TextView) seen.findViewById(R.id.text_address_area)).getText()));
        assertFalse(seen.findViewById(R.id.edit_address_name).isEnabled());
    }

    @Test
    public void j55TheMineMessageDotClearsOnceEveryMessageIsRead() throws Exception {
        org.robolectric.android.controller.ActivityController<AcV2Home> home = Robolectric.buildActivity(AcV2Home.class).setup();
        mine(home.get());
        waitFor(() -> home.get().findViewById(R.id.grid_funcs) != null);
        ViewGroup grid = home.get().findViewById(R.id.grid_funcs);
        waitFor(() -> grid.getChildCount() >= 4 && grid.getChildAt(1).findViewById(R.id.button).isSelected());

        for (Map<String, Object> m : api.seedList("messages")) {
            Robolectric.buildActivity(BonusInfoActivity.class, new Intent()
                    .putExtra("msgid", ((Number) m.get("msg_id")).intValue()).putExtra("msgtype", ((Number) m.get("msg_type")).intValue())).setup();
        }
        waitFor(() -> api.msgStates.size() == api.seedList("messages").size() && api.msgStates.values().stream().allMatch(s -> s.containsKey("read")));
        home.pause().stop().destroy();
        api.calls.clear();
        Activity again = Robolectric.buildActivity(AcV2Home.class).setup().get();
        mine(again);
        waitFor(() -> again.findViewById(R.id.grid_funcs) != null && ((ViewGroup) again.findViewById(R.id.grid_funcs)).getChildCount() >= 4
                && api.calls.contains("ClientInfo/MyStatus"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(((ViewGroup) again.findViewById(R.id.grid_funcs)).getChildAt(1).findViewById(R.id.button).isSelected());
    }

    private static Object pushState(String field) {
        return org.robolectric.util.ReflectionHelpers.getStaticField(cn.jpush.android.api.JPushInterface.class, field);
    }

    @Test
    public void j56AndJ62GameNoticesOffAreKeptOnTheServerAndStopPush() throws Exception {
        assertEquals("the alias is the token after login", AccountDelegate.getToken(), pushState("alias"));
        Activity settings = Robolectric.buildActivity(AcV2Setting.class).setup().get();
        android.widget.CheckBox notice = settings.findViewById(R.id.toggle_notify_game);
        waitFor(() -> notice.isChecked() && api.calls.contains("UserInfo/GetAccountInfo"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        api.calls.clear();

        notice.performClick();
        waitFor(() -> "已关闭推送".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("as the server now says", AccountDelegate.getAccountInfo().isGamePush());
        assertEquals(true, pushState("stopped"));
        assertFalse(notice.isChecked());
    }

    @Test
    public void j62TheAssistantIsSetOnTheServerAndLocalTogglesAreKept() throws Exception {
        Activity settings = Robolectric.buildActivity(AcV2Setting.class).setup().get();
        android.widget.CheckBox assistant = settings.findViewById(R.id.toggle_game_assitant);
        waitFor(() -> assistant.isChecked());
        assistant.performClick();
        waitFor(() -> "已关闭辅助".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AccountDelegate.getAccountInfo().isAssistantAccessable());

        settings.findViewById(R.id.toggle_shake_quit).performClick();
        settings.findViewById(R.id.toggle_stream_codec).performClick();
        assertEquals("软解码", ((TextView) settings.findViewById(R.id.label_stream_codec)).getText().toString());
        Activity again = Robolectric.buildActivity(AcV2Setting.class).setup().get();
        waitFor(() -> ((android.widget.CheckBox) again.findViewById(R.id.toggle_shake_quit)).isChecked()
                && ((android.widget.CheckBox) again.findViewById(R.id.toggle_stream_codec)).isChecked());
    }

    @Test
    public void j63TheVersionRowOffersTheNewVersionOrSaysItIsTheNewest() throws Exception {
        Activity settings = Robolectric.buildActivity(AcV2Setting.class).setup().get();
        waitFor(() -> "v2.0.0".contentEquals(((TextView) settings.findViewById(R.id.app_new_version_text)).getText()));
        settings.findViewById(R.id.item_update_check).performClick();
        Dialog update = showing(UpdateDialog.class);
        assertEquals("修复已知问题", ((TextView) update.findViewById(R.id.content_text)).getText().toString());
        // the new version downloads to the upgrade file, then the button installs it
        update.findViewById(R.id.button_ok).performClick();
        String install = settings.getString(R.string.string_txt_fragment_update_completeinstall);
        waitFor(() -> install.contentEquals(((TextView) update.findViewById(R.id.button_ok)).getText()));
        String url = api.baseUrl() + "apk/app.apk";
        assertTrue(StorageDirs.getUpgradeFile(HashUtils.toHexDigest(url) + ".apk").length() > 1024 * 1024);
        update.dismiss();

        ((Map<String, Object>) api.seed.get("upgrade")).put("version_code", 1);
        Activity newest = Robolectric.buildActivity(AcV2Setting.class).setup().get();
        waitFor(() -> ((TextView) newest.findViewById(R.id.app_new_version_text)).getText().toString().equals("v" + AppInfo.getVersionName()));
        newest.findViewById(R.id.item_update_check).performClick();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        assertEquals(null, showing(UpdateDialog.class));
    }

    /** The words a toast shows, its own view's too. */
    static String toastText() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        return t.getView() == null ? ShadowToast.getTextOfLatestToast() : ((TextView) t.getView().findViewById(R.id.title_tv)).getText().toString();
    }

    @Test
    public void j57SharingFetchesTheTextsReportsTheChannelAndSavesTheQrCode() throws Exception {
        Activity home = Robolectric.buildActivity(AcV2Home.class).setup().get();
        new ShareDialog(home).show();
        showing(ShareDialog.class).findViewById(R.id.share_item_wechatmoments).performClick();
        waitFor(() -> api.shareReports.containsKey("13800000001"));
        assertEquals("[2]", api.shareReports.get("13800000001").toString());
        waitFor(() -> "分享失败".equals(toastText()));

        new ShareDialog(home).show();
        showing(ShareDialog.class).findViewById(R.id.share_item_qrcode).performClick();
        waitFor(() -> toastText() != null && toastText().startsWith(home.getString(R.string.string_toast_fragment_share_saveaddress)));
        assertTrue(new java.io.File(toastText().substring(home.getString(R.string.string_toast_fragment_share_saveaddress).length())).length() > 0);

        AccountDelegate.clearLoginState();
        new ShareDialog(home).show();
        showing(ShareDialog.class).findViewById(R.id.share_item_qq).performClick();
        assertEquals(com.solterix.spring.beta.biz.activity.v2.AcV2Login.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void j58AndJ59PrivilegesContinueToShareShowHelpersAndAreTakenOnce() throws Exception {
        Activity list = Robolectric.buildActivity(com.solterix.spring.beta.biz.activity.v2.AcV2DeviceFreeOfCharge.class).setup().get();
        tap(list, "继续分享");
        waitFor(() -> showing(com.solterix.spring.beta.biz.dialog.ShareWxDialog.class) != null);
        assertTrue(api.calls.contains("UserShare/ShareInfo"));
        showing(com.solterix.spring.beta.biz.dialog.ShareWxDialog.class).findViewById(R.id.ll_dg_share_wx).performClick();
        waitFor(() -> "分享失败".equals(toastText()));
        assertFalse("no bargain without a share", api.calls.contains("UserDevice/Bargain"));

        // from a device without time: the bargain of its free renewal
        com.solterix.spring.beta.biz.dialog.ShareForTimeDialog forTime = new com.solterix.spring.beta.biz.dialog.ShareForTimeDialog(list);
        forTime.showBargain("ZB31", 3.0);
        forTime.show();
        assertEquals("3.0元", ((TextView) forTime.findViewById(R.id.tv_dg_share_for_time_deduction)).getText().toString());
        waitFor(() -> org.robolectric.util.ReflectionHelpers.getField(forTime, "shareBean") != null);
        ShadowToast.reset();
        Thread.sleep(2100); // the same toast again shows only after 2 s
        forTime.findViewById(R.id.ll_dg_share_for_time_wx).performClick();
        waitFor(() -> "分享失败".equals(toastText()));
        assertFalse(api.calls.contains("UserDevice/Bargain"));
        forTime.dismiss();

        tap(list, "领取");
        waitFor(() -> byText(list.getWindow().getDecorView(), "已领取") != null);
        assertEquals("1", api.seedList("share_list").get(1).get("status"));

        tap(list, "查看");
        Intent info = nextStarted();
        org.robolectric.android.controller.ActivityController<com.solterix.spring.beta.biz.activity.v2.AcV2ShareForTimeInfo> helpers =
                Robolectric.buildActivity(com.solterix.spring.beta.biz.activity.v2.AcV2ShareForTimeInfo.class, info).setup();
        waitFor(() -> byText(helpers.get().getWindow().getDecorView(), "好友甲") != null);
        // made again from its saved state, the page still lists the helpers of that share
        helpers.recreate();
        waitFor(() -> byText(helpers.get().getWindow().getDecorView(), "好友甲") != null);
    }

    @Test
    public void j60TheBoxesOpenFromTheDeviceTabWhileOpensAreLeftAndThePrizeIsClaimedOnADevice() throws Exception {
        // the share box's answer shows the floating button and sets its click (an activity's answer may hide it again)
        View floating = DeviceJobsTest.deviceTab().findViewById(R.id.button_activity_home_floating);
        waitFor(floating::hasOnClickListeners);
        floating.performClick();
        Activity boxes = follow(com.solterix.spring.ui.ActivityNewActivityJv.class);
        TextView count = boxes.findViewById(R.id.text_prize_title);
        waitFor(() -> count.getText().toString().contains(" 2 "));
        boxes.findViewById(R.id.box_1).performClick();
        waitFor(() -> count.getText().toString().contains(" 1 "));
        Dialog box = showing(com.solterix.spring.ui.boxopen.BoxOpenDialog.class);
        assertEquals("恭喜您获得 1小时 免费时长", ((TextView) box.findViewById(R.id.box_open_tips_text)).getText().toString());
        box.findViewById(R.id.box_open_button).performClick();
        Intent claim = nextStarted();
        assertEquals(Bouns_DevicesActivity.class.getName(), claim.getComponent().getClassName());
        assertEquals("宝箱开出 1小时, 选择设备领取", api.seedList("messages").stream()
                .filter(m -> ((Number) m.get("msg_id")).intValue() == claim.getIntExtra("msgid", 0)).findFirst().get().get("msg"));

        box.dismiss();
        boxes.findViewById(R.id.box_2).performClick();
        waitFor(() -> count.getText().toString().contains(" 0 "));
        showing(com.solterix.spring.ui.boxopen.BoxOpenDialog.class).dismiss();
        boxes.findViewById(R.id.box_3).performClick();
        assertEquals("数量不足", toastText());
    }

    @Test
    public void j61AnActivityOpensFromItsDownloadedPackageWithTheBridges() throws Exception {
        Map<String, Object> plain = new java.util.HashMap<>();
        plain.put("id", "notice");
        plain.put("version", "1");
        plain.put("name", "公告");
        plain.put("type", 1);
        api.seedList("activities").add(plain);
        Activity home = Robolectric.buildActivity(AcV2Home.class).setup().get();
        mine(home);
        // an activity without a package is listed too
        waitFor(() -> byText(home.getWindow().getDecorView(), "公告") != null);
        java.io.File page = com.solterix.spring.beta.content.StorageDirs.getWebCacheFile("signin/1/index.html");
        waitFor(page::exists);
        assertTrue(new String(java.nio.file.Files.readAllBytes(page.toPath()), "UTF-8").contains("<h1>signin</h1>"));
        tap(home, "签到有礼");
        Activity web = follow(com.solterix.spring.beta.biz.activity.v2.AcWebActivities.class);
        assertEquals("file://" + page.getAbsolutePath(), web.getIntent().getStringExtra("URL"));
        org.robolectric.shadows.ShadowWebView webView = shadowOf((android.webkit.WebView) web.findViewById(R.id.webView));
        Object account = webView.getJavascriptInterface("AndroidKeeper_Account");
        assertEquals(AccountDelegate.getToken(), account.getClass().getMethod("getToken").invoke(account));
        Object page2 = webView.getJavascriptInterface("AndroidKeeper_Page");
        page2.getClass().getMethod("setNaviRightImageButton", String.class, String.class).invoke(page2, api.baseUrl() + "img/share.png", "onShare");
        android.widget.ImageView right = web.findViewById(R.id.toolbar_action_button_right);
        waitFor(() -> right.getDrawable() != null);
        right.performClick();
        waitFor(() -> "javascript:onShare()".equals(webView.getLastEvaluatedJavascript()));
        // the page's share, called on the web view's own bridge thread, shows the share dialog
        Object share = webView.getJavascriptInterface("AndroidKeeper_Share");
        Thread bridge = new Thread(() -> {
            try {
                share.getClass().getMethod("share", String.class).invoke(share, "{\"title\":\"签到有礼\"}");
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
        bridge.start();
        bridge.join();
        waitFor(() -> showing(ShareDialog.class) != null);
        showing(ShareDialog.class).dismiss();
        Object context = webView.getJavascriptInterface("AndroidKeeper_Context");
        context.getClass().getMethod("finish").invoke(context);
        waitFor(web::isFinishing);

        tap(home, "充值宝箱");
        Activity box = follow(com.solterix.spring.beta.biz.activity.v2.AcWebFourYears.class);
        String loaded = shadowOf((android.webkit.WebView) box.findViewById(R.id.web_four_years)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(api.baseUrl() + "web/box?from=app&tk="));
        Object js = shadowOf((android.webkit.WebView) box.findViewById(R.id.web_four_years)).getJavascriptInterface("android");
        js.getClass().getMethod("goMsgCenter").invoke(js);
        assertEquals(AcMsgBrief.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The activity of the app that takes a link, as the phone resolves it. */
    static String taker(String link) {
        android.content.pm.ResolveInfo r = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link)), 0);
        return r == null ? null : r.activityInfo.name;
    }

    @Test
    public void j64AppLinksOpenTheirScreensAndTheWebScreenShowsTheLinkedPage() throws Exception {
        String web = "yp-keeper://web?url=" + android.net.Uri.encode(api.baseUrl() + "help") + "&default_title=" + android.net.Uri.encode("帮助");
        assertEquals(AcV2SimpleWeb.class.getName(), taker(web));
        assertEquals(com.solterix.spring.beta.biz.activity.v2.AcV2Pay.class.getName(), taker("yp-keeper://pay?device_id=501"));
        assertEquals(com.solterix.spring.beta.biz.activity.v2.AcV2GameApp.class.getName(), taker("yp-keeper://game?app_id=7"));

        Activity page = Robolectric.buildActivity(AcV2SimpleWeb.class, new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(web))).setup().get();
        assertEquals(api.baseUrl() + "help", shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("帮助", ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
        Activity outside = Robolectric.buildActivity(AcV2SimpleWeb.class, new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("yp-keeper://web?url=" + android.net.Uri.encode("https://www.example.com/")))).setup().get();
        assertNull(shadowOf((android.webkit.WebView) outside.findViewById(R.id.webView)).getLastLoadedUrl());

        // the app's own links inside the app go only where there is a login
        org.robolectric.shadows.ShadowApplication phone = shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        while (phone.getNextStartedActivity() != null) {
            continue;
        }
        com.solterix.spring.beta.content.ActionHandler.open(page, "yp-keeper://game?app_id=7");
        assertEquals("yp-keeper://game?app_id=7", phone.getNextStartedActivity().getDataString());
        AccountDelegate.clearLoginState();
        com.solterix.spring.beta.content.ActionHandler.open(page, "yp-keeper://game?app_id=7");
        assertEquals(null, phone.getNextStartedActivity());
    }
}
