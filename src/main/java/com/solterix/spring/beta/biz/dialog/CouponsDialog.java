/*
 * Shows a paged popup for a coupon, a day card, or both, opened with the overload
 * show(CouponsBean, int). That call stores the coupon data and type, then builds both pages and
 * binds them. It chooses which pages go into a ViewPager and fills the coupon page from the last
 * list item plus the current account's name. Each page's close control dismisses the dialog. Each
 * action control dismisses it and opens the pay activity, so the context passed in must be an
 * Activity.
 */
package com.solterix.spring.beta.biz.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.bean.CouponsBean;
import com.solterix.spring.beta.biz.activity.v2.AcV2Pay;
import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.content.AccountDelegate;
import com.solterix.spring.beta.service.biz.UT;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CouponsDialog extends Dialog {

    private List<View> pages;
    private ViewPager viewPager;
    private CouponsPagerAdapter adapter;
    private LayoutInflater inflater;
    private ImageView ivDotOne, ivDotTwo;
    /**
     * Page selector read by initViews and showByType: 0 coupon page only, 1 day card only, 2 both
     * (day card first); any other value leaves the pager empty and fills nothing.
     */
    private int type = 0;
    private TextView tvName, tvType, tvMoney, tvTime, tvUse, tvUnit;
    private CouponsBean coupons;
    private Context context;
    private ImageView ivDayClose, ivCouponsClose;
    private LinearLayout useLayout;

    /**
     * Only stores the context; no view exists until show(CouponsBean, int) runs initViews, so the
     * view fields are null before that.
     */
    public CouponsDialog(Context context) {
        super(context, R.style.SpeedTest);

        this.context = context;
    }

    /**
     * @param type 0仅优惠券  1仅天卡 2天卡和优惠券
     */
    public void show(CouponsBean coupons, int type) {
        // Saves the arguments that initViews and fillCouponInfo read. This overload never calls
        // Dialog.show(), so the window appears only when the caller also calls the no-argument
        // show().
        this.coupons = coupons;
        this.type = type;

        initViews();
    }

    private void initViews() {
        View decorView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_coupons, null);
        setContentView(decorView);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }

        ivDotOne = findViewById(R.id.iv_dotone);
        ivDotTwo = (ImageView) findViewById(R.id.iv_dottwo);
        viewPager = findViewById(R.id.vp_fragment);

        inflater = LayoutInflater.from(this.context);

        // Both pages are always inflated and searched for their views, whatever the type, so every
        // findViewById and listener below finds its target even when a page is never added to the
        // pager.
        View couponsPage = inflater.inflate(R.layout.fm_dg_coupons, null);
        View dayCardPage = inflater.inflate(R.layout.fm_dg_daycard, null);

        pages = new ArrayList<>();
        // The two dots only make sense with two pages, so they are hidden for the single-page
        // types and shown for type 2.
        switch (type) {
            case 0:
                pages.add(couponsPage);

                ivDotOne.setVisibility(View.INVISIBLE);
                ivDotTwo.setVisibility(View.INVISIBLE);
                break;
            case 1:
                pages.add(dayCardPage);

                ivDotOne.setVisibility(View.INVISIBLE);
                ivDotTwo.setVisibility(View.INVISIBLE);
                break;
            case 2:
                pages.add(dayCardPage);
                pages.add(couponsPage);

                ivDotOne.setVisibility(View.VISIBLE);
                ivDotTwo.setVisibility(View.VISIBLE);
                break;
        }

        tvName = couponsPage.findViewById(R.id.tv_name);
        tvUnit = (TextView) couponsPage.findViewById(R.id.tv_unit);
        tvType = (TextView) couponsPage.findViewById(R.id.tv_type);
        tvMoney = (TextView) couponsPage.findViewById(R.id.tv_money);
        tvTime = (TextView) couponsPage.findViewById(R.id.tv_time);
        useLayout = couponsPage.findViewById(R.id.ll_use);

        tvUse = (TextView) dayCardPage.findViewById(R.id.tv_use);
        ivDayClose = dayCardPage.findViewById(R.id.iv_day_close);
        ivCouponsClose = (ImageView) couponsPage.findViewById(R.id.iv_coupons_close);

        ivCouponsClose.setOnClickListener(v -> onCouponsCloseClick(v));
        ivDayClose.setOnClickListener(v -> onDayCloseClick(v));

        // Dismisses first, records the recharge click, then opens the pay screen by name with an
        // empty argument; the cast requires the constructor's context to be an Activity.
        useLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                UT.AccountTrack.clickRecharge();
                AcV2Pay.startWithName((Activity) context,"");
            }
        });

        // The day-card action opens the pay screen through the other entry point, passing -2 and
        // an empty string.
        tvUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AcV2Pay.start((Activity) context,-2,"");
            }
        });

        // The adapter holds the same list object, so the page set is fixed once this is set.
        adapter = new CouponsPagerAdapter(pages);
        viewPager.setAdapter(adapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 highlights the first dot and 1 the second; any other position changes
                // nothing, which cannot happen with at most two pages.
                switch (position) {
                    case 0:
                        ivDotOne.setImageResource(R.drawable.dot_black);
                        ivDotTwo.setImageResource(R.drawable.dot_dark);
                        break;
                    case 1:
                        ivDotOne.setImageResource(R.drawable.dot_dark);
                        ivDotTwo.setImageResource(R.drawable.dot_black);
                        break;
                }
            }
        });

        showByType();
    }

    private void onDayCloseClick(View view) {
        dismiss();
    }

    /**
     * Fills content to match the pages built in initViews, so it must run after the text views
     * above are found.
     */
    private void showByType() {
        switch (type) {
            case 0:
                fillCouponInfo();
                break;
            case 1:
                bindDayCard();
                break;
            case 2:
                fillCouponInfo();
                bindDayCard();
                break;
        }
    }

    private void bindDayCard() {

    }

    private void onCouponsCloseClick(View view) {
        dismiss();
    }

    /**
     * Reads the logged-in account from AccountDelegate and the last item of the coupon list. For a
     * three-item list, index is 2.
     */
    private void fillCouponInfo() {
        BnAccountInfo userInfo = AccountDelegate.getAccountInfo();

        // The list must hold at least one item: an empty list gives index -1 and get throws.
        int index = coupons.getList().size() - 1;

        CouponsBean.CouponsItemBean bean = coupons.getList().get(index);

        String userName = "";
        // Prefers the account name and falls back to the masked mobile when CommonUtils.isAnyEmpty
        // reports the name as empty.
        if (!CommonUtils.isAnyEmpty(userInfo.getName())) {
            userName = userInfo.getName();
        } else {
            userName = userInfo.getEncryptMobile();
        }

        tvName.setText("" + userName);
        // Adds a fixed prefix before the coupon's name to form the headline.
        tvType.setText("星河送你一张" + bean.getName());

        if (bean.getMoney_type() == 1) {
            tvUnit.setText("");
        } else if (bean.getMoney_type() == 2) {
            tvUnit.setText("");
        }

        tvMoney.setText(bean.getMoney());
        // Shows the validity range as two formatted timestamps joined by a tilde.
        tvTime.setText(formatDate(bean.getBegin_time()) + "~" + formatDate(bean.getEnd_time()));
    }

    //格式化返回的时间  秒数
    public String formatDate(String time) {
        // A null time yields an empty string. A non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        if (time != null) {
            long millisecond = Long.parseLong(time);
            // The input is seconds, so it is scaled to milliseconds. For example, 86400 becomes
            // 86,400,000 ms, one day after the epoch, rendered in the default time zone as
            // year.month.day.
            Date date = new Date(millisecond * 1000);
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
            return format.format(date);
        }

        return "";
    }

    /**
     * Pager adapter over views built in advance. Each page object is the view itself, which is why
     * isViewFromObject compares by identity.
     */
    public class CouponsPagerAdapter extends PagerAdapter {
        private List<View> pages;

        public CouponsPagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();//卡片个数
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Attaches the prebuilt view for this position and returns it as the page key, which
            // destroyItem later removes by the same position.
            container.addView(pages.get(position));

            return pages.get(position);
        }
    }
}
