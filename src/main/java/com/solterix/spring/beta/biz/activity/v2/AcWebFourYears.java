/*
 * Shows a web page in a WebView with a loading indicator, opening the URL from the intent with an
 * encoded account token appended as tk. loadWebPage loads the page, applies settings, hooks a
 * chrome client that toggles the indicator by progress, and exposes WebJsBridge to page scripts
 * under the name "android". Through the bridge the page can open the recharge, message, address
 * and share screens, or close the activity. The activity registers on the EventBus in onCreate and
 * unregisters in onDestroy, and a "fouryears_share_success" event runs loadWebPage again to reload
 * the page.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.solterix.spring.R;
import com.solterix.spring.bean.EventBusBean;
import com.solterix.spring.beta.biz.dialog.ShareDialog;
import com.solterix.spring.beta.biz.mdata.bean.BnShare;
import com.solterix.spring.beta.content.AccountDelegate;
import com.solterix.spring.beta.network.http.HttpCallback2;
import com.solterix.spring.beta.service.api.ShareApi;
import com.solterix.spring.beta.service.biz.UT;
import com.solterix.spring.network.CustomWebViewClient;
import com.solterix.spring.util.AssistCountHelper;
import com.wang.avi.AVLoadingIndicatorView;

import org.greenrobot.eventbus.Subscribe;

public class AcWebFourYears extends android.support.v7.app.AppCompatActivity {
    private WebView webView;
    private AVLoadingIndicatorView loadingView;
    /**
     * Full page address built in onCreate from the URL extra plus the token parameter; every
     * loadWebPage call loads from it.
     */
    String url;

    public static void start(Activity activity, String url) {
        if (activity == null) return;
        Intent intent = new Intent(activity, AcWebFourYears.class);
        intent.putExtra("URL", url);
        activity.startActivity(intent);
    }

    private void configureWebSettings(WebSettings webSettings) {
        // shouldUseCache returns false here, so these cache and storage settings apply only in a
        // subclass that overrides it.
        if (shouldUseCache()) {
            webSettings.setAppCacheEnabled(false);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);

            String appCachePath = getFilesDir().getAbsolutePath() + "web";
            webSettings.setDatabasePath(appCachePath);
            webSettings.setAppCachePath(appCachePath);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebPage() {
        // This method runs again on each share success, so the chrome client, view client and
        // bridge are set again with every reload.
        webView.loadUrl(url);
        WebSettings webSettings = webView.getSettings();
        configureWebSettings(webSettings);

        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setSavePassword(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setSupportZoom(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0以上不加载https页面里的http内容(页面带着桥和令牌)
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Shows the indicator while progress is below 100 and hides it at 100; a progress
                // of 40 keeps it visible.
                loadingView.setVisibility(newProgress == 100 ? View.INVISIBLE : View.VISIBLE);
            }
        };
        webView.setWebChromeClient(chromeClient);

        CustomWebViewClient client = new CustomWebViewClient();
        client.attach(this);
        webView.setWebViewClient(client);

        // Page scripts reach the bridge methods through this name, for example android.goBack().
        webView.addJavascriptInterface(new WebJsBridge(this), "android");
    }


    /**
     * Its methods carry JavascriptInterface so the page can call them. WebView invokes them on a
     * background thread rather than the UI thread, so shareGift shows its dialog through
     * runOnUiThread.
     */
    public class WebJsBridge {
        public WebJsBridge(Activity activity) {
        }

        @JavascriptInterface
        public void goRecharge() {
            UT.RechargeTrack.rechargeAccount();
            AcV2Pay.startWithName(AcWebFourYears.this, "");
        }

        @JavascriptInterface
        public void goMsgCenter() {
            AcMsgBrief.launch(AcWebFourYears.this);
        }

        @JavascriptInterface
        public void goBack() {
            AcWebFourYears.this.finish();
        }

        @JavascriptInterface
        public void shareGift(String title, String subTitle, String link) {
            // Dialogs must be shown on the UI thread, so the show call is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new ShareDialog(AcWebFourYears.this).show();
                }
            });
        }

        @JavascriptInterface
        public void goAddressPage(int addressType, int requestCode) {
            AcFillAddress.start(AcWebFourYears.this, addressType, requestCode, false, 0);
        }

        @JavascriptInterface
        public void lotteryShare(int lotteryId) {
            // Fetches share card copy for the lottery id and shows it through showShare; on
            // failure only the base callback's handling runs.
            ShareApi.getShareCardCopy(lotteryId, new HttpCallback2(BnShare.class) {
                @Override
                public void onResponse(Object returnMsg) {
                    showShare((BnShare) returnMsg);
                }

                @Override
                public void onFailure(Exception exception, int errorCode, String msg) {
                    super.onFailure(exception, errorCode, msg);
                }
            });

        }


        void showShare(BnShare bnShare) {
            // A null response shows nothing.
            if (bnShare != null) {
                new ShareDialog(AcWebFourYears.this, bnShare).show();
            }
        }
    }


    /**
     * Hook for subclasses; returning true turns on the cache settings in configureWebSettings.
     */
    protected boolean shouldUseCache() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(AcWebFourYears.this).inflate(R.layout.activity_four_years_web, null));
        String intentUrl = getIntent().getStringExtra("URL");
        AssistCountHelper.init();
        // "&tk=" is appended without a "?", so the intent URL must already carry a query string.
        // For example, a URL ending in "?id=1" becomes "?id=1&tk=" followed by the encoded token.
        url = intentUrl + "&tk=" + AssistCountHelper.encode(AccountDelegate.getToken());
        webView = findViewById(R.id.web_four_years);
        loadingView = findViewById(R.id.avi_four_years_web);

        loadWebPage();
        // Registered after the page is loaded and unregistered in onDestroy, so share events reach
        // onEvent only while the activity exists.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EventBusBean eventBusBean) {
        if (eventBusBean != null) {
            String tag = eventBusBean.getTag();
            // Any other tag is ignored.
            if (tag.equals("fouryears_share_success")) {
                //分享成功刷新页面
                loadWebPage();
            }
        }
    }
}
