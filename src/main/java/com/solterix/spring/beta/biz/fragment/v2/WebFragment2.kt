/*
 * Shows a web page and exposes JsBridge to page script under the name "Android". It also installs
 * a FileChooserChromeClient that calls back into this fragment.
 */
package com.solterix.spring.beta.biz.fragment.v2

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.solterix.spring.beta.biz.fragment.BaseFragment
import com.solterix.spring.beta.thirdparty.kf53.FileChooserChromeClient

class WebFragment2 : WebFragment(), FileChooserChromeClient.FileChooserCallback {

    companion object {

        fun newInstance(urls: Bundle): WebFragment2 {
            return BaseFragment.ArgumentBinder.attach(WebFragment2(), urls)
        }
    }

    private val handler: Handler = Handler()

    /**
     * Returns true for every file-chooser request without using filePathCallback.
     */
    override fun onFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean = true

    @SuppressLint("AddJavascriptInterface")
    override fun onWebViewCreated() {
        super.onWebViewCreated()
        webView.addJavascriptInterface(JsBridge(), "Android")
        webView.webChromeClient = FileChooserChromeClient(this)
    }

    inner class JsBridge {

        @JavascriptInterface
        fun openAndroid(data: String?) {
            // JavascriptInterface methods are not called on the UI thread. The call is posted to
            // the handler, which was created when the fragment was built. The data argument is not
            // used.
            handler.post { goBackOrFinish() }
        }

    }

}
