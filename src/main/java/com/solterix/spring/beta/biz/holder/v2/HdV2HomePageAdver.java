/*
 * Drives the home page banner carousel. Each bind fetches the slide list from WishApi instead of
 * using the bound item, at most once per 300 ms. On a response it rebuilds the dot indicator and
 * an infinite pager adapter, then starts auto-scroll at the server's interval. Slide taps open an
 * in-app link, a web page or the vow pool depending on the slide type and URL scheme, and onPause
 * and onResume stop and restart the scrolling.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.solterix.spring.R;
import com.solterix.spring.bean.HomepageAdverBean;
import com.solterix.spring.beta.biz.activity.v2.AcV2FreeDeviceCenter;
import com.solterix.spring.beta.biz.activity.v2.AcV2SimpleWeb;
import com.solterix.spring.beta.biz.activity.v2.AcV2VowPool;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2HomePageAdver;
import com.solterix.spring.beta.biz.view.CvDotIndicator;
import com.solterix.spring.beta.common.c_view.CvV2InfiViewPager;
import com.solterix.spring.beta.common.c_view.CvZoomPageTransformer;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.content.ActionHandler;
import com.solterix.spring.beta.network.http.HttpCallback;
import com.solterix.spring.beta.service.api.WishApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HdV2HomePageAdver extends BaseHolder2<MdV2HomePageAdver> {

    private ImageView vowPoolIv, freeTimeIv;
    private CvDotIndicator mIndicator;
    private CvV2InfiViewPager viewPager;
    /**
     * Minimum gap in milliseconds between two slide requests; binds inside it keep the current
     * pager.
     */
    private static final int TIME_SLOT = 300;
    /**
     * Starts at 0, so the first bind always passes the time check and fetches.
     */
    private long mLastInitDataTime = 0;
    private List<HomepageAdverBean.ListBean> beanList;
    /**
     * pos is sent as the request argument and is never changed in this class; movetime is the
     * scroll interval in seconds, 3 until a response replaces it.
     */
    private int pos = 0, movetime = 3;
    List<String> imgList = new ArrayList<>();


    WeakReference<Activity> mActRef;


    public HdV2HomePageAdver(View itemView, Context context) {
        super(itemView);

        // The context must be an Activity or this cast throws ClassCastException. Through the weak
        // reference the activity can still be collected while requests are pending, and get() then
        // returns null.
        mActRef = new WeakReference<Activity>((Activity) context);
    }


    @Override
    protected void init(View container) {
        vowPoolIv = container.findViewById(R.id.iv_item_home_page_vow);
        freeTimeIv = (ImageView) container.findViewById(R.id.iv_item_home_page_free);
        mIndicator = container.findViewById(R.id.viewPagerIndicator);
        viewPager = container.findViewById(R.id.vp_home_page_adver);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Keeps the indicator's checked dot in step with the pager's selected page.
                mIndicator.setChecked(i);
            }
        });

        vowPoolIv.setOnClickListener(v -> AcV2VowPool.start(mActRef.get(), 0));
        freeTimeIv.setOnClickListener(v -> AcV2FreeDeviceCenter.start(mActRef.get()));

    }

    @Override
    public void onPause() {
        if (viewPager != null) viewPager.stopAutoScroll();
    }

    @Override
    public void onResume() {
        if (viewPager != null) viewPager.resumeAutoScroll();
    }


    @Override
    protected void set(Activity act, ItemAdapter adapter, final MdV2HomePageAdver item, int position) {

        // For example, after a fetch at 900 ms a bind at 1200 ms is skipped (300 is not more than
        // 300), while one at 1201 ms or later fetches again.
        if (System.currentTimeMillis() - mLastInitDataTime > TIME_SLOT) {
            mLastInitDataTime = System.currentTimeMillis();

            WishApi.getSlideIndex(pos, new HttpCallback<MdV2HomePageAdver>(MdV2HomePageAdver.class) {
                @Override
                public void onResponse(MdV2HomePageAdver info) {
                    if (info != null) {
                        beanList = info.getList();
                        movetime = info.getMovetime();
                        Activity act = mActRef.get();
                        // The response can arrive after the screen has closed, so the pager is
                        // rebuilt only while the activity is alive and not finishing.
                        if (act != null && !act.isFinishing() && !act.isDestroyed()) setAddver(act, beanList);
                    }
                }

                @Override
                public void onFailure(Exception ex, int errCode, String errMsg) {
                    ToastUtils.show(mActRef.get(), errMsg);
                }
            });
        }
    }

    private void setAddver(Activity act, List<HomepageAdverBean.ListBean> beanList) {
        // Clearing first keeps repeated responses from adding to the old URLs; the indicator then
        // gets one dot per slide, faint white for unselected and solid white for selected.
        imgList.clear();
        for (int i = 0; i < beanList.size(); i++) {
            imgList.add(beanList.get(i).getImg());
        }
        mIndicator.setDots(imgList.size(), Color.parseColor("#33ffffff"), Color.parseColor("#ffffffff"));
        // Keeps as many off-screen pages as there are slides, so pages are not recreated while
        // scrolling.
        viewPager.setOffscreenPageLimit(imgList.size());
        viewPager.setPageTransformer(true, new CvZoomPageTransformer());
        // A new adapter is installed on every response and replaces the old pages.
        viewPager.setAdapter(new CvV2InfiViewPager.InfiniteAdapter<HomepageAdverBean.ListBean>(beanList) {

            @Override
            protected View onCreateItemView(ViewGroup container) {
                ImageView img = new ImageView(act);
                LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                img.setLayoutParams(viewParams);
                return img;
            }

            @Override
            protected void onSet(ViewGroup container, View view, final HomepageAdverBean.ListBean item, int position) {
                if (ImageView.class.isInstance(view)) {
                    Glide.with(act)
                            .load(item.getImg())
                            .error(R.drawable.ic_banner_default)
                            .fallback(R.drawable.ic_banner_default)
                            .into((ImageView) view);

                    view.setOnClickListener(view1 -> {
                        if (item != null) {
                            // Slide type "0" opens its URL and does nothing when the URL is empty;
                            // any other type opens the vow pool with 1. The slide type and URL
                            // must be non-null, or these calls throw.
                            if (item.getSlide_type().equals("0")) {
                                if (item.getUrl().length() > 0) {
                                    String url = item.getUrl();
                                    // The text before "://" picks the route: a yp-keeper link goes
                                    // to ActionHandler, and anything else, such as an https link,
                                    // opens in the simple web screen.
                                    String scheme = CommonUtils.substringBefore(url, "://");
                                    if (scheme.equals("yp-keeper"))
                                        ActionHandler.open(act, item.getUrl());
                                    else
                                        AcV2SimpleWeb.startWeb(mActRef.get(), "", item.getUrl());
                                }
                            } else {
                                AcV2VowPool.start(mActRef.get(), 1);
                            }
                        }
                    });
                }
            }
        });


        // movetime is in seconds and the pager takes milliseconds, so the default 3 becomes 3000.
        viewPager.startAutoScroll(movetime * 1000);
    }


}
