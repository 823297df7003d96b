/*
 * Shows an auto-advancing carousel of slide images in a list row. init finds the ViewPager,
 * registers attach and detach hooks, and requests the slide list. setAddvers then builds one
 * clickable ImageView per slide, installs an adapter that reuses those views, and adds a page
 * listener. A Handler drives the timing: START schedules an UPDATE after 3000 ms, STOP cancels it,
 * and UPDATE moves to the next page or wraps to page 0. mCount and imagelist are shared by the
 * listener, the adapter and the handler, and set ignores its item, so slides load once per holder.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.mdata.bean.BnListFindSelectPic;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DiscoverySelectedAdver;
import com.solterix.spring.beta.common.c_view.CvZoomPageTransformer;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.content.ActionHandler;
import com.solterix.spring.beta.network.http.HttpCallback;
import com.solterix.spring.beta.service.api.CategoryApi2;
import com.solterix.spring.ui.view.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

public class HdV2DiscoverySelectedAdver extends BaseHolder2<MdV2DiscoverySelectedAdver> {

    /**
     * Message codes for the handler; each is handled by what, and RECORD falls through to default.
     */
    public final static int START = -0x01; // 开始滚动
    public final static int STOP = -0x02;    // 停止滚动
    public final static int UPDATE = -0x03;  // 切换到下一页
    public final static int RECORD = -0x04;

    private ViewPager mViewpager;
    /**
     * Index of the current page, written both by onPageSelected and by the UPDATE step.
     */
    private int mCount = 0;

    /**
     * Replaced wholesale on each setAddvers call; the adapter's modulo and the wrap test in UPDATE
     * both read its size.
     */
    ArrayList<ImageView> imagelist = new ArrayList();// 广告图片

    public HdV2DiscoverySelectedAdver(View rootView) {
        super(rootView);
    }


    /**
     * A failed request leaves the pager without an adapter, so the attach hook never starts the
     * timer.
     */
    private void loadAdver(Activity act) {

        CategoryApi2.findSlide(new HttpCallback<BnListFindSelectPic>(BnListFindSelectPic.class) {


            @Override
            public void onFailure(Exception e, int errorCode, String message) {

            }

            @Override
            public void onResponse(BnListFindSelectPic bnV2GameListR) {
                if (bnV2GameListR != null && bnV2GameListR.getList() != null) {
                    List<BnListFindSelectPic.Item> list = bnV2GameListR.getList();
                    // Stops before any views or Glide loads are created for an activity that is
                    // finishing or already destroyed.
                    if (CommonUtils.isEmpty(list) || act.isFinishing() || act.isDestroyed())
                        return;
                    setAddvers(act, list, bnV2GameListR.getMovetime());
                }
            }
        });
    }

    private void setAddvers(Activity act, final List<BnListFindSelectPic.Item> list, long amovetime) {

        // A fresh list per call, so views from an earlier load are not mixed into the new pages.
        imagelist = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ImageView imageView = new ImageView(act);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);//避免平铺
            Glide.with(act).load(list.get(i).getImg()).transform(new RoundedCornersTransformation(act, 5)).into(imageView);
            // The index is copied into a final local so each click listener opens its own slide's
            // url.
            final int finalI = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("出错hhh","?????"+list.get(finalI).getUrl());
                    ActionHandler.open(act, CommonUtils.nullToEmpty(list.get(finalI).getUrl()));
                }
            });
            imagelist.add(imageView);
        }

        mViewpager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                // The page count equals the slide count, so valid pages are 0 to size-1 and
                // positions need no wrapping beyond that.
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Maps a position onto an index in imagelist; with positions already in range,
                // position 2 of 3 stays 2.
                int position0 = position % imagelist.size();//对图片的位置取余
                position0 = Math.abs(position0);
                ImageView childAt = new ImageView(container.getContext());
                childAt = imagelist.get(position0);
                // destroyItem leaves pages in the container, so a reused view may still have a
                // parent. Detaching it first avoids the exception addView throws for a child that
                // already has one.
                ViewParent parent = childAt.getParent();
                if (parent != null) {
                    ViewGroup parent1 = (ViewGroup) parent;
                    parent1.removeView(childAt);
                }
                container.addView(childAt);
                return childAt;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }
        });

        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrollStateChanged(int arg0) {
                // 1 and 0 are ViewPager's dragging and idle states, so a finger drag pauses
                // auto-advance until the pager settles.
                if (arg0 == 1)
                    handler.sendEmptyMessage(STOP);
                else if (arg0 == 0)
                    handler.sendEmptyMessage(START);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps mCount in step with manual swipes, and START restarts the full 3-second
                // wait from the newly shown page.
                mCount = position;
                handler.sendEmptyMessage(START);
            }
        });
        mViewpager.setPageTransformer(true, new CvZoomPageTransformer());
        // Begins the first countdown once the adapter is in place.
        handler.sendEmptyMessage(START);
    }


    @Override
    protected void init(View rootView) {
        mViewpager = rootView.findViewById(R.id.id_viewpager);
        // The page margin is in pixels; two offscreen pages on each side stay attached.
        mViewpager.setPageMargin(20);
        mViewpager.setOffscreenPageLimit(2);
        mViewpager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Restarts the timer on reattach only after slides have loaded and an adapter
                // exists.
                if (mViewpager.getAdapter() != null)
                    handler.sendEmptyMessage(START);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Drops every pending message so the pager is not advanced while off screen.
                handler.removeCallbacksAndMessages(null);
            }
        });
        // Requires the row's context to be an Activity; any other context makes this cast throw.
        loadAdver((Activity) rootView.getContext());
    }


    /**
     * Created without an explicit Looper, so it runs on the looper of the thread that builds the
     * holder.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STOP:
                    handler.removeMessages(UPDATE);
                    break;
                case START:
                    handler.removeMessages(UPDATE);
                    // Removing first keeps at most one UPDATE pending, so repeated START messages
                    // do not stack up.
                    handler.sendEmptyMessageDelayed(UPDATE, 3000);
                    break;
                case UPDATE:
                    // With 3 slides at page 2, mCount becomes 3. ViewPager clamps
                    // setCurrentItem(3) to page 2, then the wrap check resets to page 0, whose
                    // onPageSelected sends START. UPDATE never reschedules itself. With one slide
                    // nothing changes page, so no new START arrives and the carousel stays still.
                    mCount++;
                    mViewpager.setCurrentItem(mCount);
                    if (mCount == imagelist.size()) {
                        mCount = 0;
                        mViewpager.setCurrentItem(0);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Binding is a no-op; the content comes only from the network load started in init.
     */
    @Override
    protected void set(Activity act, ItemAdapter adapter, MdV2DiscoverySelectedAdver item, int position) {
    }
}
