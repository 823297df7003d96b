/*
 * Shows the VIP/SVIP purchase screen for one device. It loads the product list, builds a grid of
 * selectable packages, and works out what is due from the package price, an optional
 * first-recharge discount rate, the stored balance, a coupon and an optional auto-renew first
 * payment. When nothing is left to pay it places a server-side order; otherwise it pays through
 * Alipay or WeChat. Fragment arguments, setAutopayArgs and setVipMode set the device, VIP tier and
 * autopay state. Product, balance and coupon requests run asynchronously and write shared fields
 * (chargeAmount, baseAmount, payAmount, couponsDiscount, balanceUsed), which updateBaseAmount and
 * updateBalanceUsed recompute on every package, coupon, balance or autopay change. Payment results
 * arrive through a global broadcast, a local broadcast and a check in onResume after returning
 * from Alipay.
 */
package com.solterix.spring.beta.biz.fragment.v2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.bean.CouponsBestBean;
import com.solterix.spring.bean.ProductList;
import com.solterix.spring.beta.biz.activity.v2.AcAutopayAgreement;
import com.solterix.spring.beta.biz.activity.v2.AcDgCoupons;
import com.solterix.spring.beta.biz.activity.v2.AcV2Pay;
import com.solterix.spring.beta.biz.activity.v2.AliPayResultActivity;
import com.solterix.spring.beta.biz.dialog.EmptyDialog;
import com.solterix.spring.beta.biz.dialog.ExplainDialog;
import com.solterix.spring.beta.biz.fragment.BaseFragment;
import com.solterix.spring.beta.biz.mdata.bean.BnBalance;
import com.solterix.spring.beta.biz.mdata.bean.BnYpOrder;
import com.solterix.spring.beta.common.c_view.WithTipsLabelGrid;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.content.CounterTimer;
import com.solterix.spring.beta.content.Payment;
import com.solterix.spring.beta.content.app.ChannelConfig;
import com.solterix.spring.beta.content.editor.AppPrefs;
import com.solterix.spring.beta.content.settings.CacheFactory;
import com.solterix.spring.beta.network.http.HttpCallback2;
import com.solterix.spring.beta.service.api.InfoApi;
import com.solterix.spring.beta.service.api.OrderApi;
import com.solterix.spring.beta.service.biz.UT;
import com.solterix.spring.util.AssistCountHelper;
import com.solterix.spring.util.DensityUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PayForVipFragment extends BaseFragment {

    /**
     * TAG is also the only action the local receiver from registerReceiver2 accepts, so any sender
     * must use this class's simple name as its action.
     */
    public static final String TAG = PayForVipFragment.class.getSimpleName();


    /**
     * Packs the device id, experience flags, VIP type and the device's current autopay state as
     * intent extras, then gives the extras to attach as the fragment's arguments. The keys must
     * match the ones readArguments reads back.
     */
    public static PayForVipFragment newInstance(
        String devId,
        boolean isExperience,
        boolean isExperienceGameSvip,
        boolean autopayEnabled,
        String autopayRenew,
        String autopaySku,
        int vipType
    ){
        PayForVipFragment fr = new PayForVipFragment();
        final Intent intent = createIntent()
                .putExtra("DEVID", devId)
                .putExtra("EXPERIENCE", isExperience)
                .putExtra("EXPERIENCE_GAME_SVIP", isExperienceGameSvip)
                .putExtra("VIP_TYPE",vipType)
                .putExtra("DEVICE_AUTOPAY", autopayEnabled)
                .putExtra("DEVICE_AUTOPAY_RENEW", autopayRenew)
                .putExtra("DEVICE_AUTOPAY_SKU",autopaySku);
        return (PayForVipFragment) attach(fr, intent.getExtras());
    }

    /**
     * NONE is chosen whenever the amount due is zero. The Alipay or WeChat choice the user made is
     * then remembered only through the radio backgrounds, which onPayClick and
     * updatePayTypeFromState read back.
     */
    private enum PayType {
        NONE,   // 无需支付
        ALI,    // 支付宝
        WECHAT, // 微信
    }

    /**
     * Registered in onStart and unregistered in onStop, so pay-success broadcasts are handled only
     * while the fragment is started.
     */
    private PaySuccessReceiver mPaySuccessReceiver = new PaySuccessReceiver();

    /**
     * Set on the first onCreateView and reused on later calls, so views, listeners and loaded
     * state survive view recreation.
     */
    private View rootView;

    /**
     * Plain views whose background (blue or gray radio drawable) serves as the record of which pay
     * method is visibly selected.
     */
    private View aliCheckbox, wechatCheckbox;
    /** 选择区域 */
    private WithTipsLabelGrid labelGrid;
    private View aliPayView;
    private View wechatPayView;
    private TextView balanceText;
    private TextView tipsText, tipsOtherText, payButton;
    /** 是否选择连续包月 */
    private CheckBox autopayBalanceCheck, balanceToggle;
    /**
     * Found in loadBalance rather than bindViews, so it stays null until the first onResume;
     * enableBalance and disableBalance check for that.
     */
    private View balanceToggleWrapper;
    // 付款小区域两种显示
    private LinearLayout payLayout,cheapPayLayout,firstPayLayout,couponsChooseLayout;
    private TextView oldPriceText,cheapPriceText,couponsChooseText,couponsText,foldNumberText;
    /**
     * Null until selectDefaultPay simulates a click on one of the pay views during readArguments.
     */
    private PayType payType;


    private float balance;          // 剩余
    private float balanceUsed;      // 余额已经使用
    /**
     * Computed in updateBalanceUsed. A value of exactly 0 makes the pay-view handlers and
     * updatePayTypeFromState choose PayType.NONE.
     */
    private float payAmount;        // 待支付需要钱
    /**
     * The package price or the autopay first payment, before balance and coupon. onPayClick sends
     * this amount, not payAmount, with the balance and coupon id passed separately.
     */
    private float baseAmount;       // 基础金额
    /**
     * Parsed from the product data. It keeps its previous value (0 at start) when the product data
     * has no discount.
     */
    private float discountRate;     //折扣
    /**
     * Interpreted by couponsMoneyType in updateBalanceUsed: types 0 and 1 subtract it, type 2
     * passes a tenth of it to a multiplication helper.
     */
    private float couponsDiscount;  //优惠卷抵扣额
    float autopayFirstPay;          // 连续包月首付款
    // 连续包
    ProductList.DataBean.ItemBean.AutopayBean autopayBean;
    /**
     * New price of the selected package, which buildLabel has already replaced with the
     * first-recharge price when the item has one.
     */
    private float chargeAmount;
    /**
     * At most one animator runs; updateBalanceUsed stops the previous one before starting another
     * or before showing prices directly.
     */
    private CounterTimer priceAnimator;

    private IntentFilter payFilter;
    private PayResultReceiver payReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private Resources resources;

    /**
     * vipCombo is -1 when both combos are selectable, 0 when only VIP is allowed and 1 when only
     * SVIP is allowed; setVipMode sets it and setupContent greys out the locked combo. vipType
     * ends up 1 (VIP) or 2 (SVIP) after setVipMode, which also accepts 0 and -2 as inputs.
     */
    private int vipCombo = -1, vipType = 0;
    private boolean experience = false,experienceGameSvip = false;
    /**
     * pendingIssue comes from the local broadcast; onActivityResult applies a picked coupon only
     * while it is non-null and then clears it.
     */
    private String devId, pendingIssue, itemName,payEntryName;

    private ImageView vipExplainIcon;
    private LinearLayout commonComboLayout;
    private RelativeLayout svipComboLayout;
    private TextView vipNoticeText, vipComboTitle,vipComboDesc,svipComboTitle,svipComboDesc;
    private TextView economyTagText,economyDesc0Text,economyDesc1Text;
    private TextView autopayMoneyLine,autopayMoneyText;

    private ProductList.DataBean productData = null;
    /**
     * The label-check handler re-applies price and autopay settings only when the checked item's
     * type differs from lastItemType, which starts at 0.
     */
    private int itemType,lastItemType;
    private PayCallback payCallback = null;
    /**
     * Set when an order string was opened in an external app; onResume consumes it exactly once to
     * open the result screen.
     */
    private boolean waitingAlipayResult = false;
    /**
     * Taken from the pay-success broadcast; it picks the first flag given to
     * AliPayResultActivity.start in openAliPayResult.
     */
    boolean autopayFromResult = false;
    boolean autopayEnabled = false;
    String autopayRenew = "";
    String autopaySku = "";
    /**
     * Id of the last order opened externally, passed to the result screen from onResume.
     */
    public String orderId;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ){
        // Inflation, binding, argument reading and the product request run only on the first call.
        // Later calls return the same view, so listeners and the local receiver are not registered
        // twice.
        if( null == rootView ){
            rootView = inflater.inflate(R.layout.fr_pay_for_vip, container, false);

            bindViews();
            readArguments();
            loadProducts();
        }

        return rootView;
    }




    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() != null) {
            // Listens for the global pay-success action; paired with the unregister in onStop.
            final IntentFilter filter = new IntentFilter();
            filter.addAction("com.solterix.games.action.PAY_SUCCESS");
            getActivity().registerReceiver(mPaySuccessReceiver, filter);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Balance is reloaded on every resume, including after returning from an external payment
        // app.
        loadBalance();

        // 如果是支付宝返回，需要显示充值结果提示
        if( waitingAlipayResult ){
            // Clearing the flag right after opening the screen means one result screen per
            // externally opened order, using the stored orderId.
            AliPayResultActivity.start(getActivity(), true, 0, orderId);
            waitingAlipayResult = false;
        }
    }


    @Override
    public void onStop() {
        // onStart skips registration when there is no activity, so this may run for a receiver
        // that was never registered.
        try {
            if (getActivity() != null) {
                getActivity().unregisterReceiver(mPaySuccessReceiver);
            }
        } catch (Exception e) { /* 忽略未注册的异常 */ }
        super.onStop();
    }
    private void bindViews() {
        // Needs rootView. It runs before readArguments, which attaches listeners to these fields.
        labelGrid = rootView.findViewById(R.id.label_grid);
        aliPayView = rootView.findViewById(R.id.pay_ali);
        wechatPayView = rootView.findViewById(R.id.pay_wechat);
        balanceText = rootView.findViewById(R.id.balance);
        tipsText = rootView.findViewById(R.id.tips);
        tipsOtherText = rootView.findViewById(R.id.tips_other);
        payButton = rootView.findViewById(R.id.pay_button);
        aliCheckbox = rootView.findViewById(R.id.cb_alipay);
        wechatCheckbox = rootView.findViewById(R.id.cb_wechat);
        balanceToggle = rootView.findViewById(R.id.blance_toggle);

        payLayout = rootView.findViewById(R.id.ll_pay);
        cheapPayLayout = rootView.findViewById(R.id.ll_paycheap);
        firstPayLayout = rootView.findViewById(R.id.ll_payfirst);
        couponsChooseLayout = rootView.findViewById(R.id.ll_couponschoose);
        oldPriceText = rootView.findViewById(R.id.tv_payold);
        cheapPriceText = rootView.findViewById(R.id.tv_paycheap);
        couponsChooseText = rootView.findViewById(R.id.tv_couponschoose);
        couponsText = rootView.findViewById(R.id.tv_coupons);
        foldNumberText = rootView.findViewById(R.id.tv_foldnumber);
        vipExplainIcon = rootView.findViewById(R.id.iv_pay_for_vip_explain);
        commonComboLayout = rootView.findViewById(R.id.ll_pay_for_vip_common);
        svipComboLayout = rootView.findViewById(R.id.rl_pay_for_vip_comment);
        vipNoticeText = rootView.findViewById(R.id.tv_pay_for_vip_notice);
        vipComboTitle = rootView.findViewById(R.id.tv_pay_for_vip_combo_title);
        vipComboDesc = rootView.findViewById(R.id.tv_pay_for_vip_combo_desc);
        svipComboTitle = rootView.findViewById(R.id.tv_pay_for_svip_combo_title);
        svipComboDesc = rootView.findViewById(R.id.tv_pay_for_svip_combo_desc);
        economyTagText = rootView.findViewById(R.id.tv_pay_for_vip_economy_tag);
        economyDesc0Text = rootView.findViewById(R.id.tv_pay_for_economy_desc0);
        economyDesc1Text = rootView.findViewById(R.id.tv_pay_for_economy_desc1);
        autopayMoneyLine = rootView.findViewById(R.id.tv_autopay_money_line);
        autopayMoneyText = rootView.findViewById(R.id.tv_autopay_money);
        autopayBalanceCheck = rootView.findViewById(R.id.cb_pay_for_blance);

        // The title and description are looked up inside the activity tips view, not the root,
        // because its children reuse the generic title and desc ids.
        activityTipsView = rootView.findViewById(R.id.activity_tips);
        activityTitleText = activityTipsView.findViewById(R.id.title);
        activityDescText = activityTipsView.findViewById(R.id.desc);

        arrowView = rootView.findViewById(R.id.arrow);

        // The coupon hint stays hidden until loadCoupons or onActivityResult reports a coupon.
        couponsChooseText.setVisibility(View.GONE);
        // Registered once per inflation and unregistered in onDestroy.
        registerReceiver2();

    }

    @Override
    public void onDestroy() {
        // The manager is null if the view was never created, in which case nothing was registered.
        if (localBroadcastManager != null) localBroadcastManager.unregisterReceiver(payReceiver);
        super.onDestroy();
    }

    private void registerReceiver2() {
        // The local filter accepts only the TAG action, so only broadcasts sent through
        // LocalBroadcastManager with that action reach PayResultReceiver.
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        payReceiver = new PayResultReceiver();
        payFilter = new IntentFilter();
        payFilter.addAction(TAG);
        localBroadcastManager.registerReceiver(payReceiver,payFilter);
    }
    private class PayResultReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            // Senders must set an action, since getAction() is compared without a null check.
            if( ! intent.getAction().equals(TAG) ){
                return;
            }
            // The "issure" extra is kept as pendingIssue, which onActivityResult requires before
            // it applies a coupon chosen in AcDgCoupons.
            if( intent.getStringExtra("issure") != null ){
                pendingIssue = intent.getStringExtra("issure");
            }

            // payCallback is used without a null check, so the host must have called
            // setPayCallback before a "refresh_device" broadcast arrives.
            if( intent.getStringExtra("action") != null && intent.getStringExtra("action").equals("refresh_device") ){
                payCallback.onRefresh();
            }
        }
    }
    private void readArguments() {

        if( getActivity() != null ){
            // setupContent and setVipMode use these resources for colours and drawables; the field
            // stays null if there is no activity at this point.
            resources = getActivity().getResources();
        }

        Bundle arguments = getArguments();
        // Without arguments every field keeps its declared default, including a null devId, which
        // makes onPayClick ask for a device.
        if( arguments != null ){
            devId = arguments.getString("DEVID");
            experience = arguments.getBoolean("EXPERIENCE");
            experienceGameSvip = arguments.getBoolean("EXPERIENCE_GAME_SVIP");
            vipType = arguments.getInt("VIP_TYPE");
            autopayEnabled = arguments.getBoolean("DEVICE_AUTOPAY");
            autopayRenew = arguments.getString("DEVICE_AUTOPAY_RENEW");
            autopaySku = arguments.getString("DEVICE_AUTOPAY_SKU");
        }
        // Listeners are attached here rather than in bindViews, so the pay views have handlers
        // before selectDefaultPay clicks one of them.
        vipExplainIcon.setOnClickListener(this::onExplainClick);
        tipsOtherText.setOnClickListener(this::onAgreementClick);
        commonComboLayout.setOnClickListener(this::onVipComboClick);
        svipComboLayout.setOnClickListener(this::onSvipComboClick);

        // CompoundButton fires this only when the state actually changes, including programmatic
        // setChecked calls in applyAutopay, onAliClick and onWechatClick, each of which therefore
        // runs onAutopayToggled.
        autopayBalanceCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onAutopayToggled(isChecked);

            }
        });
        wechatPayView.setOnClickListener(this::onWechatClick);
        aliPayView.setOnClickListener(this::onAliClick);
        couponsChooseLayout.setOnClickListener(this::onCouponsClick);
        // Must follow the pay-view listeners above, because it selects the default through
        // performClick; without it payType stays null when the pay button is pressed.
        selectDefaultPay();
        payButton.setOnClickListener(this::onPayClick);

    }

    /**
     * 根据偏好默认选择支付方式
     */
    private void selectDefaultPay() {
        // payAmount is still 0 here, so the simulated click selects PayType.NONE and only paints
        // the preferred radio blue; the real pay type is decided later in updatePayTypeFromState.
        aliPayView.setEnabled(true);
        wechatPayView.setEnabled(true);
        final boolean wechatPreferred = CacheFactory.getCommonCache().isWechatPreferred();
        if( wechatPreferred ){
            wechatPayView.performClick();
        } else {
            aliPayView.performClick();
        }
    }

    private void loadProducts() {
        // The only product load path; a successful payment calls fetchProducts again directly.
        fetchProducts();
    }

    private void fetchProducts() {
        // On success the callback stores the data, shows the HTML instructions, reads the discount
        // rate and hands control to setVipMode, which rebuilds the grid. On failure it shows the
        // server message, if any, and hides the grid.
        HttpCallback2<ProductList.DataBean> callback = new HttpCallback2<ProductList.DataBean>(
                ProductList.DataBean.class) {

            public void onProductLoaded(ProductList.DataBean bean) {
                // 产品选项加载成功事件的回调
                productData = bean;
                tipsText.setText(Html.fromHtml(bean.getInstruction()));
                if( bean.getDiscount() != null ){
                    discountRate = Float.parseFloat(bean.getDiscount());
                }
                // setVipMode ends with setupContent(productData), so the package grid is built
                // only after this response arrives.
                setVipMode(vipType, experience);
            }

            @Override
            public void onResponse(ProductList.DataBean dataBean) {
                onProductLoaded(dataBean);
            }

            @Override
            public void onFailure(Exception ex, int statusCode, String message) {
                if (message != null) {
                    ToastUtils.show(getActivity(), message);
                }

                labelGrid.setVisibility(View.INVISIBLE);
            }
        };

        OrderApi.getProductInfo(callback);
    }

    private void setupContent(ProductList.DataBean bean) {
        // Combo clicks and setVipMode calls that happen before the products arrive reach this
        // early return and change nothing on screen.
        if( bean == null ){
            return;
        }

        // Without an activity period the tips panel is hidden and the grid collapsed; otherwise
        // the panel is shown and positioned when a label is checked.
        if(bean.getActivity_time() == null){
            labelGrid.collapse();
            activityTipsView.setVisibility(View.GONE);
        } else {
            activityTipsView.setVisibility(View.VISIBLE);
        }
        List<ProductList.DataBean.ItemBean> list1 = null;
        // VIP uses vip_type_map entry 0 and anything else uses entry 1. The chosen combo turns
        // blue; the other turns grey-white when vipCombo locks it and plain grey otherwise.
        if (vipType == 1) {  // 选中VIP
            list1 = bean.getVip_type_map().get(0).getItems();
            vipComboTitle.setTextColor(resources.getColor(R.color.white));
            vipComboDesc.setTextColor(resources.getColor(R.color.white));
            commonComboLayout.setBackground(resources.getDrawable(R.drawable.view_bg_blue_radius));
            if( vipCombo == 0 ){
                svipComboTitle.setTextColor(resources.getColor(R.color.text_c_999999));
                svipComboDesc.setTextColor(resources.getColor(R.color.et_hint_color));
                svipComboLayout.setBackground(resources.getDrawable(R.drawable.view_bg_gray_white_radius));

            }else{
                svipComboTitle.setTextColor(resources.getColor(R.color.text_c_232323));
                svipComboDesc.setTextColor(resources.getColor(R.color.text_c_666666));
                svipComboLayout.setBackground(resources.getDrawable(R.drawable.view_bg_gray_radius));
            }

        } else {
            list1 = bean.getVip_type_map().get(1).getItems();  // 选中SVIP
            svipComboTitle.setTextColor(resources.getColor(R.color.white));
            svipComboDesc.setTextColor(resources.getColor(R.color.white));
            svipComboLayout.setBackground(resources.getDrawable(R.drawable.view_bg_blue_radius));
            if( vipCombo == 1 ){
                vipComboTitle.setTextColor(resources.getColor(R.color.text_c_999999));
                vipComboDesc.setTextColor(resources.getColor(R.color.et_hint_color));
                commonComboLayout.setBackground(resources.getDrawable(R.drawable.view_bg_gray_white_radius));
            }else{
                vipComboTitle.setTextColor(resources.getColor(R.color.text_c_232323));
                vipComboDesc.setTextColor(resources.getColor(R.color.text_c_666666));
                commonComboLayout.setBackground(resources.getDrawable(R.drawable.view_bg_gray_radius));
            }

        }

        // Resetting the counter makes buildLabel treat the first non-null item of this list as the
        // one that sets the first-recharge flag.
        itemCounter=0;

        if (list1 != null) {
            List<WithTipsLabelGrid.LabelBuilder> list2 = new ArrayList<>();
            for (ProductList.DataBean.ItemBean i : list1) {
                // Null items are skipped when building labels.
                if( i == null )
                    continue;

                list2.add(buildLabel(i));
            }

            final List<ProductList.DataBean.ItemBean> itemList = list1;
            // Fires on every check change; unchecked events return at once, so all work happens
            // for the newly checked label.
            labelGrid.setLabels(list2, true, 0, (grid, label, index, isChecked) -> {
                if (!isChecked) {
                    return;
                }

                if(bean.getActivity_time() != null){
                    // Labels are laid out three per row. For index 4, row is 2 and the tips panel
                    // moves to 2 × 70dp converted to pixels. The arrow is centred under the label,
                    // or placed at 60dp when the label has not been measured yet (width and height
                    // both 0).
                    int row = index / 3 + 1;
                    int y = DensityUtil.dpToPx(getContext(), 70)*row;
                    int x1 = label.getLeft() + (label.getWidth()-arrowView.getWidth())/2;
                    activityTipsView.setY(y);
                    arrowView.setX(label.getWidth()==0&&label.getHeight() == 0?DensityUtil.dpToPx(getContext(), 60):x1);
                    labelGrid.expandRow(row);
                }


                ProductList.DataBean.ItemBean vipMapBean = itemList.get(index);

                if( vipMapBean == null ) {
                    return;
                }

                // itemType and itemName identify the selection for the order request and for
                // coupon lookup.
                itemType = vipMapBean.getType();
                itemName = vipMapBean.getName();
                // A positive send_time shows the bonus-days text and the activity period taken
                // from productData; otherwise the panel is hidden and the grid collapsed.
                if(vipMapBean.getSend_time()> 0){
                    activityTipsView.setVisibility(View.VISIBLE);
                    final String text = "<span>充值该套餐，<font color='#CF4400'>赠送"+vipMapBean.getSend_time()+"天</font>   <font size='15px'><size>（充值后到“消息中心”领取）</size></font></span>";
                    activityTitleText.setText(Html.fromHtml(text));
                    activityDescText.setText(String.format("活动时间:%s 至 %s",productData.getActivity_time().getBegin_timeStr(),productData.getActivity_time().getEnd_timeStr()));
                }else{
                    activityTipsView.setVisibility(View.GONE);
                    labelGrid.collapse();
                }

                //若条目类型有变化，则重置
                if (lastItemType != itemType) {
                    lastItemType = itemType;
                    chargeAmount = vipMapBean.getNewmoney();

                    // 连续包月
                    autopayBean = vipMapBean.getAutopay();
                    if( autopayBean != null ) {
                        hideFirstPay();
                        onAutopayToggled(false);
                        applyAutopay(autopayBean);
                    } else if( vipMapBean.getRecharge() > 0 ){
                        showFirstPayPrice();
                    }
                }
            });
        }

    }


    private WithTipsLabelGrid.LabelBuilder buildLabel(ProductList.DataBean.ItemBean i) {
        // Example: name "1 month", money 30 and new price 25 give txtMoney0 "¥30", txtMoney1 "¥25"
        // and txtLine "\n¥30  ¥25". The strikethrough and grey cover indexes 7 to 11, which is the
        // newline plus "¥30".
        DecimalFormat df = new DecimalFormat("#.##");
        String txt0 = i.getName();
        // hasDiscount is decided from the item's own new price before a first-recharge price
        // replaces it below, so the old price is struck through against the server's new price.
        boolean hasDiscount = i.getMoney() > i.getNewmoney();
        String txtMoney0 = "¥" + df.format(i.getMoney());

        // The first item stores whether a first recharge applies in the behaviour cache, and shows
        // or hides the first-pay row; onPayClick and updateBalanceUsed later read this flag.
        if(itemCounter==0){
            CacheFactory.getBehaviorCache().setFirstRecharge(i.getRecharge()>0);
            if(i.getRecharge()>0){
                showFirstPayPrice();
            }else{
                hideFirstPay();
            }
        }
        itemCounter++;
        if(i.getRecharge()>0){
            //产品存在首充，就显示首充的价格
            i.setNewmoney(i.getRecharge());
        }
        String txtMoney1 = "¥" + df.format(i.getNewmoney());
        String txtLine = "\n" + (hasDiscount ? (txtMoney0 + "  " + txtMoney1) : txtMoney0);
        // An empty activity description adds nothing; otherwise it goes on its own third line.
        String type = CommonUtils.isAnyEmpty(i.getActivity_desc())?"":"\n"+i.getActivity_desc();

        SpannableString span = new SpannableString(txt0 + txtLine + type);
        if( hasDiscount ) {
            span.setSpan(
                    new StrikethroughSpan(),
                    txt0.length(),
                    txt0.length() + txtMoney0.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            );

            span.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#aeaeae")),
                    txt0.length(),
                    txt0.length() + txtMoney0.length() + 1,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            );
        } else {
            // Without a discount the whole price line, from the newline to its end, is greyed
            // instead.
            span.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#aeaeae")),
                    txt0.length(),
                    txt0.length() + txtLine.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }

        // 活动描述
        span.setSpan(
                new ForegroundColorSpan(Color.parseColor("#aeaeae")),
                txt0.length() + txtLine.length(),
                span.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        // The checked state shows plain text: the name, the current price (or the only price) and
        // the activity description, without the spans.
        String s =  txt0 + "\n" +
                ( hasDiscount ? txtMoney1 : txtMoney0 )+ type;
        return labelStyle().setCheckedText(s).setSymbolUrl(i.getActivity_img()).setText(span);
    }

    private WithTipsLabelGrid.LabelBuilder labelStyle() {
        // All labels share this style: three lines, blue checked colours and a symbol image that
        // stays visible.
        return new WithTipsLabelGrid.LabelBuilder()
                .setLines(3)
                .setRadius(5)
                .setTextSize(14)
                .setLineSpacing(1.0f)
                .setGravity(0)
                .setCheckedColors(Color.parseColor("#02aaff"), Color.WHITE, Color.parseColor("#02aaff"))
                .setWidth(22f)
                .setHeight(20f)
                .setSymbolStayed(true)
                .setSymbolRes((Integer) null);
    }

    private void loadBalance() {
        // The progress indicator shows, the balance text hides and the wrapper is disabled until
        // the response arrives, so the toggle can't be used with a stale balance.
        showBalanceProgress();
        balanceText.setVisibility(View.INVISIBLE);

        balanceToggleWrapper = rootView.findViewById(R.id.blance_toggle_wrapper);
        balanceToggleWrapper.setEnabled(false);
        OrderApi.getBalance(new HttpCallback2<BnBalance>(getActivity(), BnBalance.class) {

            @SuppressLint("SetTextI18n")
            public void onBalanceLoaded(BnBalance bean) {
                hideBalanceProgress();

                if( rootView != null ){
                    // Negative balances are clamped to 0. The toggle click handler is attached
                    // only after a successful load.
                    balance = Math.max(0, bean.getBalance());
                    balanceText.setText("¥ " + balance);
                    balanceText.setVisibility(View.VISIBLE);
                    balanceToggleWrapper.setEnabled(true);
                    balanceToggleWrapper.setOnClickListener(this::onBalanceToggleClick);
                }
            }

            private void onBalanceToggleClick(View v) {
                // With a zero balance the click does nothing; while autopay has disabled the
                // balance, the click forces the toggle off instead.
                if( balance <= 0 ){
                    return;
                }

                if( autopayBalanceState > 0 ){//开通连续包月余额禁用
                    balanceToggle.setChecked(false);
                    return;
                }

                // The toggle is flipped by hand, then the amounts are recomputed with the current
                // coupon discount.
                final boolean checked = ! balanceToggle.isChecked();
                balanceToggle.setChecked(checked);
                updateBalanceUsed(checked, couponsDiscount);
            }

            @Override
            public void onResponse(BnBalance o) {
                onBalanceLoaded(o);
            }

            @Override
            public void onFailure(Exception ex, int statusCode, String message) {
                // On failure the wrapper stays disabled and the balance text stays hidden.
                hideBalanceProgress();
            }
        });
    }

    private void refreshBalanceUsed() {
        // Recomputes the amount due from the current toggle state and coupon discount; the null
        // check covers calls made before the view is bound.
        if( balanceToggle != null ){
            updateBalanceUsed( balanceToggle.isChecked(), couponsDiscount );
        }
    }

    private void showBalanceProgress() {
        if( rootView != null ){
            // The view is looked up each time, and the call is skipped when the root view isn't
            // inflated yet.
            rootView.findViewById(R.id.balance_progress).setVisibility(View.VISIBLE);
        }
    }

    private void hideBalanceProgress() {
        if( rootView != null ){
            rootView.findViewById(R.id.balance_progress).setVisibility(View.INVISIBLE);
        }
    }

    /** 余额状态(是否使用) 0=启用 1=禁用 */
    private int autopayBalanceState = 0;
    /** 优惠券状态 0=启用 1=禁用 */
    private int couponsState = 0;
    /** 使用余额 */
    private void enableBalance() {
        // Re-enabling does not tick the toggle again; the user must choose to use the balance.
        autopayBalanceState = 0;
        if( balanceToggleWrapper != null ){
            balanceToggleWrapper.setEnabled(true);
        }
    }

    /** 不使用余额 */
    private void disableBalance() {
        // Unticking the toggle here does not recompute anything, since the toggle has no listener;
        // callers follow up through resetCoupons or resetPayState.
        autopayBalanceState = 1;
        if( balanceToggleWrapper != null ){
            balanceToggleWrapper.setEnabled(false);
        }

        if( balanceToggle != null ){
            balanceToggle.setChecked(false);
        }
    }

    /** 重置支付状态 */
    private void resetPayState() {
        // Coupons are re-enabled and the discount zeroed, a best-coupon request starts, and the
        // amounts are recomputed now with no coupon. When the coupon arrives, loadCoupons
        // recomputes again.
        couponsState = 0;
        couponsDiscount = 0;
        loadCoupons(itemType, chargeAmount, 0);
        updateBaseAmount(chargeAmount, 0 );
        refreshBalanceUsed();
    }

    private void showFirstPayPrice() {
        // The text uses the current chargeAmount, so it shows whatever price was last stored
        // there.
        foldNumberText.setText("首充优惠价" + chargeAmount);
        firstPayLayout.setVisibility(View.VISIBLE);

    }

    private void hideFirstPay() {
        firstPayLayout.setVisibility(View.GONE);
    }

    private void enablePayButton() {
        payButton.setEnabled(true);
    }

    /** 检查手机上是否安装了支付宝 */
    public static boolean isAlipayInstalled(Context context) {
        // Returns true when some installed activity can handle a view intent for this URI;
        // onPayClick requires it before an autopay order.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /** 点击付款 */
    private void onPayClick(View view) {

        // Without a device the host activity is asked to show its device selector; the cast
        // assumes the host is AcV2Pay.
        if(CommonUtils.isAnyEmpty(devId)){
            AcV2Pay pay = (AcV2Pay) getActivity();
            assert pay != null;
            pay.showDeviceSelector();
            return;
        }
        // The button stays disabled until a pay path runs then; the Alipay, WeChat and
        // server-order paths pass it on.
        payButton.setEnabled(false);
        // 支付请求结束后恢复付款按钮
        final Runnable then = this::enablePayButton;
        // On first recharge, types 10 and 100 go through multiplyRoundDown with factor 1, while
        // other types use discountRate, matching the rule in updateBalanceUsed.
        float amount = getBaseAmount();
        if( itemType == 10 || itemType == 100 ){
            if( CacheFactory.getBehaviorCache().isFirstRecharge() ){
                amount = CommonUtils.multiplyRoundDown(amount,1).floatValue();
            }

        } else {
            if( CacheFactory.getBehaviorCache().isFirstRecharge() ){
                amount = CommonUtils.multiplyRoundDown(amount,discountRate).floatValue();
            }

        }
        // This local value, taken from the checkbox, hides the field of the same name and is sent
        // as 1 or 0.
        final boolean autopayEnabled = autopayBalanceCheck.isChecked();
        switch (payType) {
            case ALI:
                // Marks Alipay as used in the common cache; selectDefaultPay reads the stored
                // preference when choosing a default.
                CacheFactory.getCommonCache().markAliPayUsed();
                Payment.payByAlipay( getActivity(), couponsId, itemType, autopayEnabled?1:0, amount, getBalanceUsed() , devId,vipType,itemName, then);
                break;
            case NONE:
                // NONE means the balance or coupon covers the price, so a server order is
                // requested with progress shown. Autopay forces Alipay and needs the app
                // installed; otherwise the method is read back from the Alipay radio background.
                showBalanceProgress();
                final String payWay;
                if( autopayBalanceCheck.isChecked() ){
                    if( ! isAlipayInstalled(getActivity()) ){
                        ToastUtils.show(getActivity(), getString(R.string.autopay_no_alipay_notice));
                        then.run();
                        break;
                    }
                    // 连续包月只能支付宝
                    payWay = "alipay";
                } else {
                    Activity act = getActivity();
                    if( act == null ){
                        break;
                    } else {
                        Drawable alibg = aliCheckbox.getBackground();
                        Drawable rightAliBg = act.getResources().getDrawable(R.drawable.ic_radio_blue);
                        // Drawables loaded from the same resource share a ConstantState, so this
                        // comparison tells whether the Alipay radio currently shows the blue
                        // image.
                        if(alibg.getConstantState() != rightAliBg.getConstantState()){
                            payWay = "wechat"; // 微信
                        }else{
                            payWay = "alipay"; // 支付宝
                        }
                    }
                }
                Payment.requestPayOrder(payWay,couponsId, itemType, autopayEnabled?1:0, amount, getBalanceUsed(), devId,vipType, buildPayCallback(then));
                break;
            case WECHAT:
                // Marks WeChat as used in the common cache for the next default selection.
                CacheFactory.getCommonCache().markWechatPayUsed();
                Payment.payByWechat(getActivity(), couponsId, itemType, autopayEnabled?1:0,  amount, getBalanceUsed(), devId,vipType, itemName, then);
                break;
        }
    }
    /** 构建支付回调 */
    private HttpCallback2<BnYpOrder> buildPayCallback(Runnable then) {
        // A finished order refreshes the host through payCallback, clears the device, tier,
        // experience and autopay state, refetches products and reloads the balance. An empty order
        // string means the server finished the top-up, so a dialog appears. Otherwise the order
        // string is opened as a URI and waitingAlipayResult lets onResume open the result screen.
        // then runs in every response.
        return new HttpCallback2<BnYpOrder>(getActivity(), BnYpOrder.class) {
            @Override
            public void onResponse(BnYpOrder bnYpOrder) {
                onOrderResult(bnYpOrder);
            }

            public void onOrderResult(BnYpOrder bean) {
                hideBalanceProgress();
                if( bean.isStatusFinished() ){
                    if( payCallback != null ) {
                        payCallback.onRefresh();
                        devId = null;
                        vipType = 0;
                        experience = false;
                        autopayEnabled = false;

                        fetchProducts();
                    }

                    loadBalance();

                    if (CommonUtils.isAnyEmpty(bean.getOrder_str())) {
                        waitingAlipayResult = false;

                        if( getContext() != null ) {
                            EmptyDialog.create(getContext())
                                    .setTip(getContext().getResources().getString(R.string.string_dialog_fragment_fmv2payforvip_topuptip))
                                    .setMessage(getContext().getResources().getString(R.string.string_dialog_fragment_fmv2payforvip_topupsuccess))
                                    .setPositiveButton(
                                            getContext().getResources().getString(R.string.string_dialog_fragment_fmv2payforvip_know),
                                            this::onTopupConfirmed)
                                    .show();
                        }
                    } else {
                        waitingAlipayResult = true;
                        orderId = bean.getOrder_id();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getOrder_str()));
                        getActivity().startActivity(intent);
                    }
                }

                if( then != null ){
                    then.run();
                }
            }

            private void onTopupConfirmed(DialogInterface dialog, int which) {
                // After the dialog, the first-recharge flag is cleared. Coupons stay disabled at
                // the current price while autopay is ticked; otherwise the best coupon is fetched
                // again.
                dialog.dismiss();

                CacheFactory.getBehaviorCache().setFirstRecharge(false);
                if (autopayBalanceCheck.isChecked()) {
                    resetCoupons(chargeAmount, true);
                } else {
                    loadCoupons(itemType, chargeAmount, 0);
                }
            }


            @Override
            public void onFailure(Exception ex, int statusCode, String message) {
                // A failure shows the server message, hides progress and re-enables the pay
                // button.
                super.onFailure(ex, statusCode, message);

                ToastUtils.show(getActivity(), message);
                hideBalanceProgress();

                if( then != null ){
                    then.run();
                }
            }
        };
    }

    /**
     * Counts labels built in the current setupContent pass; only the value 0 matters, in
     * buildLabel.
     */
    private int itemCounter = 0;
    /** 选择优惠券 */
    private void onCouponsClick(View v) {
        // couponsState is set to 1 by resetCoupons (autopay or first recharge) and cleared by
        // resetPayState.
        if (couponsState == 1) {
            ToastUtils.show(getContext(), "此套餐禁止使用优惠卷");
            return;
        }
        // The picker gets the current coupon id and the item type as a string; its result comes
        // back in onActivityResult with request code 1000.
        Intent intent = new Intent(getActivity(), AcDgCoupons.class);
        intent.putExtra("ischeck", couponsId);
        intent.putExtra("type", itemType + "");
        startActivityForResult(intent, 1000);
    }

    /**
     * Null means no coupon; every payment call sends this id.
     */
    String  couponsId = null;
    /**
     * 0 means no coupon, 1 a fixed amount subtracted from the price, 2 the tenth-factor path in
     * updateBalanceUsed.
     */
    int couponsMoneyType=0;
    /** 加载最优优惠券 */
    private void loadCoupons(int itemType, float money,int state) {
        // Cleared at once, so an old coupon is not sent while the request is pending.
        couponsId = null;
        InfoApi.getBestCoupon(itemType+"", state, new HttpCallback2<CouponsBestBean>(CouponsBestBean.class){
            @Override
            public void onResponse(CouponsBestBean couponsBestBean) {
                onCouponsLoaded(couponsBestBean);
            }

            public void onCouponsLoaded(CouponsBestBean bean){
                // Responses are dropped when coupons were disabled in the meantime, or when the
                // user has since checked a package of another type than the one requested.
                if(couponsState == 1){
                    return;
                }
                if(PayForVipFragment.this.itemType != itemType){
                    return;
                }
                if (bean != null) {
                    cheapPayLayout.setVisibility(View.VISIBLE);
                    payLayout.setVisibility(View.GONE);
                    couponsId = bean.getId();
                    couponsChooseText.setVisibility(View.VISIBLE);
                    // Type 1 is shown as a plain yuan amount; other types are formatted by
                    // AssistCountHelper.
                    if(bean.getMoney_type()==1){
                        couponsText.setText("优惠 "+bean.getMoney()+"元");
                    }else {
                        String money=AssistCountHelper.getInstance().formatMoney(bean.getMoney());
                        couponsText.setText("优惠 "+money);
                    }

                    // The coupon money must be numeric; Float.parseFloat throws on anything else.
                    couponsDiscount = Float.parseFloat(bean.getMoney());
                    couponsMoneyType = bean.getMoney_type();
                }else{
                    cheapPayLayout.setVisibility(View.GONE);
                    payLayout.setVisibility(View.VISIBLE);
                    couponsId = null;
                    couponsChooseText.setVisibility(View.GONE);
                    couponsText.setText("未选择");
                    couponsDiscount = Float.parseFloat("0");
                    couponsMoneyType = 0;
                }
                // Recomputes with the price passed when the request was made, then refreshes the
                // balance deduction.
                updateBaseAmount(money, couponsDiscount);
                refreshBalanceUsed();
            }

            @Override
            public void onFailure(Exception ex, int statusCode, String message) {
            }
        });
    }


    /** 选择支付宝 */
    private void onAliClick(View view) {
        // selectPayType(NONE) does not repaint the radios, so they are painted here to keep the
        // Alipay choice visible and readable later.
        if (payAmount == 0) {
            selectPayType(PayType.NONE);
            aliCheckbox.setBackgroundResource(R.drawable.ic_radio_blue);
            wechatCheckbox.setBackgroundResource(R.drawable.ic_radio_gray);
        } else {
            selectPayType(PayType.ALI);
        }

        // Autopay is ticked automatically when the channel allows it and the item's autopay is
        // enabled, for a known device that is not yet auto-renewing or when no device is set.
        // Ticking runs onAutopayToggled(true), which clicks this view again; by then the box is
        // checked, so it does not tick again.
        if( ! ChannelConfig.isPaymentAutoSubDisabled() && autopayBean != null && autopayBean.getEnable() == 1 ) {
            final boolean deviceAutopayDisabled = devId != null
                    && ! autopayEnabled
                    && ! autopayBalanceCheck.isChecked();

            final boolean nonAutopayUserClicked = devId == null && ! autopayBalanceCheck.isChecked();
            if( deviceAutopayDisabled || nonAutopayUserClicked ){
                autopayBalanceCheck.setChecked(true);
            }
        }
    }

    /** 选择微信 */
    private void onWechatClick(View v) {
        // WeChat can't be used with autopay, so autopay is unticked first, which restores the
        // non-autopay amounts through onAutopayToggled(false).
        if( autopayBalanceCheck.isChecked() ){
            autopayBalanceCheck.setChecked(false);
        }

        // As in onAliClick, a zero amount gives NONE and the radios are painted by hand.
        if (payAmount == 0) {
            selectPayType(PayType.NONE);
            wechatCheckbox.setBackgroundResource(R.drawable.ic_radio_blue);
            aliCheckbox.setBackgroundResource(R.drawable.ic_radio_gray);
        } else {
            selectPayType(PayType.WECHAT);
        }
    }

    /** 选择SVip 连续包月套餐 */
    private void onSvipComboClick(View v) {
        // The chosen combo view is disabled to ignore repeat clicks and the other is re-enabled;
        // vipCombo is left as it is before the grid is rebuilt.
        vipType = 2;

        svipComboLayout.setEnabled(false);
        commonComboLayout.setEnabled(true);
        setupContent(productData);
    }

    /** 选择Vip 连续包月套餐 */
    private void onVipComboClick(View v) {
        // Same as onSvipComboClick with tier 1.
        vipType = 1;


        commonComboLayout.setEnabled(false);
        svipComboLayout.setEnabled(true);
        setupContent(productData);
    }

    /** 连续包月协议 */
    private void onAgreementClick(View v) {
        // Opens the autopay agreement screen from the tips link.
        AcAutopayAgreement.start( getActivity());
    }

    /** 解释 */
    private void onExplainClick(View v) {
        // Shows the explanation dialog in its mode 0 with no extra text.
        ExplainDialog explainDialog = new ExplainDialog(getActivity(), 0,"");
        explainDialog.show();
    }

    /** 更新余额使用情况 */
    @SuppressLint("SetTextI18n")
    private void updateBalanceUsed(boolean balanceUsed, float couponsDiscount) {
        // 更新余额扣款
        TextView balanceUsedView = rootView.findViewById(R.id.balance_used);
        // The shown deduction is capped at the smaller of the base amount and the balance: base 30
        // with balance 50 shows "-30.0". The balanceUsed field, which is sent with the order,
        // holds the whole balance.
        balanceUsedView.setVisibility(balanceUsed ? View.VISIBLE : View.GONE);
        if( balanceUsed ){
            balanceUsedView.setText("-" + Math.min(baseAmount, balance));
        }

        this.balanceUsed = balanceUsed ? balance : 0;
        payAmount = baseAmount;
        // origin keeps the base before discount, balance and coupon, and serves both as the
        // animation start and as the check for whether anything changed.
        final float origin = payAmount;

        //首充需要获取折扣价格
        if( CacheFactory.getBehaviorCache().isFirstRecharge() && itemType != 10 && itemType != 100 ){
            payAmount = CommonUtils.multiplyRoundDown(baseAmount,discountRate).floatValue();
        }


        // Example: base 30, balance 10 used, coupon type 1 worth 5, no first recharge: 30 becomes
        // 20 after the balance and 15 after the coupon. Both subtractions are clamped at 0.
        payAmount = balanceUsed ? Math.max(0, CommonUtils.subtract(payAmount, balance).floatValue()) : payAmount;
        if(this.couponsMoneyType ==1 || this.couponsMoneyType ==0){
            payAmount = Math.max(0, CommonUtils.subtract(payAmount, couponsDiscount).floatValue());
        }else if(this.couponsMoneyType==2){
            // For type 2 the amount and a tenth of the discount go to CommonUtils.multiplyFileSize
            // as strings, and its result becomes payAmount.
            String money = String.valueOf(payAmount);
            money=CommonUtils.multiplyFileSize(money,String.valueOf(couponsDiscount*0.1));
            payAmount = new BigDecimal(money).floatValue();
        }

        // Any change starts an animation from origin toward the new amount; with no change the
        // price is shown directly.
        if( origin != payAmount ){
            // 使短文本动画更新内容
            if( priceAnimator != null ){
                priceAnimator.stop();
            }

            final float base = origin;
            final float delta = CommonUtils.subtract(origin, payAmount).floatValue();
            // The duration is read from app prefs, with "500" as the stored default and 200 given
            // to CommonUtils.toInt.
            int duration = CommonUtils.toInt(
                    AppPrefs.getStringOrDefault(getActivity(), "dbg_pay_discount_money_anim_duration_key", "500"), 200);
            // Each tick calls updateDiscountText with the timer's progress value.
            priceAnimator = new CounterTimer("PayVIP", 0.016f, duration, null,
                    value -> updateDiscountText(base, delta, value));
            priceAnimator.start();

        } else {
            // 不需要动画，直接显示
            if( priceAnimator != null ){
                priceAnimator.stop();
            }

            showPayPrices(String.valueOf(baseAmount), CommonUtils.formatFloat(origin, 2));
        }

        final boolean exempted = payAmount == 0;
        // A zero amount switches to PayType.NONE, and any other amount restores ALI or WECHAT from
        // the radio backgrounds.
        updatePayTypeFromState(exempted);
    }

    private void updateDiscountText(float base, float delta, float value) {
        // The shown price is base minus the delta scaled by the progress value, rounded half-up to
        // two decimals; the original price line always shows baseAmount.
        final BigDecimal desc = CommonUtils.multiplyRoundDown(delta, value);
        final BigDecimal diff = CommonUtils.subtract(base, desc.floatValue());
        final float res = diff.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        showPayPrices( String.valueOf(baseAmount), CommonUtils.formatFloat(res, 2));
    }

    /** 配置支付类型 */
    private void updatePayTypeFromState(boolean zeroPrice) {
        // Autopay needs Alipay, so the Alipay view is clicked first; onAliClick does not call back
        // into this method.
        if( autopayBalanceCheck.isChecked() ){
            aliPayView.performClick();
        }

        final PayType checkedPayType;
        if( zeroPrice ){// 无需任何选择
            checkedPayType = PayType.NONE;
        } else {
            Activity act = getActivity();
            if( act == null )
                return;
            // For a non-zero amount the choice is read from the radio backgrounds: blue Alipay
            // selects ALI, blue WeChat ends in WECHAT, and if neither is blue the method returns,
            // keeping ALI when it was set above.
            Drawable alibg = aliCheckbox.getBackground();
            Drawable rightAliBg = act.getResources().getDrawable(R.drawable.ic_radio_blue);
            if(alibg.getConstantState() == rightAliBg.getConstantState()){
                selectPayType(PayType.ALI);
            }
            if(wechatCheckbox.getBackground().getConstantState() == rightAliBg.getConstantState()){
                checkedPayType = PayType.WECHAT; // 微信
            }else{
                return;
            }
        }
        selectPayType(checkedPayType);
    }

    /** 选中支付类型 */
    private void selectPayType(PayType payType) {
        this.payType = payType;
        // NONE leaves the radios untouched, so the visible choice survives until the amount
        // becomes non-zero again.
        if (payType != PayType.NONE) {
            wechatCheckbox.setBackgroundResource(payType == PayType.WECHAT ? R.drawable.ic_radio_blue : R.drawable.ic_radio_gray);
            aliCheckbox.setBackgroundResource(payType == PayType.ALI ? R.drawable.ic_radio_blue : R.drawable.ic_radio_gray);
        }
    }

    @SuppressLint("SetTextI18n")
    private void showPayPrices(String price1, String price2) {
        ((TextView) rootView.findViewById(R.id.pay_text)).setText(" ¥" + price2);
        float value2 = price2 != null ? Float.parseFloat(price2) : 0; //支付优惠价
        float value1 = price1 != null ? Float.parseFloat(price1) : 0; //原价

        oldPriceText.setText("待付 ¥" + value1);
        cheapPriceText.setText(value2+"");
    }

    /** 连续包月开启或关闭 */
    private void onAutopayToggled(boolean isChecked) {
        // Ticking autopay sets the base to the autopay first payment, disables balance and
        // coupons, hides the first-pay row and selects Alipay. Unticking restores chargeAmount. On
        // a first recharge, balance and coupons stay disabled and the first-pay row shows;
        // otherwise both are re-enabled and the best coupon is fetched again.
        if( isChecked ){
            baseAmount = payAmount = autopayFirstPay;
            disableBalance();
            resetCoupons(baseAmount, true);
            hideFirstPay();
            aliPayView.performClick();
        } else {
            baseAmount = payAmount = chargeAmount;
            if(CacheFactory.getBehaviorCache().isFirstRecharge()){
                disableBalance();
                resetCoupons(baseAmount, true);
                showFirstPayPrice();
            }else{
                enableBalance();
                resetPayState();
                hideFirstPay();
            }


        }
    }

    /** 更新支付基础金额 */
    private void updateBaseAmount(float origin, float couponsDiscount) {
        // Both amounts restart from origin. Only a ticked balance toggle triggers a recompute
        // here, so callers follow with refreshBalanceUsed; the couponsDiscount parameter hides the
        // field.
        payAmount = origin;
        baseAmount = origin;
        if( balanceToggle.isChecked() ){
            updateBalanceUsed(true,couponsDiscount);
        }
    }

    /**
     * Host hook run after a successful payment and on a local "refresh_device" broadcast.
     */
    public interface PayCallback {
        void onRefresh();
    }

    /**
     * Experience mode always uses SVIP with both combos enabled, and shows a dialog for game-SVIP
     * experience devices.
     */
    public void setVipMode(int vipType, boolean isExperience) {
        this.vipType = vipType;
        this.experience = isExperience;
        if( experience ) {
            this.vipType = 2;
            vipNoticeText.setVisibility(View.GONE);
            commonComboLayout.setEnabled(true);
            svipComboLayout.setEnabled(true);

            if( experienceGameSvip ){
                new ExplainDialog(getActivity(), 3,getActivity().getResources().getString(R.string.experience_device_game_svip_charge_toast)).show();
            }
        } else {
            // Input 1 locks to VIP and input 2 locks to SVIP; both show the notice, disable both
            // combos and grey out the other one. Input 0 opens both with SVIP selected, -2 opens
            // both with VIP selected, and other values change nothing but the grid rebuild.
            switch (vipType) {
                case 1:
                    vipCombo = 0;
                    this.vipType = 1;
                    svipComboTitle.setTextColor(resources.getColor(R.color.text_c_999999));
                    svipComboDesc.setTextColor(resources.getColor(R.color.recharge_enable_false_text_desc_color));
                    if(getActivity() != null){
                        svipComboLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.view_bg_gray_white_radius));
                    }
                    vipNoticeText.setVisibility(View.VISIBLE);
                    commonComboLayout.setEnabled(false);
                    svipComboLayout.setEnabled(false);
                    break;
                case 0:
                    vipCombo = -1;
                    this.vipType = 2;
                    vipNoticeText.setVisibility(View.GONE);
                    commonComboLayout.setEnabled(true);
                    svipComboLayout.setEnabled(true);

                    break;
                case -2:
                    vipCombo = -1;
                    this.vipType = 1;
                    vipNoticeText.setVisibility(View.GONE);
                    commonComboLayout.setEnabled(true);
                    svipComboLayout.setEnabled(true);

                    break;
                case 2:
                    vipCombo = 1;
                    this.vipType = 2;
                    vipNoticeText.setVisibility(View.VISIBLE);
                    vipComboTitle.setTextColor(resources.getColor(R.color.text_c_999999));
                    vipComboDesc.setTextColor(resources.getColor(R.color.recharge_enable_false_text_desc_color));
                    commonComboLayout.setBackground(resources.getDrawable(R.drawable.view_bg_gray_white_radius));

                    commonComboLayout.setEnabled(false);
                    svipComboLayout.setEnabled(false);
                    break;
                default:
                    break;
            }
        }
        // Rebuilds the grid for the new tier; before products load this returns early in
        // setupContent.
        setupContent(productData);
    }

    public void setPayCallback(PayCallback onRefresh) {
        // The host must call this before any payment or refresh broadcast, since the local
        // receiver uses the callback without a check.
        this.payCallback = onRefresh;
    }

    public void setAutopayArgs(
            String devId,
            boolean isAutopayEnabled,
            String autopayRenew,
            String autopaySku
    ){
        // lastItemType is set to -1 so the next checked label re-applies price and autopay
        // settings even if its type is unchanged.
        this.devId = devId;
        autopayEnabled = isAutopayEnabled;
        this.autopayRenew = autopayRenew;
        this.autopaySku = autopaySku;
        lastItemType = -1;
    }

    /** 支付基础金额 */
    public float getBaseAmount() {
        // onPayClick sends this as the order amount, before balance and coupon.
        return this.baseAmount;
    }

    /** 已使用的余额 */
    public float getBalanceUsed() {
        // Holds the whole balance when the toggle is on and 0 otherwise.
        return balanceUsed;
    }

    public void setPayEntryName(String payEntryName) {
        // PaySuccessReceiver uses this name for tracking; a null name skips tracking.
        this.payEntryName = payEntryName;
    }

    /**
     * Bound in bindViews and used by setupContent for the activity period and bonus days.
     */
    private TextView activityTitleText,activityDescText;
    private View activityTipsView;
    private View arrowView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a coupon picker result (code 1000 with result 1000) with data and a pending issue
        // is applied.
        if( requestCode == 1000 && resultCode == 1000 ) {
            if( data == null || pendingIssue == null ){
                return;
            }
            String money = data.getStringExtra("money");
            // Money type and coupon id are read even when money is null, in which case the
            // discount and label keep their old values.
            couponsMoneyType = data.getIntExtra("money_type",0);
            this.couponsId = data.getStringExtra("coupons_id");
            if (money != null) {
                // "-1" means the user cleared the coupon.
                if (money.equals("-1")) {
                    this.couponsChooseText.setVisibility(View.GONE);
                    this.couponsText.setText("未选择");
                    couponsDiscount = Float.parseFloat("0");
                    this.couponsId = null;
                } else {
                    this.couponsChooseText.setVisibility(View.VISIBLE);
                    // Only types 1 and 2 update the label text; the discount is applied for any
                    // type.
                    if(couponsMoneyType==1){
                        this.couponsText.setText("优惠 "+money+"元");
                    }else if(couponsMoneyType==2){
                        String money2=AssistCountHelper.getInstance().formatMoney(money);
                        this.couponsText.setText("优惠 "+money2);
                    }

                    couponsDiscount = Float.parseFloat(money);
                }
            }
            // The pending issue is used up, and amounts are recomputed from chargeAmount with the
            // new discount.
            pendingIssue = null;
            updateBaseAmount(chargeAmount, couponsDiscount);
            refreshBalanceUsed();
        }
    }

    private class PaySuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Like a finished order, a pay-success broadcast refreshes the host and resets device,
            // tier and autopay state, but only when payCallback is set.
            if (CommonUtils.equalsSafe(intent.getAction(), "com.solterix.games.action.PAY_SUCCESS")) {
                if (payCallback != null) {
                    payCallback.onRefresh();
                    devId = null;
                    vipType = 0;
                    experience = false;
                    autopayEnabled = false;

                    fetchProducts();
                }
                final String payType = intent.getStringExtra("ut_pay_type");
                // The recharge is tracked only when both the pay type and the entry name map to
                // known values.
                final UT.PayType type = UT.PayType.findType(payType);
                autopayFromResult = intent.getBooleanExtra("autopay", false);
                final String entryName = payEntryName;
                final UT.PayEntry entry = entryName != null ? UT.PayEntry.findEntry(entryName) : null;
                if( ! CommonUtils.hasNull(type, entry) ){
                    UT.DeviceEvents.trackRecharge(type, entry, UT.Result.SUCCESS);
                }

                // The first recharge is now used up, so discount-rate pricing stops for later
                // selections.
                CacheFactory.getBehaviorCache().setFirstRecharge(false);
                // 点击连续包月，刷新优惠券
                if (autopayBalanceCheck.isChecked()) {
                    resetCoupons(chargeAmount, true);
                } else {
                    loadCoupons(itemType, chargeAmount, 0);
                }

                // 支付宝支付的
                if (payType != null && payType.equals("alipay")) {
                    // Alipay payments open the result screen through the handler instead of
                    // directly inside onReceive.
                    handler.post(refreshRunnable);
                }
            }
        }
    }

    /**
     * The no-argument Handler uses the looper of the thread that creates the fragment.
     */
    Handler handler = new Handler();
    Runnable refreshRunnable = this::openAliPayResult;

    private void openAliPayResult() {
        // The autopay flag from the broadcast picks the first argument; both calls otherwise pass
        // the same values.
        if (autopayFromResult) {
            AliPayResultActivity.start( getActivity(), true,1,"");
        } else {
            AliPayResultActivity.start( getActivity(), false, 1, "");
        }
    }
    private void resetCoupons(float  money, boolean hasCoupon){
        // Disables coupons (couponsState 1) and clears all coupon UI and fields, so later
        // best-coupon responses are dropped until resetPayState. When hasCoupon is true the
        // amounts are recomputed from money.
        couponsState =1;
        cheapPayLayout.setVisibility(View.GONE);
        payLayout.setVisibility(View.VISIBLE);
        couponsChooseText.setVisibility(View.GONE);
        couponsText.setText("未选择");
        couponsId = null;
        couponsDiscount = Float.parseFloat("0");
        couponsMoneyType = 0;
        if (hasCoupon) {
            updateBaseAmount(money, couponsDiscount);
            refreshBalanceUsed();
        }
    }
    private void applyAutopay(ProductList.DataBean.ItemBean.AutopayBean autopay) {
        // With autopay switched off for this item, the checkbox is unticked and locked, and the
        // message depends on whether the device already auto-renews.
        if(autopay.getEnable() == 0 ){
            autopayBalanceCheck.setChecked(false);
            autopayBalanceCheck.setEnabled(false);
            if( !CommonUtils.isAnyEmpty(devId ) ){
                if( autopayEnabled ) {
                    // s0 stays empty for tiers other than 1 and 2. The colour span runs from 9 +
                    // s0.length() to 6 characters before the end, offsets tied to the layout of
                    // the autopay_done string, so editing that resource means updating them.
                    String s0 = "";
                    if(vipType == 1){
                        s0 = getString(R.string.vip) + autopaySku + getString(R.string.autopay);
                    }else if(vipType == 2){
                        s0 = getString(R.string.svip) + autopaySku + getString(R.string.autopay);
                    }
                    final String message = String.format( getString(R.string.autopay_done),
                            s0, autopayRenew
                    );

                    economyDesc0Text.setText(AssistCountHelper.getInstance()
                            .applyColorSpan(getActivity(),R.color.text_c_232323,message,9+s0.length(),message.length()-6));
                    economyDesc0Text.setVisibility(View.VISIBLE);
                    economyDesc1Text.setVisibility(View.GONE);
                    economyTagText.setVisibility(View.GONE);
                    autopayMoneyLine.setVisibility(View.GONE);
                    autopayMoneyText.setVisibility(View.GONE);
                } else {
                    economyDesc1Text.setText(R.string.autopay_not_suppport0);
                    economyDesc1Text.setVisibility(View.VISIBLE);
                    economyDesc0Text.setVisibility(View.GONE);
                    economyTagText.setVisibility(View.GONE);
                    autopayMoneyLine.setVisibility(View.GONE);
                    autopayMoneyText.setVisibility(View.GONE);
                }
            } else {
                economyDesc1Text.setText(R.string.autopay_not_suppport0);
                economyDesc1Text.setVisibility(View.VISIBLE);
                economyDesc0Text.setVisibility(View.GONE);
                economyTagText.setVisibility(View.GONE);
                autopayMoneyLine.setVisibility(View.GONE);
                autopayMoneyText.setVisibility(View.GONE);
            }
            // Balance and coupons are re-enabled because autopay can't be chosen for this item.
            enableBalance();
            resetPayState();
        } else {
            // pay_first must be numeric; Float.parseFloat throws otherwise.
            autopayFirstPay = Float.parseFloat(autopay.getPay_first());
            if( !CommonUtils.isAnyEmpty( devId ) ){
                // A device that already auto-renews can't start a second subscription, so the
                // checkbox is unticked, locked and replaced by the current renewal status.
                if(autopayEnabled){
                    autopayBalanceCheck.setChecked(false);
                    autopayBalanceCheck.setEnabled(false);
                    String s0 ="";
                    if(vipType == 1){
                        s0 = getString(R.string.vip) + autopaySku + getString(R.string.autopay);
                    }else if(vipType == 2){
                        s0 = getString(R.string.svip) + autopaySku + getString(R.string.autopay);
                    }
                    final String message = String.format( getString(R.string.autopay_done),
                            s0, autopayRenew
                    );

                    economyDesc0Text.setText(AssistCountHelper.getInstance()
                            .applyColorSpan(getActivity(),R.color.text_c_232323,message,9+s0.length(),message.length()-6));
                    economyDesc0Text.setVisibility(View.VISIBLE);
                    economyDesc1Text.setVisibility(View.GONE);
                    economyTagText.setVisibility(View.GONE);
                    autopayMoneyLine.setVisibility(View.GONE);
                    autopayMoneyText.setVisibility(View.GONE);
                }else{
                    // The checkbox is pre-ticked unless the channel disables auto-subscription; a
                    // real state change runs onAutopayToggled through the listener.
                    if( ! ChannelConfig.isPaymentAutoSubDisabled() ) {
                        autopayBalanceCheck.setChecked(true);
                    } else {
                        autopayBalanceCheck.setChecked(false);
                    }
                    autopayBalanceCheck.setEnabled(true);
                    // The normal price is struck through next to the autopay first payment.
                    autopayMoneyLine.setText("¥" + chargeAmount);
                    autopayMoneyText.setText("¥" + autopay.getPay_first());
                    autopayMoneyLine.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);

                    // Offsets 3 and length − 21 are tied to the layout of the autopay_desc string.
                    String b = String.format(getString(R.string.autopay_desc),autopay.getRenew());
                    economyDesc0Text.setText(AssistCountHelper.getInstance()
                            .applyColorSpan(getActivity(),R.color.text_c_232323,b,3,b.length()-21));
                    economyTagText.setText(autopay.getTip());
                    economyTagText.setVisibility(View.VISIBLE);
                    economyDesc0Text.setVisibility(View.VISIBLE);
                    economyDesc1Text.setVisibility(View.GONE);
                    autopayMoneyLine.setVisibility(View.VISIBLE);
                    autopayMoneyText.setVisibility(View.VISIBLE);
                }
            } else {
                // Without a device the same pre-tick rule and price display apply as for a device
                // without autopay.
                if( ! ChannelConfig.isPaymentAutoSubDisabled() ) {
                    autopayBalanceCheck.setChecked(true);
                } else {
                    autopayBalanceCheck.setChecked(false);
                }
                autopayBalanceCheck.setEnabled(true);
                autopayMoneyLine.setText("¥" + chargeAmount);
                autopayMoneyText.setText("¥" + autopay.getPay_first());
                autopayMoneyLine.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);

                economyTagText.setText(autopay.getTip());
                String b = String.format(getString(R.string.autopay_desc),autopay.getRenew());
                economyDesc0Text.setText(AssistCountHelper.getInstance()
                        .applyColorSpan(getActivity(),R.color.text_c_232323,b,3,b.length()-21));
                economyDesc0Text.setVisibility(View.VISIBLE);
                economyDesc1Text.setVisibility(View.GONE);
                economyTagText.setVisibility(View.VISIBLE);
                autopayMoneyLine.setVisibility(View.VISIBLE);
                autopayMoneyText.setVisibility(View.VISIBLE);
            }
            // Whatever the device state, an autopay-capable item disables the balance, hides the
            // first-pay row and disables coupons, recomputing from the autopay first payment, or
            // from baseAmount when the channel disables auto-subscription.
            disableBalance();
            hideFirstPay();
            if(ChannelConfig.isPaymentAutoSubDisabled()){
                resetCoupons(baseAmount,true);
            }else{
                resetCoupons(autopayFirstPay, true);
            }
        }
    }


}
