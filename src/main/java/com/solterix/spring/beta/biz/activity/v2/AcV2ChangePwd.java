/*
 * Lets a signed-in user set a new password after proving control of the account's phone number.
 * The phone field is filled from the stored account and locked. Pressing the code button first
 * opens a dialog. Its completed input is kept in verifyCode, and the button is then clicked again
 * in code so the code request goes out. The submit button sends the phone, the new password and
 * the code typed into the form to the account service, and closes the screen on success.
 * codeVerified links the two button presses and is cleared before each code request.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.jyn.vcview.VerificationCodeView;
import com.solterix.spring.R;
import com.solterix.spring.beta.biz.dialog.VcodeDialog;
import com.solterix.spring.beta.biz.view.CvCoolDownButton;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.content.AccountDelegate;
import com.solterix.spring.beta.network.http.HttpCallback;
import com.solterix.spring.beta.network.http.HttpCallback3;

public class AcV2ChangePwd extends ToolbarActivity implements View.OnClickListener {
    /**
     * True only between the dialog completing and the next onFinish; shouldIntercept reads it to
     * choose between showing the dialog and letting the button carry on.
     */
    public Boolean codeVerified = false;
    public String verifyCode = "";
    public CvCoolDownButton coolDownButton;
    /**
     * Starts false, so the first eye tap reveals the password; each tap flips it.
     */
    private boolean passwordVisible;
    /**
     * Built on the first intercepted press and reused afterwards, so its finish listener is
     * attached only once.
     */
    private VcodeDialog verificationDialog = null;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        initPhoneField();
        initVerifyCodeButton();
    }

    /**
     * The code read here is the one typed into the form, held in a local that shadows the dialog
     * value stored in the field of the same name.
     */
    protected void onRightButtonClick(final View view) {
        EditText newPwdEditText = findViewById(R.id.edit_v2_change_pwd_new_pwd);
        EditText editCode = findViewById(R.id.edit_v2_get_change_pwd_vrify_code);
        String newPwd = newPwdEditText.getText().toString();
        String verifyCode = editCode.getText().toString();
        if (CommonUtils.isAnyEmpty(
                new String[]{newPwd, verifyCode})) {
            ToastUtils.show(this, getResources().getString(R.string.string_toast_activity_changepwd_inputpwdandcode));
            return;
        }
        // Checking and then disabling the view keeps a second tap from sending a duplicate request
        // while one is pending; both network callbacks enable it again.
        if (!view.isEnabled()) {
            return;
        }
        view.setEnabled(false);
        String phone = getPhoneNumber();
        if (CommonUtils.isNullOrEmpty(phone)) {
            ToastUtils.show(this, getResources().getString(R.string.string_toast_activity_login_inputphone));
            return;
        }
        // The phone is trimmed here, while the empty check above tests the untrimmed text.
        AccountDelegate.resetPassword(phone.trim(), newPwd, verifyCode, new HttpCallback3() {
            @Override
            public void onFailure(Exception e, int code, String msg) {
                super.onFailure(e, code, msg);
                ToastUtils.show(AcV2ChangePwd.this, msg);
                view.setEnabled(true);
            }

            @Override
            public void onSuccess() {
                ToastUtils.show(AcV2ChangePwd.this, AcV2ChangePwd.this.getResources().getString(R.string.string_toast_activity_changepwd_newpwd));
                view.setEnabled(true);
                AcV2ChangePwd.this.finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_v2_change_pwd;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.string_title_change_pwd);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_verify:
                break;
            case R.id.button_v2_get_change_pwd_done: {
                onRightButtonClick(v);
            }
            break;
            case R.id.check_pwd: {
                ImageView iconSee = findViewById(R.id.ic_eye);
                EditText pwdEditText = findViewById(R.id.edit_v2_change_pwd_new_pwd);
                // Icon and mask are chosen from the state before the flip: when visible, the
                // closed eye and masking are applied, otherwise the open eye and plain text.
                iconSee.setImageResource(passwordVisible ? R.drawable.ic_eye_close_dark : R.drawable.ic_eye_open_dark);
                pwdEditText.setTransformationMethod(passwordVisible ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
                passwordVisible = !passwordVisible;
                pwdEditText.postInvalidate();
                // Puts the cursor back at the end of the text after the transformation change.
                pwdEditText.setSelection(pwdEditText.getText().toString().length());
            }
            break;
        }
    }

    /**
     * Shows the stored account's mobile number and disables the field, so getPhoneNumber reads
     * that number rather than user input.
     */
    protected void initPhoneField() {
        ((EditText) findViewById(R.id.text_phone_number)).setText(AccountDelegate.getAccountInfo().getMobile());
        findViewById(R.id.text_phone_number).setEnabled(false);
    }

    public void initVerifyCodeButton() {
        coolDownButton = findViewById(R.id.btn_verify);
        coolDownButton.setCooldownListener(new CvCoolDownButton.CooldownListener() {
            @Override
            public void onFinish(final CvCoolDownButton button) {
                // Cleared before the request so that the next press goes through the dialog again.
                codeVerified = false;
                // Sends the dialog's value along with the phone; the callback only reports the
                // outcome with a toast.
                AccountDelegate.sendLoginVerifyCode(getPhoneNumber(), verifyCode, new HttpCallback(String.class) {
                    public void onCodeSent(String jsondata) {
                        ToastUtils.show(AcV2ChangePwd.this, getResources().getString(R.string.string_toast_activity_register_sendcodesuccess));
                    }

                    @Override
                    public void onFailure(Exception e, int code, String msg) {
                        ToastUtils.show(AcV2ChangePwd.this, CommonUtils.defaultIfEmpty(msg, getString(R.string.string_toast_activity_register_sendcodefail)));
                        button.startCooldown();
                    }

                    @Override
                    public void onResponse(Object response) {
                        // The cast to String matches the String.class handed to the callback.
                        onCodeSent((String) response);
                    }
                });
            }

            @Override
            public boolean shouldIntercept() {
                // Returning true stops the button's own handling; an empty phone blocks it with a
                // prompt.
                if (CommonUtils.isNullOrEmpty(getPhoneNumber())) {
                    ToastUtils.show(AcV2ChangePwd.this, getResources().getString(R.string.string_toast_activity_login_inputphone));
                    return true;
                }
                if (!codeVerified) {
                    if (verificationDialog == null) {
                        verificationDialog = new VcodeDialog(AcV2ChangePwd.this);
                        // The dialog value is reset only when the dialog is first built.
                        verifyCode = "";
                        verificationDialog.setCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
                            @Override
                            public void a(View view, String value) {
                            }

                            @Override
                            public void b(View view, String value) {
                                Log.e("onComplete", value);
                                verifyCode = value;
                                codeVerified = true;
                                verificationDialog.dismiss();
                                coolDownButton.performClick();
                            }
                        });
                    }
                    // The phone is set on every show, so the dialog always gets the current field
                    // text.
                    verificationDialog.setPhone(getPhoneNumber());
                    verificationDialog.show();
                    return true;
                }
                return false;
            }
        });
    }

    protected String getPhoneNumber() {
        return ((EditText) findViewById(R.id.text_phone_number)).getText().toString();
    }
}
