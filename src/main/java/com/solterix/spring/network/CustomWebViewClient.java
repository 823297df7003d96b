package com.solterix.spring.network;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页内 http(s) 链接在本页打开, 其他协议(支付宝、微信、电话等)交给所在 Activity 用系统打开.
 */
public class CustomWebViewClient extends WebViewClient {

    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void attach(Activity activity) {
        setActivity(activity);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        if (activity != null) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
