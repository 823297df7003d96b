package com.solterix.spring;

import static com.solterix.spring.StartJobsTest.logIn;
import static com.solterix.spring.StartJobsTest.nextStarted;
import static com.solterix.spring.StartJobsTest.showing;
import static com.solterix.spring.StartJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.solterix.spring.beta.biz.activity.v2.AcTokenVerify;
import com.solterix.spring.beta.biz.activity.v2.AcV2BindPhone;
import com.solterix.spring.beta.biz.activity.v2.AcV2ChangePwd;
import com.solterix.spring.beta.biz.activity.v2.AcV2FindPassword;
import com.solterix.spring.beta.biz.activity.v2.AcV2Home;
import com.solterix.spring.beta.biz.activity.v2.AcV2Login;
import com.solterix.spring.beta.biz.activity.v2.AcV2Register;
import com.solterix.spring.beta.biz.activity.v2.AcV2Setting;
import com.solterix.spring.beta.biz.activity.v2.AcV2UserProtocol;
import com.solterix.spring.beta.biz.activity.v2.AcWalletAlipayAccount;
import com.solterix.spring.beta.biz.dialog.AlipayConfirmDialog;
import com.solterix.spring.beta.biz.dialog.ExitDialog;
import com.solterix.spring.beta.biz.dialog.VcodeDialog;
import com.solterix.spring.beta.content.AccountDelegate;
import com.solterix.spring.beta.service.api.LoginApi;
import com.solterix.spring.beta.network.http.HttpCallback2;
import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

