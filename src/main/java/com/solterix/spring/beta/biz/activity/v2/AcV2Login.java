/*
 * Login screen that supports phone plus password, phone plus SMS code, and WeChat authorization
 * through ShareSDK. The loginType field picks the mode, and updateLoginTypeViews changes the hint,
 * input type, eye toggle and code button to match. The login button validates the fields, then
 * calls AccountDelegate.loginWithPassword or quickLogin with a callback from createLoginCallback.
 * WeChat auth is guarded by loggingIn, and platform callbacks post numbered messages to
 * handleMessage for toasts before the user info goes to completeWechatLogin. Every successful path
 * ends in finishWithSuccess, which sets the result, sends broadcasts and closes the screen.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.jyn.vcview.VerificationCodeView;
import com.mob.tools.utils.UIHandler;
import com.solterix.spring.AppContext;
import com.solterix.spring.R;
import com.solterix.spring.bean.User;
import com.solterix.spring.beta.biz.dialog.VcodeDialog;
import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo;
import com.solterix.spring.beta.biz.view.CvCoolDownButton;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.content.AccountDelegate;
import com.solterix.spring.beta.content.ResultCallback2;
import com.solterix.spring.beta.network.http.HttpCallback;
import com.solterix.spring.beta.network.http.HttpCallback2;
import com.solterix.spring.util.ClickThrottle;
import com.solterix.spring.util.DesUtils;
import com.solterix.spring.util.DeviceInfo;
import com.solterix.spring.util.NetworkUtils;

import java.util.HashMap;

public class AcV2Login extends ToolbarActivity implements Handler.Callback, View.OnClickListener,
    PlatformActionListener {
    protected static final String TAG = "AcV2Login";
    private Context context;
    private VcodeDialog verifyCodeDialog;
    private EditText usernameInput;
    private EditText passwordInput;
    private TextView wechatIcon;
    private LinearLayout wechatLoginLayout;
    private TextView verifyCodeButton;
    /**
     * Starts in SMS-code mode; onClick and the mode switch text change it, and each change must be
     * followed by updateLoginTypeViews.
     */
    private AcV2Login.LoginType loginType = AcV2Login.LoginType.VCODE;
    @SuppressWarnings("unused")
    private RelativeLayout logoLayout;

    /**
     * Becomes true once the code dialog reports a complete entry, and is reset to false when the
     * cooldown listener's onFinish runs, so each send needs a fresh entry.
     */
    Boolean codeVerified = Boolean.valueOf(false);
    /**
     * Holds the code typed into VcodeDialog, which is sent with the SMS request.
     */
    String verifyCode = "";

    /**
     * Tracks the eye toggle; it flips on every tap of the lookpassword view.
     */
    private boolean passwordVisible = false;

    /**
     * Guards WeChat auth against re-entry: tryStartAuth sets it, and clearLoginFlag clears it on
     * success, failure, cancel or error.
     */
    private boolean loggingIn;

    enum LoginType {
        PSW,
        VCODE
    }

    private LocalBroadcastManager localBroadcastManager;
    /**
     * Read from the "tag" extra with -1 as default; finishWithSuccess maps 0 to "homepage" and any
     * other value to "device".
     */
    private int sourceTag;

    /**
     * Counts third-party completions that reach onThirdPartyLogin.
     */
    int loginAttempts = 0;

    /**
     * Releases the WeChat guard and hides the loading indicator together.
     */
    private void clearLoginFlag() {
        loggingIn = false;
        dismissLoading();
    }

    /**
     * Wires the code button: shouldIntercept first checks for a phone number and a dialog-entered
     * code, and onFinish then sends the SMS request with both.
     */
    private void initVerifyCodeButton() {
        final CvCoolDownButton cooldownButton = findViewById(R.id.button_vercode);
        cooldownButton.setCooldownListener(new CvCoolDownButton.CooldownListener() {
            @Override
            public void onFinish(CvCoolDownButton button) {
                AcV2Login.this.codeVerified = Boolean.valueOf(false);
                // The request carries the phone field text and the code from the dialog.
                AccountDelegate.sendRegisterVerifyCode(AcV2Login.this.getPhoneNumber(),
                    AcV2Login.this.verifyCode, new HttpCallback(String.class) {
                        public void onCodeSent(String response) {
                            ToastUtils.show(AcV2Login.this, AcV2Login.this.getResources()
                                .getString(R.string.string_toast_activity_register_sendcodesuccess));
                        }

                        @Override
                        public void onFailure(Exception e, int errorCode, String message) {
                            ToastUtils.show(AcV2Login.this, CommonUtils
                                .defaultIfEmpty(message, AcV2Login.this
                                    .getString(R.string.string_toast_activity_register_sendcodefail)));
                            // startCooldown is called only on the failure path.
                            button.startCooldown();
                        }

                        @Override
                        public void onResponse(Object object) {
                            // HttpCallback delivers the raw response object, so it is cast to
                            // String here.
                            this.onCodeSent((String) object);
                        }
                    });
            }

            //拦截不让进入点击等待事件
            @Override
            public boolean shouldIntercept() {
                //校验手机是否为空，为空不进行倒计时
                if (AcV2Login.this.usernameInput.length() == 0) {
                    ToastUtils.show(AcV2Login.this, AcV2Login.this.getResources().getString(R.string.string_toast_activity_login_inputphone));
                    // Returning true stops the click from going further, so nothing is sent while
                    // the phone field is empty.
                    return true;
                } else if (!AcV2Login.this.codeVerified.booleanValue()) {
                    // The dialog and its listener are created once and reused, so verifyCode is
                    // cleared only on that first creation.
                    if (AcV2Login.this.verifyCodeDialog == null) {
                        AcV2Login.this.verifyCodeDialog = new VcodeDialog(AcV2Login.this.context);
                        AcV2Login.this.verifyCode = "";
                        AcV2Login.this.verifyCodeDialog.setCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
                            @Override
                            public void a(View view, String content) {
                            }

                            @Override
                            public void b(View view, String content) {
                                Log.e("onComplete", content);
                                AcV2Login.this.verifyCode = content;
                                // Marking the code verified makes the next shouldIntercept call
                                // return false.
                                AcV2Login.this.codeVerified = Boolean.valueOf(true);
                                AcV2Login.this.verifyCodeDialog.dismiss();
                                // Re-clicking the button runs shouldIntercept again, which now
                                // passes, so onFinish sends the SMS request without a second tap.
                                cooldownButton.performClick();
                            }
                        });
                    }

                    // The phone number is refreshed on every show because the field may have
                    // changed since the dialog was built.
                    AcV2Login.this.verifyCodeDialog.setPhone(AcV2Login.this.getPhoneNumber());
                    AcV2Login.this.verifyCodeDialog.show();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }


    private void initEmpty() {
    }

    /**
     * Builds the callback for both form logins; either outcome hides the loading indicator and
     * re-enables the login button that was disabled in onClick.
     */
    private HttpCallback2<BnAccountInfo> createLoginCallback(final View view,
                                                             final LoginType type, final String username, final String password) {
        return new HttpCallback2(BnAccountInfo.class) {
            public void onLoginSuccess(BnAccountInfo response) {
                super.onResponse(response);
                view.setEnabled(true);
                AcV2Login.this.dismissLoading();
                AcV2Login.this.finishWithSuccess();
            }

            @Override
            public void onFailure(Exception e, int errorCode, String message) {
                AcV2Login.this.dismissLoading();
                view.setEnabled(true);
                if (!CommonUtils.isNullOrEmpty(message)) {
                    ToastUtils.show(AcV2Login.this, message);
                }

                // Only a password login failing with error code -1001 opens AcTokenVerify, passing
                // the same username and password; other failures just show the message.
                if (type == LoginType.PSW && -1001 == errorCode) {
                    AcTokenVerify.launch(AcV2Login.this, username, password);
                }
            }

            @Override
            public void onResponse(Object object) {
                // The generic response is cast to BnAccountInfo and sent to the success handler.
                this.onLoginSuccess((BnAccountInfo) object);
            }
        };
    }

    /**
     * Sets RESULT_OK with request code 0 in the extras, sends two app-wide broadcasts and a local
     * one to AcV2Home, then finishes.
     */
    private void finishWithSuccess() {
        Intent intent = new Intent();
        intent.putExtra("BUNDLE_KEY_REQUEST_CODE", 0);
        setResult(RESULT_OK, intent);
        this.sendBroadcast(new Intent("com.solterix.games.action.USER_CHANGE"));
        this.sendBroadcast(new Intent("com.solterix.games.action.USER_NAV_CHANGE"));
        // The local manager is created on first use and kept for later calls.
        if (this.localBroadcastManager == null) {
            this.localBroadcastManager = LocalBroadcastManager.getInstance(this);
        }

        Intent intent1 = new Intent("AcV2Home#");
        intent1.putExtra("isLogin", "loginsuccess");
        // For example, opening with tag 0 sends "homepage", and opening without a tag (-1) sends
        // "device".
        intent1.putExtra("back_where", this.sourceTag == 0 ? "homepage" : "device");
        this.localBroadcastManager.sendBroadcast(intent1);
        this.finish();
    }

    /**
     * With a null activity it falls back to a new-task start, where no result can come back.
     */
    public static void startForResult(Activity activity, Integer sourceTag) {
        if (activity != null) {
            Intent intent = new Intent(activity, AcV2Login.class);
            intent.putExtra("tag", sourceTag);
            activity.startActivityForResult(intent, 0);
        } else {
            startInNewTask(sourceTag);
        }

    }

    public static void startInNewTask(Integer sourceTag) {
        Intent intent = new Intent(AppContext.getInstance(), AcV2Login.class);
        // A start from the application context rather than an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("tag", sourceTag);
        AppContext.getInstance().startActivity(intent);
    }

    /**
     * Returns true when input is invalid, so callers proceed only on false. Checks run in order
     * (network, phone, then password or code), and only the first failure shows a toast.
     */
    private boolean validateInput() {
        if (!NetworkUtils.isNetworkAvailable()) {
            AppContext.showToast(this.getResources().getString(R.string.string_toast_activity_register_nonet));
            return true;
        } else if (this.usernameInput.length() == 0) {
            ToastUtils.show(this, this.getResources().getString(R.string.string_toast_activity_login_inputphone));
            return true;
        } else if (this.passwordInput.length() == 0) {
            // The same field holds a password or an SMS code, so the prompt follows loginType.
            ToastUtils.show(this, this.loginType == LoginType.PSW ? this.getResources()
                .getString(R.string.string_edit_activity_register_inputpwd) : this.getResources()
                .getString(R.string.string_edit_activity_register_inputcode));
            return true;
        } else {
            return false;
        }
    }

    private void onRightButtonClick(final View view) {
        if (this.validateInput()) {
            // The caller disabled the button before validating, so a rejected input must re-enable
            // it here.
            view.setEnabled(true);
        } else {
            this.showLoading();
            final String username = this.usernameInput.getText().toString();
            final String password = this.passwordInput.getText().toString();
            if (this.loginType == LoginType.PSW) {
                AccountDelegate.loginWithPassword(username, password, DeviceInfo.getDeviceInfo(), this.createLoginCallback(view, this.loginType, username, password));
            } else if (this.loginType == LoginType.VCODE) {
                // In code mode the password field carries the SMS code, which quickLogin receives
                // as its second argument.
                AccountDelegate.quickLogin(username, password, DeviceInfo.getDeviceInfo(), this.createLoginCallback(view, this.loginType, username, password));
            }

        }
    }

    /**
     * Shows loading, counts the attempt, starts the server login on the UI thread when user info
     * exists, and posts message 2 with the platform name.
     */
    private void onThirdPartyLogin(String name, String userId, HashMap<String, Object> userInfo) {
        this.showLoading();
        ++this.loginAttempts;

        if (userInfo != null) {
            // With null userInfo no server login is made; only the loading and the toast below
            // happen.
            this.runOnUiThread(() -> handleThirdPartyResult(userInfo));
        }

        Message msg = new Message();
        // Message 2 becomes the "logging in" toast, with the platform name filled into the string.
        msg.what = 2;
        msg.obj = name;
        UIHandler.sendMessage(msg, this);
    }

    private void handleThirdPartyResult(HashMap userInfo) {
        this.loginWithThirdParty(userInfo);

    }

    private void loginWithThirdParty(HashMap<String, Object> userInfo) {
        // String.valueOf turns a missing key into the text "null" rather than failing.
        String openid = String.valueOf(userInfo.get("openid"));
        String nickName = String.valueOf(userInfo.get("nickname"));
        String headimgurl = String.valueOf(userInfo.get("headimgurl"));
        String unionId = String.valueOf(userInfo.get("unionid"));
        String sex = String.valueOf(userInfo.get("sex"));


        // On success the screen finishes first and then the guard and loading are cleared; on
        // failure only the message and the guard reset happen.
        AccountDelegate.completeWechatLogin(openid, nickName, headimgurl, sex, unionId, new ResultCallback2() {
            public void onLoginSuccess(BnAccountInfo response) {
                AcV2Login.this.finishWithSuccess();
                AcV2Login.this.clearLoginFlag();
            }

            @Override
            public void onFailure(Exception e, int errorCode, String message) {
                if (!CommonUtils.isNullOrEmpty(message)) {
                    ToastUtils.show(AcV2Login.this, message);
                }
                AcV2Login.this.clearLoginFlag();
            }

            @Override
            public void onSuccess(Object object) {
                this.onLoginSuccess((BnAccountInfo) object);
            }
        });


    }

    /**
     * Same fallback as startForResult, but a non-null activity starts this screen without waiting
     * for a result.
     */
    public static void start(Activity activity, Integer sourceTag) {
        if (activity != null) {
            Intent intent = new Intent(activity, AcV2Login.class);
            intent.putExtra("tag", sourceTag);
            activity.startActivity(intent);
        } else {
            startInNewTask(sourceTag);
        }

    }

    @Override
    protected void initContent(Bundle savedInstanceState) {

        // -1 is used when the caller gave no tag.
        sourceTag = this.getIntent().getIntExtra("tag", -1);
        usernameInput = this.findViewById(R.id.et_username);
        passwordInput = this.findViewById(R.id.et_password);
        wechatIcon = this.findViewById(R.id.iv_wx_login);
        wechatLoginLayout = this.findViewById(R.id.ll_wx_login);
        verifyCodeButton = this.findViewById(R.id.button_vercode);
        logoLayout = this.findViewById(R.id.login_logo_layout_v);

        initEmpty();
        this.initVerifyCodeButton();
        // context is set after the listener is attached, which works because the dialog that needs
        // it is only built inside shouldIntercept.
        this.context = this;
        // Prefills both fields from saved preferences.
        this.restoreSavedAccount();
    }


    /**
     * Maps message codes to toasts: 1 and 5 show the same text, 2 shows the logging-in text with
     * the name in msg.obj, 3 is the cancel text and 4 the error text; unknown codes do nothing.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                AppContext.showSystemToast(this.context,
                    this.getResources().getString(R.string.string_toast_activity_login_userisexist),
                    1);
                break;
            case 2:
                AppContext.showSystemToast(this.context,
                    this.getResources().getString(R.string.string_toast_activity_login_islogining,
                        msg.obj), 1);
                break;
            case 3:
                AppContext.showSystemToast(this.context,
                    this.getResources().getString(R.string.string_toast_activity_setting_torightcancle),
                    1);
                break;
            case 4:
                AppContext.showSystemToast(this.context,
                    this.getResources().getString(R.string.string_toast_activity_setting_torighterror),
                    1);
                break;
            case 5:
                AppContext.showSystemToast(this.context,
                    this.getResources().getString(R.string.string_toast_activity_login_userisexist),
                    1);
        }

        return false;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.ac_v2_login;
    }

    @Override
    protected View createContentView() {
        return null;
    }


    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.string_title_activity_login_login);
    }

    @Override
    protected boolean useStatusBarColor() {
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result for request 1000 returns early.
        if (requestCode == 1000) {
            if (data == null) {
                return;
            }

            User user = (User) data.getSerializableExtra("bundle_key_loginbean");

        }

        // Request 123 coming back OK finishes this screen through the normal success path.
        if (resultCode == RESULT_OK && requestCode == 123) {
            this.finishWithSuccess();
        }

    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Only action 8 posts the cancel toast, but the guard is cleared for any action.
        if (action == 8) {
            UIHandler.sendEmptyMessage(3, this);
        }

        this.clearLoginFlag();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.button_account_login_2:
            case R.id.button_verify_code_login_2:
                // Both mode buttons reveal the form and hide the WeChat layout, then choose the
                // mode from which button was pressed.
                this.showViews(new int[] { R.id.login_container_v1 });
                this.hideViews(new int[] { R.id.wechat_login_layout_v2 });
                this.loginType = id == R.id.button_verify_code_login_2 ? LoginType.VCODE : LoginType.PSW;
                this.updateLoginTypeViews();
                break;
            case R.id.button_login_wechat_2:
                // A rapid repeat tap only shows a toast and starts no auth.
                if (ClickThrottle.isRapidClick()) {
                    AppContext.showToast(this.getResources().getString(R.string.string_toast_activity_login_clickfast));
                    return;
                }

                this.startWechatAuth();
                break;
            case R.id.btn_login:
                // Disabling the button blocks double submits until validation fails or the login
                // callback re-enables it.
                v.setEnabled(false);
                this.onRightButtonClick(v);
                break;
            case R.id.ll_wx_login:
            case R.id.iv_wx_login:
                if (ClickThrottle.isRapidClick()) {
                    AppContext.showToast(this.getResources().getString(R.string.string_toast_activity_login_clickfast));
                    return;
                }

                this.startWechatAuth();
                break;
            case R.id.lookpassword:
                if (!this.passwordVisible) {
                    ((ImageView) this.findViewById(R.id.ic_eye)).setImageResource(R.drawable.ic_eye_open_light);
                    this.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    ((ImageView) this.findViewById(R.id.ic_eye)).setImageResource(R.drawable.ic_eye_close_light);
                    this.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                this.passwordVisible = !this.passwordVisible;
                this.passwordInput.postInvalidate();
                // Keeps the caret at the end of the text after switching between hidden and plain
                // display.
                this.passwordInput.setSelection(this.passwordInput.getText().toString().length());
                break;
            case R.id.text_login_type_one:
                // Toggles between the two modes.
                this.loginType = this.loginType == LoginType.PSW ? LoginType.VCODE : LoginType.PSW;
                this.updateLoginTypeViews();
                break;
            case R.id.userxieyi:
                AcV2UserProtocol.start(this);
                break;
            case R.id.useryinsi:
                AcV2UserPrivacyAgreement.startPrivacyAgreement(this);
                break;
            case R.id.reset_psw:
                Intent intent = new Intent(this, AcV2FindPassword.class);
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> userInfo) {
        // Only action 8 posts message 5 and starts the server login with the platform name, user
        // id and info.
        if (action == 8) {
            UIHandler.sendEmptyMessage(5, this);
            this.onThirdPartyLogin(platform.getName(), platform.getDb().getUserId(), userInfo);
        }

    }

    @Override
    protected void onDestroy() {
        this.dismissLoading();
        super.onDestroy();
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        if (action == 8) {
            // Only action 8 shows the error toast; the stack trace is printed and the guard
            // cleared for every action.
            UIHandler.sendEmptyMessage(4, this);
        }
        throwable.printStackTrace();
        this.clearLoginFlag();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public String getPhoneNumber() {
        return this.usernameInput.getText().toString();

    }

    /**
     * Password mode shows the eye toggle and a text password input; code mode uses a number input
     * and shows the code button.
     */
    protected void updateLoginTypeViews() {
        this.findViewById(R.id.lookpassword).setVisibility(
            this.loginType == LoginType.PSW ? View.VISIBLE : View.GONE);
        TextView loginTypeView = this.findViewById(R.id.text_login_type_one);
        loginTypeView.setText(this.loginType == LoginType.PSW ? this.getResources().getString(
            R.string.string_txt_activity_login_logincode) : this.getResources().getString(
            R.string.string_txt_activity_login_loginpwd));
        this.passwordInput.setHint(this.loginType == LoginType.PSW ? this.getResources().getString(
            R.string.string_edit_activity_register_inputpwd) : this.getResources().getString(
            R.string.string_edit_activity_register_inputcode));
        this.passwordInput
            .setInputType(this.loginType == LoginType.PSW ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_NUMBER);
        this.verifyCodeButton.setVisibility(this.loginType != LoginType.PSW ? View.VISIBLE : View.GONE);
    }


    /**
     * Nothing happens while a previous auth is in progress; otherwise this activity becomes the
     * platform listener so onComplete, onError and onCancel receive the outcome.
     */
    private void startWechatAuth() {
        if (this.tryStartAuth()) {
            Platform platform = ShareSDK.getPlatform(Wechat.NAME);
            platform.setPlatformActionListener(this);
            platform.authorize();
            platform.showUser(null);
        }
    }

    public void restoreSavedAccount() {
        usernameInput.setText(AppContext.getInstance().getPref("account.account"));
        // The saved password is stored encrypted, so it goes through DesUtils.decrypt before
        // filling the field.
        passwordInput.setText(DesUtils.decrypt("DES_KEY_PLACEHOLDER", AppContext.getInstance()
            .getPref("account.pwd")));
    }

    /**
     * Returns false while loggingIn is set, so a second tap during auth is ignored; otherwise it
     * sets the flag and shows the loading dialog before auth starts.
     */
    private boolean tryStartAuth() {
        if (this.loggingIn) {
            return false;
        } else {
            this.loggingIn = true;
            this.showLoadingDialog(false);
            return true;
        }
    }
}
