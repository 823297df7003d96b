/*
 * Shows the detail page for a single game and lets the user assist it, start it or try it,
 * depending on its type. initViews reads app_id from the launching intent, binds the two
 * expandable text views and calls loadGameDetail. loadGameDetail resets the sections and asks
 * WishApi for the detail. Its callback fills the header, description, task list, version data and
 * screenshots, picks the action button by app.type, and lays out up to four related games, each of
 * which reopens this screen through start. Login and channel selection come back through
 * onActivityResult, which reloads the page or opens device selection using the appId, gameName and
 * svip fields stored during loading.
 */
package com.solterix.spring.beta.biz.activity.v2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.solterix.spring.R
import com.solterix.spring.bean.ChannelBean
import com.solterix.spring.beta.biz.dialog.FreeTrailDialog
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameAppNew
import com.solterix.spring.beta.biz.view.CvDownRCButton
import com.solterix.spring.beta.common.c_view.CvLayouts
import com.solterix.spring.beta.common.util.CommonUtils
import com.solterix.spring.beta.common.util.ToastUtils
import com.solterix.spring.beta.content.AccountDelegate
import com.solterix.spring.beta.content.chub.DownloadHub
import com.solterix.spring.beta.content.settings.CacheFactory
import com.solterix.spring.beta.network.http.HttpCallback
import com.solterix.spring.beta.network.http.HttpCallback3
import com.solterix.spring.beta.service.api.WishApi
import com.solterix.spring.ui.view.ExpandTextView
import com.solterix.spring.ui.view.RoundedCornersTransformation
import com.solterix.spring.util.AssistCountHelper
import com.solterix.spring.util.DensityUtil
import com.solterix.spring.util.TimeUtils

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * Open so subclasses can reuse the loading flow and setTextById, and supply layout and toolbar
 * title through the ToolbarActivity overrides below.
 */
open class AcV2GameAppDefault : ToolbarActivity() {

    /**
     * Channel returned by the channel list under request 10; it is passed on to AcDgChooseDevice.
     */
    private var channel: ChannelBean? = null
    /**
     * Expandable description view, bound in initViews; loadGameDetail dereferences it with !!, so
     * initViews must run before any load.
     */
    private var descView: ExpandTextView? = null
    /**
     * Expandable view for the update content, bound in initViews under the same ordering rule as
     * descView.
     */
    private var taskDescView: ExpandTextView? = null
    /**
     * Optional download button; onResume and onDestroy only act on it when it is non-null.
     */
    private var downloadButton: CvDownRCButton? = null

    /**
     * Game id from the "app_id" intent extra; it is reused by retry, by reload after login and as
     * the id sent to the channel list.
     */
    private var appId: String? = null
    /**
     * Type from the last successful response, stored through setAppType.
     */
    private var appType: Int? = null
    /**
     * Download operations whose operators are detached in onDestroy before the activity goes away.
     */
    private val subscriptions = ArrayList<DownloadHub.DownloadOperation>()