/** J5-J18: the account jobs, screen by screen, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends StandInTest {

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void awaitToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps "get code" and types the captcha the stand-in shows, as the user reads it off the picture. */
    void getSmsCode(Activity a, int button, String mobile) throws InterruptedException {
        click(a, button);
        waitFor(() -> showing(VcodeDialog.class) != null && api.captchaOf(mobile) != null);
        ((TextView) showing(VcodeDialog.class).findViewById(R.id.verificationcodeview)).setText(api.captchaOf(mobile));
        waitFor(() -> api.smsCodeOf(mobile) != null);
    }

    void awaitCall(String endpoint) throws InterruptedException {
        waitFor(() -> api.calls.contains(endpoint));
    }

    boolean passwordWorks(String mobile, String password) throws InterruptedException {
        boolean[] result = new boolean[2];
        LoginApi.mobileLogin(mobile, password, "", new HttpCallback2<BnAccountInfo>(BnAccountInfo.class) {
            @Override
            public void onResponse(BnAccountInfo info) {
                result[0] = result[1] = true;
            }

            @Override
            public void onFailure(Exception e, int code, String msg) {
                result[1] = true;
            }
        });
        waitFor(() -> result[1]);
        return result[0];
    }

    @Test
    public void j5PasswordLoginChecksThePhoneThenLogsIn() throws Exception {
        AcV2Login login = Robolectric.buildActivity(AcV2Login.class).setup().get();
        click(login, R.id.button_account_login_2);
        click(login, R.id.btn_login);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_username, "13800000001");
        type(login, R.id.et_password, "000000");
        click(login, R.id.btn_login);
        awaitToast("手机号或密码错误");
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        assertTrue(AccountDelegate.isLoggedIn());
        assertEquals("13800000001", AccountDelegate.getAccountInfo().getMobile());
    }

    @Test
    public void j6SmsLoginNeedsTheCaptchaThenTheTextedCode() throws Exception {
        AcV2Login login = Robolectric.buildActivity(AcV2Login.class).setup().get();
        click(login, R.id.button_vercode);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_username, "13900000006");
        getSmsCode(login, R.id.button_vercode, "13900000006");
        type(login, R.id.et_password, api.smsCodeOf("13900000006"));
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        assertEquals("13900000006", AccountDelegate.getAccountInfo().getMobile());
    }

    @Test
    public void j7ALoginFromANewPhoneIsVerifiedBySms() throws Exception {
        AcV2Login login = Robolectric.buildActivity(AcV2Login.class).setup().get();
        click(login, R.id.button_account_login_2);
        type(login, R.id.et_username, "13800000003");
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        Intent verifyIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(AcTokenVerify.class.getName(), verifyIntent.getComponent().getClassName());
        assertFalse("not saved before the SMS", AccountDelegate.isLoggedIn());

        Activity verify = Robolectric.buildActivity(AcTokenVerify.class, verifyIntent).setup().get();
        getSmsCode(verify, R.id.btn_verify, "13800000003");
        type(verify, R.id.et_vercode, api.smsCodeOf("13800000003"));
        click(verify, R.id.btn_reg);
        waitFor(verify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        shadowOf(login).receiveResult(verifyIntent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertTrue(AccountDelegate.isLoggedIn());
    }

    @Test
    public void j8WechatLoginEndsInTheSignInError() throws Exception {
        AcV2Login login = Robolectric.buildActivity(AcV2Login.class).setup().get();
        click(login, R.id.button_login_wechat_2);
        awaitToast("授权失败");
        assertFalse(AccountDelegate.isLoggedIn());
    }

    @Test
    public void j9RegisterAsksForACodeThenCreatesTheAccount() throws Exception {
        AcV2Register register = Robolectric.buildActivity(AcV2Register.class).setup().get();
        type(register, R.id.et_username, "13900000007");
        type(register, R.id.et_password, "abc123");
        click(register, R.id.btn_reg);
        assertEquals("请输入验证码", ((TextView) register.findViewById(R.id.et_vercode)).getError().toString());

        click(register, R.id.btn_verify);
        waitFor(() -> api.smsCodeOf("13900000007") != null);
        type(register, R.id.et_vercode, api.smsCodeOf("13900000007"));
        click(register, R.id.btn_reg);
        waitFor(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(passwordWorks("13900000007", "abc123"));
    }

    @Test
    public void j10j11ANewPasswordReplacesTheOld() throws Exception {
        logIn();
        AcV2ChangePwd change = Robolectric.buildActivity(AcV2ChangePwd.class).setup().get();
        TextView phone = change.findViewById(R.id.text_phone_number);
        assertEquals("13800000001", phone.getText().toString());
        assertFalse(phone.isEnabled());
        type(change, R.id.edit_v2_change_pwd_new_pwd, "654321");
        click(change, R.id.button_v2_get_change_pwd_done);
        assertEquals("请输入新密码和验证码", ShadowToast.getTextOfLatestToast());

        AcV2FindPassword find = Robolectric.buildActivity(AcV2FindPassword.class).setup().get();
        type(find, R.id.text_phone_number, "13800000001");
        getSmsCode(find, R.id.btn_verify, "13800000001");
        type(find, R.id.edit_v2_change_pwd_new_pwd, "654321");
        type(find, R.id.edit_v2_get_change_pwd_vrify_code, api.smsCodeOf("13800000001"));
        click(find, R.id.button_v2_get_change_pwd_done);
        waitFor(find::isFinishing);
        assertFalse(passwordWorks("13800000001", "123456"));
        assertTrue(passwordWorks("13800000001", "654321"));
    }

    @Test
    public void j12BindingAPhoneGivesAnSmsAccountItsPassword() throws Exception {
        LoginApi.sendQuickVerifyCode("13900000008", "", new HttpCallback2<String>(String.class));
        waitFor(() -> api.smsCodeOf("13900000008") != null);
        boolean[] in = {false};
        AccountDelegate.quickLogin("13900000008", api.smsCodeOf("13900000008"), "", new HttpCallback2<BnAccountInfo>(BnAccountInfo.class) {
            @Override
            public void onResponse(BnAccountInfo info) {
                in[0] = true;
            }
        });
        waitFor(() -> in[0]);
        assertFalse(AccountDelegate.getAccountInfo().isPhonenumBinded());

        AcV2BindPhone bind = Robolectric.buildActivity(AcV2BindPhone.class).setup().get();
        click(bind, R.id.btn_verify);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.text_phone_number, "13900000008");
        getSmsCode(bind, R.id.btn_verify, "13900000008");
        type(bind, R.id.edit_v2_change_pwd_new_pwd, "bind88");
        type(bind, R.id.edit_v2_get_change_pwd_vrify_code, api.smsCodeOf("13900000008"));
        click(bind, R.id.button_v2_get_change_pwd_done);
        waitFor(bind::isFinishing);
        assertTrue(AccountDelegate.getAccountInfo().isPhonenumBinded());
        assertTrue(passwordWorks("13900000008", "bind88"));
    }

    @Test
    public void j13j14BindWechatShowsTheSignInErrorAndAlipayIsSaved() throws Exception {
        logIn();
        AcV2Setting settings = Robolectric.buildActivity(AcV2Setting.class).setup().get();
        click(settings, R.id.item_bind_wechat);
        awaitToast("授权失败");

        click(settings, R.id.item_bind_alipay);
        Intent alipayIntent = nextStarted();
        assertEquals(AcWalletAlipayAccount.class.getName(), alipayIntent.getComponent().getClassName());
        Activity alipay = Robolectric.buildActivity(AcWalletAlipayAccount.class, alipayIntent).setup().get();
        type(alipay, R.id.edit_alipay_name, "张三");
        type(alipay, R.id.edit_alipay_mobile, "13800000001");
        click(alipay, R.id.button_alipay_submit);
        assertEquals("请填写完整的支付宝信息", ShadowToast.getTextOfLatestToast());
        type(alipay, R.id.edit_alipay_account, "zs@example.com");
        click(alipay, R.id.button_alipay_submit);
        Dialog confirm = showing(AlipayConfirmDialog.class);
        assertEquals("zs@example.com", ((TextView) confirm.findViewById(R.id.tv_alipaynum)).getText().toString());
        confirm.findViewById(R.id.button_confirm).performClick();
        waitFor(alipay::isFinishing);
        LoginApi.getAccountInfo(new HttpCallback2<BnAccountInfo>(BnAccountInfo.class) {
            @Override
            public void onResponse(BnAccountInfo info) {
                AccountDelegate.saveAccountInfo(info, false);
            }
        });
        waitFor(() -> AccountDelegate.getAccountInfo().isAlipayBind());
    }

    @Test
    public void j15MineShowsTheAccountAndALongPressCopiesIt() throws Exception {
        logIn();
        AcV2Home home = Robolectric.buildActivity(AcV2Home.class).setup().get();
        StartJobsTest.clickTab(home, "我的");
        waitFor(() -> home.findViewById(R.id.text_account_name) != null
                && "13800000001".contentEquals(((TextView) home.findViewById(R.id.text_account_name)).getText()));
        home.findViewById(R.id.text_account_id).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("13800000001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(home, R.id.button_account_setting_entry);
        assertEquals(AcV2Setting.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void j15j16MineShowsTheNameWhileLoggedInAndLoginAndRegisterAfterTheLogout() throws Exception {
        logIn();
        ActivityController<AcV2Home> controller = Robolectric.buildActivity(AcV2Home.class).setup();
        AcV2Home home = controller.get();
        StartJobsTest.clickTab(home, "我的");
        waitFor(() -> home.findViewById(R.id.text_account_name) != null && home.findViewById(R.id.text_account_name).isShown());
        assertFalse(home.findViewById(R.id.button_account_login).isShown());

        AccountDelegate.logoutAndRedirectToLogin(home);
        controller.pause().resume();
        assertTrue(home.findViewById(R.id.button_account_login).isShown() && home.findViewById(R.id.button_account_register).isShown());
        assertFalse(home.findViewById(R.id.text_account_name).isShown());
    }

    @Test
    public void j16LogoutClearsTheAccountStopsPushAndShowsLogin() throws Exception {
        logIn();
        AcV2Setting settings = Robolectric.buildActivity(AcV2Setting.class).setup().get();
        click(settings, R.id.button_setting_quit_account);
        Dialog confirm = showing(ExitDialog.class);
        assertNotNull(confirm);
        confirm.findViewById(R.id.dg_button_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AccountDelegate.isLoggedIn());
        assertTrue(JPushInterface.isPushStopped(settings));
        assertEquals(AcV2Login.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void j16ANotificationsTurnedOffStopThePushAtTheNextAccountRefreshAndTurnedOnStartItAgain() throws Exception {
        logIn();
        AcV2Setting settings = Robolectric.buildActivity(AcV2Setting.class).setup().get();
        waitFor(() -> !JPushInterface.isPushStopped(settings));
        ((android.widget.CheckBox) settings.findViewById(R.id.toggle_notify_wechat)).setChecked(false);
        AccountDelegate.refreshAccountInfo(new HttpCallback2<BnAccountInfo>(BnAccountInfo.class));
        waitFor(() -> JPushInterface.isPushStopped(settings));
        // turned on again, the next refresh starts push again for the same login
        ((android.widget.CheckBox) settings.findViewById(R.id.toggle_notify_wechat)).setChecked(true);
        AccountDelegate.refreshAccountInfo(new HttpCallback2<BnAccountInfo>(BnAccountInfo.class));
        waitFor(() -> !JPushInterface.isPushStopped(settings));

        // and so does the game notice, turned off and on again
        android.widget.CheckBox game = settings.findViewById(R.id.toggle_notify_game);
        assertTrue(game.isChecked());
        game.setChecked(false);
        waitFor(() -> game.isEnabled() && JPushInterface.isPushStopped(settings));
        game.setChecked(true);
        waitFor(() -> game.isEnabled() && !JPushInterface.isPushStopped(settings));
    }

    @Test
    public void j17AnExpiredSessionOnAnyCallShowsLoginOnce() throws Exception {
        logIn();
        api.sessions.clear();
        boolean[] failed = {false, false};
        for (int i = 0; i < 2; i++) {
            int n = i;
            LoginApi.getAccountInfo(new HttpCallback2<BnAccountInfo>(BnAccountInfo.class) {
                @Override
                public void onFailure(Exception e, int code, String msg) {
                    failed[n] = true;
                }
            });
        }
        waitFor(() -> failed[0] && failed[1]);
        assertFalse(AccountDelegate.isLoggedIn());
        assertEquals(AcV2Login.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("one login screen for both calls", null, nextStarted());
    }

    @Test
    public void j18TheAgreementsOpenFromLogin() throws Exception {
        AcV2Login login = Robolectric.buildActivity(AcV2Login.class).setup().get();
        click(login, R.id.userxieyi);
        Intent protocol = nextStarted();
        assertEquals(AcV2UserProtocol.class.getName(), protocol.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(AcV2UserProtocol.class, protocol).setup().get();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.string_text_activity_userprotocol_agreement),
                ((TextView) page.findViewById(R.id.textView2)).getText().toString());
    }
}
