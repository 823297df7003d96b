/*
 * Hosts a web page on WebFragment with a native navigation bar and exposes several JavaScript
 * bridges to it. initWebView turns off caching and uses a hardware layer. It then registers
 * JsBridge plus share, account, app-info, page and analytics bridges, each under its provider id.
 * The page drives the bar through toolbarListener and schedules calls through jsCallback. The back
 * arrow goes through isAuthorized to JsBridge, which lets the native side go back until the page
 * has called jsReady and afterwards hands the decision to the page. newInstance supplies the URL,
 * ACT_TITLE and NO_NAVI arguments.
 */
package com.solterix.spring.beta.biz.fragment.v2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.solterix.spring.R
import com.solterix.spring.beta.biz.fragment.BaseFragment
import com.solterix.spring.beta.common.util.CommonUtils
import com.solterix.spring.beta.common.util.ToastUtils
import com.solterix.spring.beta.content.AccountDelegate
import com.solterix.spring.beta.content.Authorizable
import com.solterix.spring.beta.content.ResultCallback
import com.solterix.spring.beta.content.host.AccountJsBridge
import com.solterix.spring.beta.content.host.AnalyticsJsBridge
import com.solterix.spring.beta.content.host.AppInfoJsBridge
import com.solterix.spring.beta.content.host.BaseJsBridge
import com.solterix.spring.beta.content.host.IdProvider
import com.solterix.spring.beta.content.host.PageHost
import com.solterix.spring.beta.content.host.PageJsBridge
import com.solterix.spring.beta.content.host.ShareJsBridge
import com.solterix.spring.util.ApkUtils

class WebViewFragment internal constructor() : WebFragment(), PageHost, Authorizable {

    /**
     * javascript 调用相关(Host 调用)
     */
    internal inner class JsBridge(ctx: PageHost) : BaseJsBridge(ctx) {

        /**
         * 是否已经准备好
         */
        private var isReady: Boolean = false

        /**
         * 处理返回事件
         */
        private fun notifyBackRequest() {
            // The page must define this global function; it is called only after the page has
            // signalled jsReady.
            val cmd = "android_native_back_request()"
            callJs(cmd, null)
        }

        override fun provideId(): String {
            // The page sees this bridge as a global object under this name.
            return "AndroidKeeper_Context"
        }

        @JavascriptInterface
        fun invalidToken() {
            AccountDelegate.logoutAndLogin()
            log("invalidToken")
        }

        @JavascriptInterface
        fun finish() {
            postClose()
        }

        @JavascriptInterface
        fun jsReady() {
            isReady = true
            log("jsReady")
        }

        @JavascriptInterface
        fun goBack() {
            // Posts goBackOrFinish to the handler rather than reloading.
            postReload()
        }

        @JavascriptInterface
        fun startApp(packageName: String, actName: String): Int {
            // Returns -1 when the package is not installed and 0 once the launch has been
            // requested.
            var code = -1
            if (ApkUtils.isInstalled(context, packageName)) {
                code = 0
                val intent = Intent()
                val comp = ComponentName(packageName, actName)
                intent.action = "android.intent.action.MAIN"
                intent.addCategory("android.intent.category.LAUNCHER")
                // An explicit MAIN/LAUNCHER intent for the given component; NEW_TASK starts the
                // other app in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.component = comp
                startActivity(intent)
            }
            return code
        }

        @JavascriptInterface
        fun toast(msg: String) {
            // Posted to the UI thread; skipped when the fragment has no activity.
            runOnUiThread {
                hostActivity()?.let {
                    ToastUtils.show(it, msg)
                }
            }
        }

        fun onBackRequestByHost() {
            log("goBack : isReady : $isReady")
            // Before jsReady the native side goes back or finishes; after it, the page decides
            // through android_native_back_request.
            if (!isReady) {
                goBack()
            } else {
                notifyBackRequest()
            }
        }
    }

    /**
     * 导航栏相关(JavaScript 调用)
     */
    private val toolbarListener: PageJsBridge.NaviBar = object : PageJsBridge.NaviBar {

        // A null or empty URL leaves the button untouched; otherwise Glide loads the image, and a
        // click calls the JS global named by callbackName with no arguments, e.g. "onShare"
        // becomes "onShare()".
        private fun setImageButton(id: Int, url: String?, callbackName: String?) {
            if (CommonUtils.isNullOrEmpty(url)) {
                return
            }
            activity?.runOnUiThread {
                val view = naviBar?.findViewById<ImageView>(id)
                Glide.with(this@WebViewFragment).load(url).into(view)
                if (callbackName != null && view != null) {
                    view.setOnClickListener {
                        bridge?.callJs(callbackName + "()", null)
                    }
                }
            }
        }

        private fun setTextButton(id: Int, text: String?, callbackName: String?) {
            // Only null is ignored; an empty string clears the label.
            if (text == null) {
                return
            }
            activity?.runOnUiThread {
                val view = naviBar?.findViewById<TextView>(id)
                view?.text = text
                if (callbackName != null && view != null) { // 是否是要绑定事件
                    // 设置点击事件
                    view.setOnClickListener {
                        bridge?.callJs(callbackName + "()", null)
                    }
                }
            }
        }

        override fun setDefaultBack() {
            // Restores the styling taken from the fragment arguments, undoing earlier page
            // changes.
            activity?.runOnUiThread { styleNaviBar() }
        }

        override fun setVisible(visible: Boolean?) {
            // Null means no change; false hides the bar with GONE, so it takes no space.
            if (visible == null) return
            activity?.runOnUiThread { naviBar?.visibility = if (visible) View.VISIBLE else View.GONE }
        }

        override fun setBackgroundColor(color: String?) {
            if (CommonUtils.isNullOrEmpty(color)) {
                return
            }
            activity?.runOnUiThread {
                val view = naviBar?.findViewById<View>(R.id.toolbar)
                // The string must be one that Color.parseColor accepts, such as #RRGGBB or
                // #AARRGGBB.
                view?.setBackgroundColor(Color.parseColor(color))
            }
        }

        override fun setTitle(title: String) {
            setTextButton(R.id.toolbar_title, title, null)
        }

        override fun setLeftButton(image: String, onClick: String) {
            setImageButton(R.id.toolbar_action_button_left, image, onClick)
        }

        override fun setRightButton(image: String, onClick: String) {
            setImageButton(R.id.toolbar_action_button_right, image, onClick)
        }

        override fun setRightTextButton(title: String, onClick: String) {
            setTextButton(R.id.toolbar_action_button_right_txt, title, onClick)
        }

        override fun setRightButton2(image: String, onClick: String) {
            setImageButton(R.id.toolbar_action_button_right_2, image, onClick)
        }
    }