    private var svip: Boolean? = false   //游戏是否是svip游戏
    /**
     * Set from the response and used as toolbar title and as the name handed to device selection.
     */
    private var gameName: String? = ""
    /**
     * Does nothing for a null id. Otherwise it shows the loading state, hides the empty layout and
     * resets section visibility before the request, so a retry after failure starts from the
     * normal layout. Both callbacks end with dismissLoading.
     */
    private fun loadGameDetail(mAppId: String?) {
        if (mAppId == null)
            return
        showLoading()
        val nullBtnLayout = findViewById<View>(R.id.rl_empty)
        nullBtnLayout!!.visibility = View.GONE
        findViewById<View>(R.id.buttonDownload)!!.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_app_detail_star)!!.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_app_detail_task)!!.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_app_detail_update)!!.visibility = View.VISIBLE
        // Fallback text used wherever a server field is empty.
        var txtNone = resources.getString(R.string.none)

        WishApi.getWishDetail(mAppId, object : HttpCallback<BnV2GameAppNew>(BnV2GameAppNew::class.java) {
            override fun onResponse(response: BnV2GameAppNew) {
                // With no app object the whole header section is skipped, but related games below
                // are still processed.
                if (response.app != null) {
                    val app = response.app
                    setSvip(app.is_svip)
                    setGameName(app.game_name)
                    setToolbarTitle(getGameName())
                    setTextById(R.id.txtGameName, app.game_name)
                    setTextById(R.id.txtGameDesc, app.game_keyword)

                    // Width given to the expandable view is screen width minus 40dp; for example,
                    // a 1080px screen at density 3 gives 1080 - 120 = 960px.
                    val textWidth = DensityUtil.getScreenWidth(this@AcV2GameAppDefault) - DensityUtil.dip2px(this@AcV2GameAppDefault, 40f)
                    getDescView()!!.initWidth(textWidth)
                    getDescView()!!.maxLines = 3
                    getDescView()!!.setCloseText(CommonUtils.defaultIfEmpty(app.desc, txtNone))
                    setAppType(app.type)
                    if (app.is_svip == true) {
                        findViewById<TextView>(R.id.tv_app_detail_svip_tag)!!.visibility = View.VISIBLE
                    }
                    // Builds a numbered task list with no trailing newline; tasks ["a", "b"] give
                    // "1.a\n2.b".
                    val sBuilderGame = StringBuffer("")
                    var taskDesc: CharSequence = sBuilderGame
                    if (app.task != null) {
                        val last = app.task.size - 1
                        last.let {
                            for (i in 0..last) {
                                // The last index gets no newline so the text ends on the final
                                // task.
                                sBuilderGame.append(if (i != app.task.size - 1) (i + 1).toString() + "." + app.task[i] + "\n" else (i + 1).toString() + "." + app.task[i])
                            }
                        }
                    }
                    // An empty or absent task list leaves the buffer at length 0 and shows the
                    // fallback text; one task "a" gives "1.a", length 3, which is shown.
                    if (sBuilderGame.length > 2) {
                        taskDesc = sBuilderGame
                    } else {
                        taskDesc = txtNone
                    }
                    setTextById(R.id.tv_app_detail_task_desc, taskDesc)

                    val task_width = DensityUtil.getScreenWidth(this@AcV2GameAppDefault) - DensityUtil.dip2px(this@AcV2GameAppDefault, 40f)
                    getTaskDescView()!!.initWidth(task_width)
                    getTaskDescView()!!.maxLines = 3
                    getTaskDescView()!!.setCloseText(CommonUtils.defaultIfEmpty(app.up_content, txtNone))
                    setTextById(R.id.tv_app_detail_task_updesc, app.up_content)
                    setTextById(R.id.tv_app_detail_task_updesc, txtNone)
                    Glide.with(this@AcV2GameAppDefault)
                            .load(app.logo)
                            .placeholder(R.drawable.btn_game_default_big_2x)
                            .error(R.drawable.btn_game_default_big_2x)
                            .transform(RoundedCornersTransformation(this@AcV2GameAppDefault, 6))
                            .into(findViewById<View>(R.id.imgGameIcon) as ImageView)

                    setTextById(R.id.tv_versionnum, CommonUtils.defaultIfEmpty(app.version_name, txtNone))
                    // seller_time is read as seconds since the epoch, multiplied by 1000 for Date,
                    // and shown as yyyy-MM-dd; values of length 0 or 1 show the fallback text
                    // instead.
                    if (app.seller_time.length > 1) {
                        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                        val lt = java.lang.Long.parseLong(app.seller_time)
                        val date = Date(lt * 1000)
                        val time = simpleDateFormat.format(date)
                        setTextById(R.id.tv_updatetime, time)
                    } else
                        setTextById(R.id.tv_updatetime, txtNone)
                    setTextById(R.id.tv_develop, CommonUtils.defaultIfEmpty(app.game_seller, txtNone))

                    // Types 0 and 4 show the assist button instead of download, and put the assist
                    // count into tv_app_detail_update.
                    if (app.type == 0 || app.type == 4) {
                        findViewById<Button>(R.id.btn_app_detail_assist)!!.visibility = View.VISIBLE
                        findViewById<CvDownRCButton>(R.id.buttonDownload)!!.visibility = View.GONE
                        AssistCountHelper.getInstance().showAssistCount(this@AcV2GameAppDefault, app.assist_count, findViewById<View>(R.id.tv_app_detail_update) as TextView)
                        // Type 4 starts with the button already in its assisted text and gray
                        // background.
                        if (app.type == 4) {
                            findViewById<Button>(R.id.btn_app_detail_assist)!!.text = resources.getString(R.string.vow_pool_wish_has_assist)
                            findViewById<Button>(R.id.btn_app_detail_assist)!!.background = resources.getDrawable(R.drawable.bg_v2_button_gradient_gray)
                        }

                        // The text is read once, when the listener is attached; the click only
                        // acts when that captured text equals the assist string, so for type 4 the
                        // button does nothing.
                        val buttonText = findViewById<Button>(R.id.btn_app_detail_assist)!!.text.toString()
                        findViewById<Button>(R.id.btn_app_detail_assist)!!.setOnClickListener {
                            if (buttonText.equals(resources.getString(R.string.vow_pool_wish_assist))) {
                                // Logged-out users go to login with request code 0; a successful
                                // login reloads the page in onActivityResult.
                                if (!AccountDelegate.isLoggedIn()) {
                                    AcV2Login.startForResult(this@AcV2GameAppDefault, 0)
                                }
                                else {
                                    WishApi.addWish(app.game_id!!, object : HttpCallback3() {
                                        override fun onSuccess() {
                                            super.onSuccess()
                                            ToastUtils.show(this@AcV2GameAppDefault, resources.getString(R.string.home_page_vow_support_success))
                                            findViewById<Button>(R.id.btn_app_detail_assist)!!.text = resources.getString(R.string.vow_pool_wish_has_assist)
                                            findViewById<Button>(R.id.btn_app_detail_assist)!!.background = resources.getDrawable(R.drawable.bg_v2_button_gradient_gray)
                                            findViewById<Button>(R.id.btn_app_detail_assist)!!.isClickable = false
                                            // The count is raised locally by one instead of being
                                            // reloaded; an assist_count of "12" is shown as 13.
                                            AssistCountHelper.getInstance().showAssistCount(this@AcV2GameAppDefault, "" + (java.lang.Integer.parseInt(app.assist_count) + 1).toString(), findViewById<View>(R.id.tv_app_detail_update) as TextView)

                                        }

                                        // On failure the button keeps its assist state and only
                                        // the server message is shown.
                                        override fun onFailure(e: Exception, code: Int, msg: String) {
                                            super.onFailure(e, code, msg)
                                            ToastUtils.show(this@AcV2GameAppDefault, msg)
                                        }
                                    })
                                }
                            }
                        }
                    } else if (app.type == 1) {
                        findViewById<LinearLayout>(R.id.ll_app_detail_task_cover)!!.visibility = View.VISIBLE
                        // The rate is shown only when it is present, not the text "null", and at
                        // least 80; "85" shows "85%" and enables the cover, while "79" shows "--"
                        // and disables it.
                        if (app.task_rate != null && app.task_rate != "null" && app.task_rate.length > 0 && app.task_rate.toInt() >= 80) {
                            setTextById(R.id.tv_app_detail_rate, app.task_rate + "%")
                            findViewById<LinearLayout>(R.id.ll_app_detail_task_cover)!!.isEnabled = true
                        } else {
                            setTextById(R.id.tv_app_detail_rate, "--")
                            findViewById<LinearLayout>(R.id.ll_app_detail_task_cover)!!.isEnabled = false

                        }
                        // version_uptime is parsed as a Long and formatted by
                        // TimeUtils.formatVersionTime, then followed by the update suffix string.
                        val version_uptime = TimeUtils.formatVersionTime((app.version_uptime.toLong()))
                        setTextById(R.id.tv_app_detail_update, version_uptime + resources.getString(R.string.home_page_list_game_version_update))
                        findViewById<TextView>(R.id.tv_app_detail_update)!!.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_home_page_list_calendar), null, null, null)
                        findViewById<TextView>(R.id.tv_app_detail_update)!!.compoundDrawablePadding = resources.getDimension(R.dimen.x5).toInt()
                        findViewById<CvDownRCButton>(R.id.buttonDownload)!!.setText(resources.getString(R.string.home_page_list_game_start))
                        findViewById<CvDownRCButton>(R.id.buttonDownload)!!.setBackgroundColor(resources.getColor(R.color.activ_blue))
                        findViewById<CvDownRCButton>(R.id.buttonDownload)!!.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                if (!AccountDelegate.isLoggedIn()) {
                                    AcV2Login.startForResult(this@AcV2GameAppDefault, 0)
                                } else {
                                    // "-1" and the current appId are passed to the channel list;
                                    // its result comes back in onActivityResult under request code
                                    // 10 with result 11.
                                    AcV2FavChannelList.startForResult(this@AcV2GameAppDefault, "-1", getAppId())
                                }
                            }
                        })
                    } else if (app.type == 2) {
                        // Only gtype 5 shows an upcoming time; any other gtype shows the no-update
                        // text.
                        if (app.gtype == 5) {
                            val version_uptime = TimeUtils.formatTime((app.getUptime().toLong()))
                            setTextById(R.id.tv_app_detail_update, version_uptime + resources.getString(R.string.vow_pool_wish_assist_coming_soon))
                        } else {
                            setTextById(R.id.tv_app_detail_update, resources.getString(R.string.home_page_list_game_version_update_none))
                        }
                        findViewById<CvDownRCButton>(R.id.buttonDownload)!!.setText(resources.getString(R.string.home_page_list_game_try))
                        findViewById<CvDownRCButton>(R.id.buttonDownload)!!.setBackgroundColor(resources.getColor(R.color.activ_blue))
                        findViewById<CvDownRCButton>(R.id.buttonDownload)!!.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                if (!AccountDelegate.isLoggedIn()) {
                                    AcV2Login.startForResult(this@AcV2GameAppDefault, 0)
                                } else {
                                    AcV2FavChannelList.startForResult(this@AcV2GameAppDefault, "-1", getAppId())
                                }
                            }

                        })
                    } else if (app.type == 3) {
                        findViewById<CvDownRCButton>(R.id.buttonDownload)!!.visibility = View.GONE
                        val uptime = (app.uptime)
                        val uptime24 = TimeUtils.formatTime(uptime.toLong())
                        setTextById(R.id.tv_app_detail_update, uptime24 + resources.getString(R.string.vow_pool_wish_assist_coming_soon))
                    }

                    // Screenshots are shown only when the list is non-empty; screen_type picks the
                    // item size in ScreenAdapter.
                    if (!CommonUtils.isEmpty(app.screens_url)) {
                        findViewById<RecyclerView>(R.id.rl_game_info)!!.visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.rl_game_info)!!.apply {
                            adapter = ScreenAdapter(this@AcV2GameAppDefault, app.screens_url!!, app.screen_type)
                        }
                    }
                    // Opens the category list for this game's category_id.
                    findViewById<View>(R.id.more)!!.setOnClickListener {
                        AcV2DiscoverySelectedTypeDesc.start(this@AcV2GameAppDefault, app.category_id, resources.getString(R.string.string_title_text_fragment_listtitle))
                    }
                }

                // relate
                if (response.list != null && response.list.size > 0) {
                    // Related games always fill four equal slots; with fewer than four entries the
                    // extra slots stay invisible but keep their space, and the more link is
                    // hidden.
                    val relatives = response.list
                    if (!CommonUtils.isEmpty(relatives)) {
                        if (relatives.size < 4) {
                            findViewById<View>(R.id.more)!!.visibility = View.INVISIBLE
                        }
                        val relateContainer = findViewById<View>(R.id.relateLayout) as LinearLayout
                        // Cleared first so a reload does not add a second set of slots.
                        relateContainer.removeAllViews()
                        for (i in 1..4) {
                            val nowItem = LayoutInflater.from(this@AcV2GameAppDefault).inflate(R.layout.view_v2_cmpt_discovery_detail_relate_app, null)
                            nowItem.layoutParams = CvLayouts.createLinearParams(1, 1)
                            // With two related games, slots 3 and 4 are created but invisible,
                            // which keeps the remaining slots the same width.
                            if (i > relatives.size) {
                                nowItem.visibility = View.INVISIBLE
                            } else {
                                val bean = relatives[i - 1]
                                (nowItem.findViewById<View>(R.id.name) as TextView).text = bean.game_name
                                Glide.with(this@AcV2GameAppDefault)
                                        .load(bean.logo)
                                        .transform(RoundedCornersTransformation(this@AcV2GameAppDefault, 6))
                                        .into(nowItem.findViewById<View>(R.id.icon) as ImageView)

                                nowItem.findViewById<View>(R.id.icon)!!.setOnClickListener {
                                    // Opens a new instance of this screen for the related game
                                    // rather than reloading this one.
                                    start(this@AcV2GameAppDefault, bean.game_id)
                                }
                            }
                            relateContainer.addView(nowItem)
                            // A weighted spacer goes between slots only, so four slots get three
                            // spacers.
                            if (i < 4) {
                                val divide = View(this@AcV2GameAppDefault)
                                val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT).apply {
                                    width = 0
                                    weight = 1f
                                }
                                divide.layoutParams = params
                                relateContainer.addView(divide)
                            }

                        }
                    } else {
                        findViewById<View>(R.id.relateLayoutZone)!!.visibility = View.GONE
                    }
                }

                dismissLoading()
            }

            // Shows the server message when there is one, then switches to the empty layout, whose
            // try-again view calls loadGameDetail again.
            override fun onFailure(e: Exception?, code: Int, msg: String?) {
                if (!CommonUtils.isNullOrEmpty(msg))
                    ToastUtils.show(this@AcV2GameAppDefault, msg)
                val nullBtnLayout = findViewById<View>(R.id.rl_empty)
                nullBtnLayout!!.visibility = View.VISIBLE
                findViewById<View>(R.id.buttonDownload)!!.visibility = View.GONE
                dismissLoading()
            }
        })
    }

    /**
     * The view found by id is cast to TextView, so the id must belong to a TextView or a subclass
     * of it.
     */
    protected fun setTextById(id: Int, txt: CharSequence?) {
        (findViewById<View>(id) as TextView).text = txt
    }

    /**
     * The whole screen is built and loaded from initViews.
     */
    override fun initContent(savedInstanceState: Bundle?) {
        initViews()
    }

    fun setSvip(svip: Boolean?) {
        this.svip = svip
    }

    fun setAppType(type: Int?) {
        this.appType = type
    }

    fun setGameName(name: String?) {
        gameName = name
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_v2_discovery_app_detail
    }

    override fun getToolbarTitle(): String {
        return getString(R.string.string_title_game_app_detail)
    }

    /**
     * Request 10 is the channel list and request 0 is login; any other request code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 10) {
            // Result 11 with data carries the chosen channel and game id. Device selection opens
            // 500ms later on a Handler bound to the main looper. getSvip is read when the delay
            // fires and must be non-null at that point.
            if (resultCode == 11 && data != null) {
                channel = data.getSerializableExtra("channel_info") as ChannelBean
                val gameId = data.getStringExtra("game_id")
                Handler().postDelayed({ AcDgChooseDevice.start(this@AcV2GameAppDefault, channel, gameId, getGameName()
                        , getSvip()!!) }, 500)
            }
        } else if (requestCode == 0) {
            // After a successful login the detail is reloaded so login-dependent state is fetched
            // again.
            if (resultCode == Activity.RESULT_OK) {
                loadGameDetail(appId)
                // The free-trial dialog is shown only while the cached flag is set; the flag is
                // cleared right after, so later logins skip the dialog.
                if (CacheFactory.getBehaviorCache().isFreeTrailTip()) {
                    FreeTrailDialog(this).show()
                    CacheFactory.getBehaviorCache().setFreeTrailTip(false)
                }
            }
        }
    }

    override fun onDestroy() {
        // Operators are removed and the button released before super.onDestroy.
        subscriptions.forEach { it.removeOperator() }
        downloadButton?.release()
        super.onDestroy()
    }

    override fun onResume() {
        // When a held download button reports installed state 1, it is marked changed and the
        // whole screen is rebuilt and reloaded before super.onResume.
        downloadButton?.let {
            if (it.getInstalled() == 1) {
                it.setischange(1)
                initViews()
            }
        }
        super.onResume()
    }
    fun getDescView(): ExpandTextView? {
        return descView
    }

    fun getTaskDescView(): ExpandTextView? {
        return taskDescView
    }

    fun getAppId(): String? {
        return appId
    }

    fun getSvip(): Boolean? {
        return svip
    }

    fun getGameName(): String? {
        return gameName
    }

    /**
     * Runs from initContent and again from onResume, so each call re-reads the intent extra,
     * rebinds the views, re-attaches the retry listener and starts a new load.
     */
    fun initViews() {
        appId = intent.getStringExtra("app_id")
        descView = findViewById<View>(R.id.txtGameDescDetail) as ExpandTextView
        taskDescView = findViewById<View>(R.id.etv_task_updesc) as ExpandTextView
        findViewById<View>(R.id.tv_tryagain)!!.setOnClickListener {
            loadGameDetail(getAppId())
        }
        loadGameDetail(appId)
    }

    companion object {
        @JvmStatic
        fun start(act: Activity, appId: String?) {
            val typeIntent = Intent(act, AcV2GameAppDefault::class.java)
            typeIntent.putExtra("app_id", appId)
            act.startActivity(typeIntent)
        }
    }

    /**
     * Shows screenshot URLs in a RecyclerView, sized by the screen type from the response.
     */
    private class ScreenAdapter(private val activity: Activity, imgUrls: List<String>, imgtype: String) : RecyclerView.Adapter<ScreenHolder>() {
        /**
         * Copies the list, so later changes to the caller's list do not change the item count.
         */
        private val imageUrls: List<String> = ArrayList(imgUrls)
        private val imageType = imgtype

        @SuppressLint("InflateParams")
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScreenHolder {
            val ctx = parent.context
            val imageContainer = ImageView(ctx)
            val width: Int
            val height: Int
            // Type "1" gives 960x482 and type "2" gives 315x525 in raw pixels; any other type
            // gives a 0x0 item, which takes up no visible area.
            if (imageType == "1") {
                width = 960
                height = 482
            } else if (imageType == "2") {
                width = 315
                height = 525
            } else {
                width = 0
                height = 0
            }

            val momLP = RecyclerView.LayoutParams(width, height).apply {
                // Every item has a 10dp left margin, so items are spaced from each other and from
                // the start edge.
                leftMargin = DensityUtil.dip2px(ctx, 10f)
            }
            imageContainer.layoutParams = momLP
            imageContainer.scaleType = ImageView.ScaleType.FIT_XY
            return ScreenHolder(imageContainer)
        }

        /**
         * Loads the URL at this position with corners rounded to radius 10.
         */
        override fun onBindViewHolder(holder: ScreenHolder, position: Int) {
            Glide.with(activity)
                    .load(imageUrls[position])
                    .transform(RoundedCornersTransformation(activity, 10))
                    .into(holder.imageView)
        }

        override fun getItemCount(): Int {
            return imageUrls.size
        }
    }

    /**
     * Casts its root to ImageView, which holds because ScreenAdapter.onCreateViewHolder uses a
     * bare ImageView as the item view.
     */
    class ScreenHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView = itemView as ImageView
    }
}
