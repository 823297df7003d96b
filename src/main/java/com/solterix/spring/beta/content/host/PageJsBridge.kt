package com.solterix.spring.beta.content.host

import android.webkit.JavascriptInterface

/**
 * 页面 JS 桥
 */
internal class PageJsBridge(
        ctx: PageHost,
        private val resumeListener: ResumeListener?,
        private val naviBar: NaviBar?
) : BaseJsBridge(ctx) {

    override fun provideId() = "AndroidKeeper_Page"

    /**
     * @return navigationBar高度
     */
    @JavascriptInterface
    fun getNaviBarHeight() = 48

    /**
     * 下次 resume 生命周期调用时调用此回调
     *
     * @param callback 回调函数
     */
    @JavascriptInterface
    fun callbackOnNextResume(callback: String) {
        resumeListener?.onNextResume(callback)
    }

    /**
     * 设置导航栏是否可见
     *
     * @param visible 是否可见
     */
    @JavascriptInterface
    fun setNaviVisible(visible: Boolean) {
        naviBar?.setVisible(visible)
    }

    /**
     * 设置导航默认返回
     */
    @JavascriptInterface
    fun setNaviDefaultBack() {
        naviBar?.setDefaultBack()
    }

    /**
     * 设置导航栏背景颜色
     *
     * @param color 颜色
     */
    @JavascriptInterface
    fun setNaviBackgrounColor(color: String?) {
        naviBar?.setBackgroundColor(color)
    }

    /**
     * 设置导航栏文字标题
     *
     * @param title 标题
     */
    @JavascriptInterface
    fun setNaviTitleText(title: String) {
        naviBar?.setTitle(title)
    }

    /**
     * 设置导航栏左按钮
     *
     * @param icon     左按钮图片
     * @param callback 点击回调
     */
    @JavascriptInterface
    fun setNaviLeftImageButton(icon: String, callback: String) {
        naviBar?.setLeftButton(icon, callback)
    }

    /**
     * 设置导航栏右按钮
     *
     * @param icon     右按钮图片
     * @param callback 点击回调
     */
    @JavascriptInterface
    fun setNaviRightImageButton(icon: String, callback: String) {
        naviBar?.setRightButton(icon, callback)
    }

    /**
     * 设置导航栏右按钮2
     *
     * @param icon     右按钮2图片
     * @param callback 点击回调
     */
    @JavascriptInterface
    fun setNaviRightImageButton2(icon: String, callback: String) {
        naviBar?.setRightButton2(icon, callback)
    }

    /**
     * 设置导航栏的右侧按钮
     *
     * @param text     文字
     * @param callback 点击回调
     */
    @JavascriptInterface
    fun setNaviRightTextButton(text: String, callback: String) {
        naviBar?.setRightTextButton(text, callback)
    }

    /**
     * 下次 reusme 回调
     */
    interface ResumeListener {
        fun onNextResume(callback: String)
    }

    interface NaviBar {
        fun setDefaultBack()
        fun setVisible(visible: Boolean?)
        fun setBackgroundColor(color: String?)
        fun setLeftButton(icon: String, callback: String)
        fun setTitle(title: String)
        fun setRightButton(icon: String, callback: String)
        fun setRightButton2(icon: String, callback: String)
        fun setRightTextButton(text: String, callback: String)
    }

}