    /**
     * app URL 处理的相关事件(javascript 调用)
     */
    private val jsCallback: PageJsBridge.ResumeListener = object : PageJsBridge.ResumeListener {
        override fun onNextResume(callback: String) {
            activity?.runOnUiThread {
                // The call goes through runWhenHidden instead of running at once; the JS function
                // named by callback is then called with no arguments.
                runWhenHidden { postJavascript(callback + "()", null) }
            }
        }
    }

    /**
     * Holds the top container given to initTopLayout, not the inflated bar, so id lookups,
     * visibility and background changes act on that container.
     */
    private var naviBar: View? = null

    /**
     * Bound to the Looper of the thread that creates the fragment; bridge calls post here to leave
     * the JavaScript thread.
     */
    private val mainHandler = Handler()

    /**
     * Set in initWebView; until then, calls made through bridge?. do nothing.
     */
    private var bridge: JsBridge? = null

    fun hostActivity(): Activity? {
        return activity
    }

    @SuppressLint("AddJavascriptInterface", "JavascriptInterface")
    override fun initWebView() {
        super.initWebView()
        // 设置网络缓存策略,不使用缓存
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        // 设置 javascript 上下文
        bridge = JsBridge(this)
        addJsInterfaces(bridge!!,
                ShareJsBridge(this),
                AccountJsBridge(this),
                AppInfoJsBridge(this),
                PageJsBridge(this, jsCallback, toolbarListener),
                AnalyticsJsBridge(this))
    }

    @SuppressLint("JavascriptInterface", "AddJavascriptInterface")
    private fun addJsInterfaces(vararg providers: IdProvider) {
        val view = webView
        // Without a web view, no bridge is registered.
        if (view == null) {
            return
        }
        for (provider in providers) {
            // Each bridge becomes a JS global under its provideId, e.g. JsBridge as
            // AndroidKeeper_Context.
            view.addJavascriptInterface(provider, provider.provideId())
        }
    }

    private fun styleNaviBar() {
        val bar = naviBar
        if (bar == null) {
            return
        }
        // 设置背景色
        bar.setBackgroundColor(Color.parseColor("#02aaff"))
        // 设置显示隐藏
        bar.visibility = if (getBooleanArg("NO_NAVI", true)) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // 设置左事件
        val left = bar.findViewById<ImageView?>(R.id.toolbar_action_button_left)
        if (left != null) {
            left.setImageResource(R.drawable.ic_navi_back_arrow)
            // The back arrow goes through isAuthorized to reach the bridge's back handling; its
            // return value is unused.
            left.setOnClickListener { isAuthorized() }
        }
        // The title is set only when ACT_TITLE is present.
        getStringArg("ACT_TITLE")?.let {
            val titleView = bar.findViewById<TextView>(R.id.toolbar_title)
            titleView?.text = it
        }
    }

    private fun postReload() {
        mainHandler.post {
            goBackOrFinish()
        }
    }

    private fun postClose() {
        mainHandler.post {
            finishActivity()
        }
    }

    override fun isAuthorized(): Boolean {
        // 返回处理
        bridge?.onBackRequestByHost()
        // Used here as a back hook: it always hands off to the bridge and returns true.
        return true
    }

    override fun initTopLayout(topView: FrameLayout?) {
        topView?.let {
            // 获取导航栏
            val view: View = LayoutInflater.from(it.context)
                    .inflate(R.layout.view_v2_navi_bar_common, null)
            // Inflated with a null parent and then added to the container.
            naviBar = it
            it.addView(view)
            // Styling runs after addView so the findViewById calls reach the inflated bar's
            // children.
            styleNaviBar()
        }
    }

    override fun fetchValue(name: String, callback: ResultCallback<String>?) {
        // name goes straight to postJavascript as script text, with the result handed to callback.
        postJavascript(name, callback)
    }

    companion object {

        /**
         * create a website fragment.
         *
         * @param webUrl   the website url
         * @param title    the title.
         * @param hideNavi hide the navigation bar or not.
         * @return the website fragment.
         */
        fun newInstance(webUrl: String, title: String, hideNavi: Boolean): WebViewFragment {
            val fragment = WebViewFragment()
            // Arguments travel as an intent's extras bundle; NO_NAVI is always set here, so the
            // default in styleNaviBar applies only to instances created elsewhere.
            BaseFragment.createIntent().putExtra("URL", webUrl)
                    .putExtra("ACT_TITLE", title)
                    .putExtra("NO_NAVI", hideNavi)
                    .let {
                        return BaseFragment.attach(fragment, it.extras) as WebViewFragment
                    }
        }
    }
}
