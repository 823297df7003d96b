/*
 * Hosts a web chat page in a WebView and connects its image uploads to the system picker. onCreate
 * builds the page address, adding account fields when an account is present, and installs a
 * WebViewClient, a JavaScript bridge named "Android" and a FileChooserChromeClient that sends the
 * page's file requests to onFileChooser. The pending WebView callback is kept in a field, and
 * openChooser either launches an image chooser or, without read permission, answers the callback
 * with null and requests storage and camera permissions. onActivityResult turns the picked item
 * into a file path through FileChooserHelper and hands it to the stored callback.
 */
package com.solterix.spring.beta.thirdparty.kf53;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.content.AccountDelegate;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AcTest53Kf extends AppCompatActivity implements FileChooserChromeClient.FileChooserCallback {
    private WebView webView;
    /**
     * Set by onFileChooser and answered with a file Uri or null by onActivityResult or
     * resetFileCallbacks.
     */
    public ValueCallback<Uri[]> filePathCallbacks;
    /**
     * Single-Uri counterpart, checked before the array callback in resetFileCallbacks and used on
     * the pre-21 path of onActivityResult.
     */
    private ValueCallback<Uri> filePathCallback;
    /**
     * Kept so onActivityResult can give the launched intent to getFilePathFromResult, which looks
     * in it for an EXTRA_OUTPUT Uri.
     */
    private Intent chooserIntent;
    /**
     * Created on the activity's thread, so work posted from the JavaScript bridge runs on the UI
     * thread.
     */
    private Handler handler = new Handler();

    private class JsBridge {

        @JavascriptInterface
        public void openAndroid(String str) {
           // JavascriptInterface methods are called on a WebView background thread, while goBack
           // and finish must run on the UI thread, hence the post.
           handler.post(() -> {
               goBackOrFinish();
           });
        }

        /**
         * Same rule as onBackPressed: step back in page history, or close the activity when there
         * is none.
         */
        private void goBackOrFinish() {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }

    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void openChooser() {
        // On M and above without READ_EXTERNAL_STORAGE, the pending callback is answered with null
        // so the page is not left waiting, then permissions are requested; the user has to start
        // the upload again after granting.
        if(PermissionHelper.isMarshmallowOrAbove()
                    && !PermissionHelper.hasPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ToastUtils.show(this
                    , getResources().getString(R.string.string_toast_account_actest53kf_writepermission));
            resetFileCallbacks();
            requestStoragePermissions();
            return;
        } else {
            try {
                // Request code 0 matches a case handled in onActivityResult.
                chooserIntent = FileChooserHelper.createImageChooserIntent();
                startActivityForResult(chooserIntent, 0);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show(this
                        , getResources().getString(R.string.string_toast_account_actest53kf_writepermission));
                resetFileCallbacks();
            }
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_test_kf);
        webView = findViewById(R.id.webView);
        BnAccountInfo _info = AccountDelegate.getAccountInfo();
        // The account parameters are added only when account info is non-null; the second
        // condition depends on what CommonUtils.hasNull returns for an empty array.
        boolean visible =  _info != null && !CommonUtils.hasNull(new String[]{});
        StringBuffer _sbUrl = new StringBuffer("https://tb.53kf.com/webCompany.php?arg=YOUR_53KF_COMPANY_ID&type=1");

        _sbUrl.append("&device=android");
        // When visible, u_cust_name is getNumber or getMobile, chosen by the same hasNull check,
        // and u_cust_id is the user id.
        _sbUrl.append(visible ? "&u_cust_name=" + (!CommonUtils.hasNull(new String[]{}) ? _info.getNumber() : _info.getMobile()) + "&u_cust_id=" + _info.getUser_id() : "");
        String _url = _sbUrl.toString();
        Log.i("", "URL: " + _url);
        webView.loadUrl(_url);
        // Makes sure the upload folder from FileChooserHelper.getUploadDir exists; mkdirs also
        // creates missing parents.
        createUploadDir();
        webView.setWebViewClient(new KfWebViewClient());
        if (Build.VERSION.SDK_INT >= 21) {
            // setMixedContentMode exists from API 21; this keeps http resources from loading
            // inside an https page.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts see the bridge as the global object Android and can call
        // Android.openAndroid(...).
        webView.addJavascriptInterface(new JsBridge(), "Android");
        // The activity itself is the FileChooserCallback, so onShowFileChooser ends in
        // onFileChooser.
        webView.setWebChromeClient(new FileChooserChromeClient(this));
    }

    private void createUploadDir() {
        String dirPath = FileChooserHelper.getUploadDir();
        File dirFile = new File(dirPath);
        if (!dirFile.exists())
            dirFile.mkdirs();
    }

    /**
     * Answers with null whichever callback is pending and clears it; the single-Uri callback wins,
     * so when both are set one call answers only that one.
     */
    private void resetFileCallbacks() {
        if(filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        } else if(filePathCallbacks != null) {
            filePathCallbacks.onReceiveValue(null);
            filePathCallbacks = null;
        }
    }

    /**
     * request storage permission
     * will call showPermissionResult after request
     */
    private void requestStoragePermissions() {
        // Below M nothing is requested, since permissions are granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> needPermissions = new ArrayList<String>();
            needPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            needPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            needPermissions.add(Manifest.permission.CAMERA);
            // Only the still-denied entries are requested, and the result comes to
            // onRequestPermissionsResult with code 101.
            PermissionHelper.requestIfDenied(this, 101, needPermissions);
        }

    }

    /**
     * show toast for permission request result
     *
     * @param permissions
     * @param grantResults
     */
    public void showPermissionResult(String[] permissions, int[] grantResults) {
        List<String> deniedPermissions = new ArrayList<String>();
        // permissions[i] pairs with grantResults[i]; because of the version check, nothing counts
        // as denied below M.
        for(int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                    && PermissionHelper.isMarshmallowOrAbove()) {
                deniedPermissions.add(permissions[i]);
            }
        }
        if(deniedPermissions.size() > 0) {
            //should report the permission
            StringBuilder sb=new StringBuilder();
            // Each known denied permission adds a comma-led label, and substring(1) below drops
            // the first comma: WRITE_EXTERNAL_STORAGE and CAMERA denied give ",haha,haha2", shown
            // as "haha,haha2".
            for(int i =0; i < deniedPermissions.size(); i++) {
                String permission = deniedPermissions.get(i);
                if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                    sb.append(",haha");
                } else  if (Manifest.permission.READ_EXTERNAL_STORAGE
                        .equals(permission)) {
                    sb.append(",haha1");
                } else if (Manifest.permission.CAMERA.equals(permission)) {
                    sb.append(",haha2");}

            }
            Toast.makeText(this, "" + sb.substring(1).toString()+ "\"\u0228\ufffd\ufffd, \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02b9\ufffd\ufffdAPP\ufffd\ufffd\ufffd\ufffd\ufffd\u0439\ufffd\ufffd\ufffd." , Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onFileChooser(WebView view, ValueCallback<Uri[]> filePathCallbacks,
                                 WebChromeClient.FileChooserParams fileChooserParams) {
        // Replaces any earlier stored callback with the one for this request.
        this.filePathCallbacks = filePathCallbacks;

        startFileChooser();

        // Returning true tells the WebView that this activity will answer the callback.
        return true;
    }

    public void startFileChooser() {
        openChooser();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The result code is checked first; any result other than RESULT_OK, such as a cancel,
        // answers the pending callbacks with null.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 0:
                    case 1:
                        try {
                            // Below 21 the single-Uri callback is answered; from 21 the array
                            // callback is answered.
                            if (Build.VERSION.SDK_INT < 21) {
                                if (filePathCallback == null) {
                                    return;
                                }
                                String filePath = FileChooserHelper.getFilePathFromResult(this, chooserIntent, intent);

                                // Only a path that points to an existing file is reported;
                                // otherwise null is passed so the page sees a cancel.
                                if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                                    Uri pathURI = Uri.fromFile(new File(filePath));
                                    filePathCallback.onReceiveValue(pathURI);
                                } else {
                                    filePathCallback.onReceiveValue(null);
                                }

                            }else if(Build.VERSION.SDK_INT >= 21){
                                if (filePathCallbacks == null) {
                                    return;
                                }
                                String filePath = FileChooserHelper.getFilePathFromResult(this, chooserIntent, intent);

                                if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                                    Uri pathURI = Uri.fromFile(new File(filePath));
                                    filePathCallbacks.onReceiveValue(new Uri[]{pathURI});
                                } else {
                                    filePathCallbacks.onReceiveValue(null);
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                // Both kinds of callback are answered with null here, not just one as in
                // resetFileCallbacks.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                if (filePathCallbacks != null) {
                    filePathCallbacks.onReceiveValue(null);
                }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // The callback is cancelled after the toast, so the earlier file request is not
            // resumed even if access was granted.
            case 101: {
                showPermissionResult(permissions, grantResults);
                resetFileCallbacks();
                break;
            }
            default:
                // Other request codes go to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
