/*
 * Shows a game app's detail page. loadFromIntent takes the app id from a VIEW deep link's query or
 * from an "app_id" extra. loadAppDetail fetches the data with CategoryApi.getGameDetails and fills
 * in the name, description, icon, version, update date, developer, stars, screenshots, download
 * button and up to four related apps. onResume fetches again when the download button reports
 * installed value 1. onDestroy releases the button and the stored download operations. Related-app
 * icons open this same activity through launch.
 */
package com.solterix.spring.beta.biz.activity.v2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.solterix.spring.R
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameApp
import com.solterix.spring.beta.biz.view.CvDownRCButton
import com.solterix.spring.beta.biz.view.CvYpRatingBlueStars
import com.solterix.spring.beta.common.c_view.CvLayouts
import com.solterix.spring.beta.common.util.CommonUtils
import com.solterix.spring.beta.common.util.ToastUtils
import com.solterix.spring.beta.content.chub.DownloadHub
import com.solterix.spring.beta.network.http.HttpCallback
import com.solterix.spring.beta.service.api.CategoryApi
import com.solterix.spring.ui.view.ExpandTextView
import com.solterix.spring.ui.view.RoundedCornersTransformation
import com.solterix.spring.util.DensityUtil
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

open class AcV2GameApp: ToolbarActivity() {

    private var ratingStars: CvYpRatingBlueStars? = null
	private var descriptionView: ExpandTextView? = null
    /**
     * Each entry gets removeOperator in onDestroy.
     */
    private val downloadTasks = ArrayList<DownloadHub.DownloadOperation>()

    /**
     * Set only after a successful detail load, so it stays null until then; onResume and onDestroy
     * check for that.
     */
    private var downloadButton: CvDownRCButton? = null

    override fun initContent(bundle: Bundle?) {
        loadFromIntent()
    }

    fun setRatingStars(ratingStars: CvYpRatingBlueStars?) {
        this.ratingStars = ratingStars
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_v2_discovery_app_detail
    }

    // 设置标题
    override protected fun getToolbarTitle(): String {
        return getString(R.string.string_title_game_app_detail)
    }

    override fun onDestroy() {
        for (od in downloadTasks) {
            od.removeOperator()
        }
        if (downloadButton != null) downloadButton!!.release()

        super.onDestroy()
    }

    override fun onResume() {
        // When the button reports installed value 1, it is marked with setischange(1) and the
        // details are fetched again.
        if (downloadButton != null && downloadButton!!.getInstalled() == 1) {
            downloadButton!!.setischange(1)

            loadFromIntent()
        }

        super.onResume()
    }

    fun getRatingStars(): CvYpRatingBlueStars? {
        return ratingStars
    }

    fun getDescriptionView(): ExpandTextView? {
        return descriptionView
    }

    /**
     * 从intent中的参数读取游戏app_id等
     */
    fun loadFromIntent() {
        val intent = intent
        // A deep link is an ACTION_VIEW intent with a data URI. A URI ending in ?app_id=123 yields
        // "123"; otherwise the "app_id" extra is used, and either may be null.
        val isDeep: Boolean = (intent.action == Intent.ACTION_VIEW && intent.data != null)
        val appId: String? = if (isDeep) intent.data!!.getQueryParameter("app_id") else intent.getStringExtra("app_id")

		descriptionView = findViewById<ExpandTextView>(R.id.txtGameDescDetail)
        var tryAgain = findViewById<View>(R.id.tv_tryagain)
        // The retry view reuses the same appId that was resolved above.
        tryAgain!!.setOnClickListener { loadAppDetail(appId) }


        loadAppDetail(appId)
    }

