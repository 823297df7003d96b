package com.solterix.spring.beta.service.api;

import static com.solterix.spring.StartJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solterix.spring.StandInTest;
import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo;
import com.solterix.spring.beta.content.AccountDelegate;
import com.solterix.spring.beta.network.http.HttpCallback;
import com.solterix.spring.beta.network.http.HttpCallback2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ApiServer;

/** The HTTP layer and the account API against the API stand-in: parsed beans, the error envelope. */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest extends StandInTest {

    static final String MOBILE = "13800000001";

    /** The outcome of one call: the parsed bean, or the failure's code and message. */
    static class Result<T> extends HttpCallback2<T> {
        T bean;
        Integer code;
        String msg;

        Result(Class<T> type) {
            super(type);
        }

        @Override
        public void onResponse(T response) {
            bean = response;
        }

        @Override
        public void onFailure(Exception e, int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        Result<T> await() throws InterruptedException {
            waitFor(() -> bean != null || code != null);
            return this;
        }
    }

    @Test
    public void passwordLoginGivesTheParsedAccountAndAWrongPasswordTheServersMessage() throws Exception {
        Result<BnAccountInfo> wrong = new Result<>(BnAccountInfo.class);
        LoginApi.mobileLogin(MOBILE, "654321", "", wrong);
        assertEquals(1, (int) wrong.await().code);
        assertEquals("手机号或密码错误", wrong.msg);

        Result<BnAccountInfo> ok = new Result<>(BnAccountInfo.class);
        LoginApi.mobileLogin(MOBILE, "123456", "", ok);
        assertEquals(MOBILE, ok.await().bean.getMobile());
        assertEquals("测试用户", ok.bean.getName());
        assertTrue(api.sessions.containsKey(ok.bean.getToken()));
    }

    @Test
    public void smsLoginNeedsTheCaptchaThenTheTextedCode() throws Exception {
        Result<String> badCaptcha = new Result<>(String.class);
        LoginApi.sendQuickVerifyCode(MOBILE, "0000", badCaptcha);
        assertEquals("图形验证码错误", badCaptcha.await().msg);

        new java.net.URL(api.baseUrl() + "V1/SmsCode/Vcode?mobile=" + MOBILE).openStream().close();
        Result<String> sent = new Result<>(String.class);
        LoginApi.sendQuickVerifyCode(MOBILE, api.captchaOf(MOBILE), sent);
        assertEquals(null, sent.await().code);

        Result<BnAccountInfo> login = new Result<>(BnAccountInfo.class);
        LoginApi.quickLogin(MOBILE, api.smsCodeOf(MOBILE), "", login);
        assertEquals(MOBILE, login.await().bean.getMobile());
    }

    @Test
    public void anExpiredTokenLogsTheUserOutAndOtherErrorsDoNot() throws Exception {
        Result<BnAccountInfo> login = new Result<>(BnAccountInfo.class);
        AccountDelegate.loginWithPassword(MOBILE, "123456", "", login);
        login.await();
        assertTrue(AccountDelegate.isLoggedIn());

        Result<BnAccountInfo> wrong = new Result<>(BnAccountInfo.class);
        LoginApi.mobileLogin(MOBILE, "654321", "", wrong);
        wrong.await();
        assertTrue("a plain error keeps the login", AccountDelegate.isLoggedIn());

        api.sessions.clear();
        Result<BnAccountInfo> info = new Result<>(BnAccountInfo.class);
        LoginApi.getAccountInfo(info);
        assertEquals(ApiServer.TOKEN_EXPIRED, (int) info.await().code);
        assertFalse("code 2 logs out", AccountDelegate.isLoggedIn());
    }
}
