/*
 * Account registration screen that collects a username, a password and a verification code, and
 * passes them to AccountDelegate.register together with a device hash. The verify button's
 * cooldown listener refuses to request a code until the username and password are filled in, and
 * onFinish sends the request. The fields are prefilled from saved preferences. Clicks are first
 * blocked when there is no network, then checked field by field. Keyboard open and close events
 * swap between the vertical and horizontal logo layouts.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.spring.AppContext;
import com.solterix.spring.R;
import com.solterix.spring.beta.biz.view.CvCoolDownButton;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.content.AccountDelegate;
import com.solterix.spring.beta.content.ResultCallback;
import com.solterix.spring.beta.network.http.HEResultCode;
import com.solterix.spring.beta.network.http.HttpCallback;
import com.solterix.spring.ui.view.InputMethodRelativeLayout;
import com.solterix.spring.util.DesUtils;
import com.solterix.spring.util.DeviceInfo;
import com.solterix.spring.util.NetworkUtils;

public class AcV2Register extends ToolbarActivity implements View.OnClickListener, InputMethodRelativeLayout.OnSizeChangedListener {
    protected static final String TAG = "AcV2Register";

    static byte[] encodedKeyPrefix = {0, 0};
    static byte[] encodedKeyBytes = {0, 0, 0, 0, 0, 0, 0, 0};

    private EditText usernameEdit;
    private EditText passwordEdit;
    private EditText vercodeEdit;
    private Button registerButton;
    private CvCoolDownButton verifyButton;
    private CheckBox agreementCheck;
    private TextView userProtocolView;
    /**
     * Toggled by the lookpassword click; false means the password is masked.
     */
    private boolean passwordVisible = false;
    private InputMethodRelativeLayout inputLayout;
    private LinearLayout footLayout;
    private LinearLayout logoLayoutH;
    private RelativeLayout logoLayoutV;

    public static void start(Activity activity) {
        if (activity != null)
            activity.startActivity(new Intent(activity, AcV2Register.class));
    }

    private String getPasswordText() {
        return passwordEdit.getText().toString();
    }

    private String getUsernameText() {
        return usernameEdit.getText().toString();
    }

    /**
     * The verification code is trimmed but the username and password are sent exactly as typed. On
     * error, the toast uses HEResultCode's message or a generic failure string when that message
     * is null; success closes the screen.
     */
    private void register() {

        DeviceInfo deviceInfo = new DeviceInfo(this);
        AccountDelegate.register(getUsernameText(), getPasswordText(), deviceInfo.computeDeviceHash(), vercodeEdit.getText().toString().trim(), new ResultCallback<String>() {
            @Override
            public void onError(Exception e) {
                String msg = HEResultCode.getMsg(e);
                ToastUtils.show(AcV2Register.this, msg == null ? getResources().getString(R.string.string_toast_activity_register_registfail) : msg);
            }

            @Override
            public void onSuccess(String result) {
                ToastUtils.show(AcV2Register.this, getResources().getString(R.string.string_toast_activity_register_registsuccess));
                finish();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Returns true and shows a toast when offline. onClick then ignores every button, including
     * the protocol and privacy links.
     */
    private boolean checkNetworkUnavailable() {
        if (!NetworkUtils.isNetworkAvailable()) {
            AppContext.showShortToast(getResources().getString(R.string.string_toast_activity_register_nonet));
            return true;
        }
        return false;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        agreementCheck = findViewById(R.id.check_user);
        userProtocolView = findViewById(R.id.userxieyi);
        registerButton = findViewById(R.id.btn_reg);
        inputLayout = findViewById(R.id.loginpage);
        inputLayout.setOnSizeChangedListenner(this);
        logoLayoutV = findViewById(R.id.login_logo_layout_v);
        logoLayoutH = findViewById(R.id.login_logo_layout_h);
        footLayout = findViewById(R.id.foot);
        verifyButton = findViewById(R.id.btn_verify);
        usernameEdit = findViewById(R.id.et_username);
        passwordEdit = findViewById(R.id.et_password);
        vercodeEdit = findViewById(R.id.et_vercode);
        usernameEdit.setText(AppContext.getInstance().getPref("account.account"));
        // The password field is prefilled by decrypting the stored account.pwd preference with
        // DesUtils.
        passwordEdit.setText(DesUtils.decrypt("DES_KEY_PLACEHOLDER", AppContext.getInstance().getPref("account.pwd")));
        verifyButton.setCooldownListener(new CvCoolDownButton.CooldownListener() {
            @Override
            public boolean shouldIntercept() {
                View focusView = null;
                if (usernameEdit.length() == 0) {
                    usernameEdit.setError(getResources().getString(R.string.string_edit_activity_register_inputname));
                    focusView = usernameEdit;
                } else if (passwordEdit.length() == 0) {
                    passwordEdit.setError(getResources().getString(R.string.string_edit_activity_register_inputpwd));
                    focusView = passwordEdit;
                }
                if (focusView != null) {
                    focusView.requestFocus();
                    return true;
                }
                return false;
            }

            @Override
            public void onFinish(CvCoolDownButton button) {
                // Sends the verification code request for the current username, with an empty
                // second argument.
                AccountDelegate.sendRegisterVerifyCode(getUsernameText(), "", new HttpCallback<String>(String.class) {
                    @Override
                    public void onResponse(String response) {
                        ToastUtils.show(AcV2Register.this, getResources().getString(R.string.string_toast_activity_register_sendcodesuccess));
                    }

                    @Override
                    public void onFailure(Exception e, int errorCode, String message) {
                        ToastUtils.show(AcV2Register.this, CommonUtils.defaultIfEmpty(message, getString(R.string.string_toast_activity_register_sendcodefail)));
                        // Calls startCooldown on the button when the request fails, after showing
                        // the server message or the default failure text.
                        button.startCooldown();
                    }
                });
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_v2_register;
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.string_title_activity_register_title);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        if (checkNetworkUnavailable()) {
            return;
        }

        // Field checks run in the order username, password, code, so only the first empty one is
        // flagged, and register() runs only when all three are non-empty.
        switch (v.getId()) {
            case R.id.btn_reg:
                View focusView = null;
                if (usernameEdit.length() == 0) {
                    usernameEdit.setError(getResources().getString(R.string.string_edit_activity_register_inputname));
                    focusView = usernameEdit;
                } else if (passwordEdit.length() == 0) {
                    passwordEdit.setError(getResources().getString(R.string.string_edit_activity_register_inputpwd));
                    focusView = passwordEdit;
                } else if (vercodeEdit.length() == 0) {
                    vercodeEdit.setError(getResources().getString(R.string.string_edit_activity_register_inputcode));
                    focusView = vercodeEdit;
                }

                if (focusView != null) {
                    focusView.requestFocus();
                } else {
                    register();
                }
                break;
            case R.id.useryinsi:
                AcV2UserPrivacyAgreement.startPrivacyAgreement(this);
                break;
            case R.id.userxieyi:
                AcV2UserProtocol.start(this);
                break;
            case R.id.lookpassword:
                if (!passwordVisible) {
                    ((ImageView) findViewById(R.id.ic_eye)).setImageResource(R.drawable.ic_eye_open_light);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    ((ImageView) findViewById(R.id.ic_eye)).setImageResource(R.drawable.ic_eye_close_light);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Flips the flag after the branch, so each tap alternates between plain and masked
                // text and between the open and closed eye icons.
                passwordVisible = !passwordVisible;
                passwordEdit.postInvalidate();
                // Puts the caret back at the end of the text after the transformation method is
                // switched.
                passwordEdit.setSelection(passwordEdit.getText().toString().length());
                break;
            default:
                break;
        }
    }

    @Override
    public void onKeyboardStateChanged(boolean isOpen, int keyHeight, int keyboardHeight) {
        if (isOpen) {
            inputLayout.setPadding(0, -10, 0, 0);
            footLayout.setVisibility(View.GONE);
            registerButton.setVisibility(View.GONE);
            logoLayoutV.setVisibility(View.GONE);
            logoLayoutH.setVisibility(View.VISIBLE);
        } else {
            inputLayout.setPadding(0, 0, 0, 0);
            registerButton.setVisibility(View.VISIBLE);
            footLayout.setVisibility(View.VISIBLE);
            logoLayoutV.setVisibility(View.VISIBLE);
            logoLayoutH.setVisibility(View.GONE);
        }
    }
}