    private fun loadAppDetail(appId: String?) {
        // A null id means no request, no loading indicator and no change to the views.
        if (null == appId) {
            return
        }

        // Hides the empty view and shows the download button before the request; onFailure
        // reverses both.
        findViewById<View>(R.id.rl_empty)!!.visibility = View.GONE
        findViewById<View>(R.id.buttonDownload)!!.visibility = View.VISIBLE
        showLoading()

        CategoryApi.getGameDetails(appId, object: HttpCallback<BnV2GameApp>(BnV2GameApp::class.java) {
            override fun onResponse(response: BnV2GameApp) {
                val fullInfo = response.app
                if (null != fullInfo) {
                    setToolbarTitle(fullInfo.game_name)

                    setTextById(R.id.txtGameName, fullInfo.game_name)
                    setTextById(R.id.txtGameDesc, fullInfo.recommend)
                    // The description width is the screen width minus dip2px(40): a 1080 screen
                    // width with dip2px returning 120 gives 960.
                    val width = DensityUtil.getScreenWidth(this@AcV2GameApp as android.app.Activity).toInt() - DensityUtil.dip2px(this@AcV2GameApp as android.content.Context, 40.0f)
                    getDescriptionView()!!.initWidth(width)
					getDescriptionView()!!.setMaxLines(3)
                    // game_desc is parsed as HTML and set as the collapsed text, limited to 3
                    // lines.
                    getDescriptionView()!!.setCloseText(Html.fromHtml(fullInfo.game_desc))
                    Glide.with(this@AcV2GameApp as FragmentActivity).load(fullInfo.icon_url).into(findViewById<ImageView>(R.id.imgGameIcon))
                    setTextById(R.id.tv_versionnum, fullInfo.version_name)
                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                    // seller_time is multiplied by 1000 because Date takes milliseconds; the value
                    // is formatted as year-month-day.
                    setTextById(R.id.tv_updatetime, simpleDateFormat.format(Date(fullInfo.seller_time * 1000)))
                    setTextById(R.id.tv_develop, fullInfo.game_seller)
                    setRatingStars(findViewById<CvYpRatingBlueStars>(R.id.star_recommendrate))

                    // 星级评定
                    getRatingStars()!!.setRate(fullInfo.star)
                    // Appending "" turns the numeric star value into text.
                    setTextById(R.id.tv_star, fullInfo.star.toString() + "")

                    // 如果有截图显示在recycler view中
                    if (!CommonUtils.isEmpty(fullInfo.screens_url)) {
                        val recyclerView: RecyclerView = findViewById<RecyclerView>(R.id.recyclerView)!!
						recyclerView.adapter = ScreenshotAdapter(this@AcV2GameApp, fullInfo.screens_url!!, fullInfo.screen_type!!)
                    }

                    findViewById<View>(R.id.more)!!.setOnClickListener {
                        AcV2DiscoverySelectedTypeDesc.start(this@AcV2GameApp, fullInfo.category_id, resources.getString(R.string.string_title_text_fragment_listtitle))
                    }

                    val downloadButton = findViewById<CvDownRCButton>(R.id.buttonDownload)!!

                    this@AcV2GameApp.downloadButton = downloadButton
                    // versionCode is set only when present, but download_url is asserted non-null
                    // and throws if it is missing.
                    if (fullInfo.version_code != null) {
                        downloadButton.versionCode = fullInfo.version_code!!
                    }
                    downloadButton.bindApk(fullInfo.download_url!!, fullInfo)
                }

                val relates = response.list
                // Four slots are always built, with a weighted spacer between each pair. With 2
                // related apps, slots 3 and 4 stay invisible but keep their space, and "more" is
                // hidden because 2 < 4. Apps beyond the fourth are not shown.
                if (!CommonUtils.isEmpty(relates)) {
                    val num = relates!!.size
                    if (num < 4) {
                        findViewById<View>(R.id.more)!!.visibility = View.INVISIBLE
                    }
                    val relateLayout = findViewById<LinearLayout>(R.id.relateLayout)
                    relateLayout!!.removeAllViews()
                    for (i in 1..4) {
                        val relate = LayoutInflater.from(this@AcV2GameApp).inflate(R.layout.view_v2_cmpt_discovery_detail_relate_app, null)
                        relate.layoutParams = CvLayouts.createLinearParams(1, 1)
                        if (i > num) {
                            relate.visibility = View.INVISIBLE
                        } else {
                            val app = relates[i - 1]
                            relate.findViewById<TextView>(R.id.name)!!.text = app.game_name
                            Glide.with(this@AcV2GameApp as FragmentActivity).load(app.icon_url).into(relate.findViewById<ImageView>(R.id.icon))
                            // Opens another instance of this activity for the related app's id.
                            relate.findViewById<ImageView>(R.id.icon)!!.setOnClickListener { launch(this@AcV2GameApp, app.id) }
                        }
                        relateLayout!!.addView(relate)
                        if (i < 4) {
                            relateLayout!!.addView(View(this@AcV2GameApp).apply {
                                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                                    this.width = 0
                                    this.weight = 1f
                                }
                            })
                        }
                    }
                } else {
                    // An empty or null related list hides the whole related zone.
                    findViewById<View>(R.id.relateLayoutZone)!!.visibility = View.GONE
                }


                // The loading indicator is dismissed only after all views are bound.
                dismissLoading()
            }

            // Failure shows the message if there is one, then the empty view with its retry, and
            // hides the download button.
            override fun onFailure(e: Exception?, code: Int, msg: String?) {
                if (!CommonUtils.isNullOrEmpty(msg)) ToastUtils.show(this@AcV2GameApp, msg)
                findViewById<View>(R.id.rl_empty)!!.visibility = View.VISIBLE
                findViewById<View>(R.id.buttonDownload)!!.visibility = View.GONE

                dismissLoading()
            }
        })
    }

    /**
     * Asserts the view exists, so an id missing from the layout throws.
     */
    protected fun setTextById(id: Int, text: CharSequence?) {
        val field = findViewById<TextView>(id)
        field!!.text = text
    }

    class ImageViewHolder(imageView: View) : RecyclerView.ViewHolder(imageView) {
        /**
         * The cast holds because onCreateViewHolder always builds a bare ImageView.
         */
        private val imageView: ImageView = imageView as ImageView

        fun getImageView(): ImageView {
            return imageView
        }
    }

    private class ScreenshotAdapter(
		private val activity: Activity,
		imageUrls: List<String>,
		private val imageType: String
	) : RecyclerView.Adapter<ImageViewHolder>() {

        /**
         * The list is copied, so later changes to the caller's list do not reach the adapter.
         */
        private val imageUrls: List<String> = ArrayList(imageUrls)

        @SuppressLint("InflateParams")
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
            val context = parent.context
			val itemView = ImageView(context)
			val layoutParams:RecyclerView.LayoutParams
           
			// Type "1" gives 960x482 items and "2" gives 315x525. Any other type gives 0x0, so
			// those items take no space.
			if (this.imageType == "1") {
                layoutParams = RecyclerView.LayoutParams(960, 482)
            } else if(this.imageType == "2"){
                layoutParams = RecyclerView.LayoutParams(315, 525)

            } else {
                layoutParams = RecyclerView.LayoutParams(0, 0)
            }
            // Each item gets a left margin of dip2px(10) to space items apart.
            val density = DensityUtil.dip2px(context, 10.0f)
            layoutParams.leftMargin = density
            itemView.layoutParams = layoutParams
			itemView.scaleType = ImageView.ScaleType.FIT_XY

            return ImageViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return this.imageUrls.size
        }

        override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
            // Each URL is loaded with RoundedCornersTransformation using an argument of 10.
            Glide.with(this.activity).load(this.imageUrls[position])
                .transform(RoundedCornersTransformation(this.activity, 10))
                .into(holder.getImageView())
        }
    }

    companion object {

        @JvmStatic
        fun launch(act: Activity, appId: String?) {
            act.startActivity(Intent(act, AcV2GameApp::class.java).apply{
				putExtra("app_id", appId)
			})
        }
    }
}
