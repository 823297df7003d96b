package com.solterix.spring;

import static com.solterix.spring.StartJobsTest.logIn;
import static com.solterix.spring.StartJobsTest.nextStarted;
import static com.solterix.spring.StartJobsTest.showing;
import static com.solterix.spring.StartJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solterix.spring.beta.biz.activity.v2.AcAutopayAgreement;
import com.solterix.spring.beta.biz.activity.v2.AcDgCoupons;
import com.solterix.spring.beta.biz.activity.v2.AcMyWallet;
import com.solterix.spring.beta.biz.activity.v2.AcV2Home;
import com.solterix.spring.beta.biz.activity.v2.AcV2Pay;
import com.solterix.spring.beta.biz.activity.v2.AcV2RechargeRecordList;
import com.solterix.spring.beta.biz.activity.v2.AcWalletAlipayAccount;
import com.solterix.spring.beta.biz.activity.v2.AcWalletWithdraw;
import com.solterix.spring.beta.biz.dialog.AlipayConfirmDialog;
import com.solterix.spring.beta.biz.dialog.NoTimeDialog;
import com.solterix.spring.beta.biz.dialog.ShareForTimeDialog;
import com.solterix.spring.beta.biz.dialog.WithdrawConfirmDialog;
import com.solterix.spring.beta.biz.activity.v2.AliPayResultActivity;
import com.solterix.spring.beta.biz.dialog.RechargeResultDialog;
import com.solterix.spring.beta.biz.dialog.SharePayDialog;
import com.solterix.spring.beta.content.Payment;
import com.solterix.spring.wxapi.WXPayEntryActivity;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.solterix.spring.beta.biz.dialog.EmptyDialog;
import com.solterix.spring.beta.common.c_view.CvSelectorDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/** J37-J44: pay and wallet, against the API stand-in; the payment SDKs answer unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest extends StandInTest {

    @After
    public void unpaidAgain() {
        PayTask.setResultStatus("6001");
    }

    /** The pay center as Mine's recharge row opens it, once its plans are shown. */
    static AcV2Pay payCenter() throws Exception {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcV2Pay.class)
                .putExtra("owndeviceid", "").putExtra("vip_type", -1).putExtra("ut_entry", "");
        AcV2Pay pay = Robolectric.buildActivity(AcV2Pay.class, intent).setup().get();
        waitFor(() -> ((ViewGroup) pay.findViewById(R.id.label_grid)).getChildCount() == 3);
        return pay;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    Map<String, Object> device(String id) {
        for (Map<String, Object> d : api.devices.get("13800000001")) {
            if (id.equals(d.get("id"))) {
                return d;
            }
        }
        return null;
    }

    /** Picks the first device in the picker (云手机1, SVIP). */
    static void chooseDevice(AcV2Pay pay) throws Exception {
        pay.findViewById(R.id.device_selector).performClick();
        waitFor(() -> showing(CvSelectorDialog.class) != null);
        showing(CvSelectorDialog.class).findViewById(R.id.confirm).performClick();
        waitFor(() -> text(pay, R.id.text_device_name).equals("SVIP套餐 - 云手机1"));
    }

    @Test
    public void aDiscountCouponsPriceKeepsItsPointWhereTheLocaleWritesAComma() {
        java.util.Locale locale = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            // the price with a 8/10 coupon, as the pay page computes it and reads it back
            assertEquals("8.00", com.solterix.spring.beta.common.util.CommonUtils.multiplyFileSize("10.0", "0.8"));
        } finally {
            java.util.Locale.setDefault(locale);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void j37PayWithTheBestCouponAndTheBalanceFinishesAndTheDeviceGetsTheDays() throws Exception {
        for (Map<String, Object> group : (List<Map<String, Object>>) ((Map<String, Object>) api.seed.get("pay")).get("products")) {
            ((List<Map<String, Object>>) group.get("items")).get(0).put("activity_img", api.baseUrl() + "img/sale.png");
        }
        AcV2Pay pay = payCenter();
        // a price on sale carries the sale's mark
        View onSale = ((ViewGroup) pay.findViewById(R.id.label_grid)).getChildAt(0);
        waitFor(() -> org.robolectric.util.ReflectionHelpers.getField(onSale, "symbolDrawable") != null);
        // no device chosen yet: paying opens the device picker
        pay.findViewById(R.id.pay_button).performClick();
        waitFor(() -> showing(CvSelectorDialog.class) != null);
        showing(CvSelectorDialog.class).dismiss();
        chooseDevice(pay);

        ((ViewGroup) pay.findViewById(R.id.label_grid)).getChildAt(1).performClick();
        waitFor(() -> text(pay, R.id.tv_coupons).equals("优惠 5元"));
        pay.findViewById(R.id.blance_toggle_wrapper).performClick();
        waitFor(() -> text(pay, R.id.tv_paycheap).equals("0.0"));
        pay.findViewById(R.id.pay_button).performClick();
        waitFor(() -> showing(EmptyDialog.class) != null);

        // 18 for SVIP 7 days, less the 5 coupon, the rest from the balance of 20
        assertEquals(7.0, (Double) api.balances.get("13800000001"), 0.001);
        assertEquals(3 + 7, ((Number) device("1").get("days")).intValue());
        waitFor(() -> text(pay, R.id.balance).equals("¥ 7.0"));
    }

    @Test
    public void j38TheChosenCouponIsClearedByTappingItAgainAndThePriceFollows() throws Exception {
        AcV2Pay pay = payCenter();
        chooseDevice(pay);
        ((ViewGroup) pay.findViewById(R.id.label_grid)).getChildAt(1).performClick();
        waitFor(() -> text(pay, R.id.tv_paycheap).equals("13.0"));

        pay.findViewById(R.id.ll_couponschoose).performClick();
        Intent open = nextStarted();
        AcDgCoupons coupons = Robolectric.buildActivity(AcDgCoupons.class, open).setup().get();
        ListView list = coupons.findViewById(R.id.lv_coupons);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);
        coupons.findViewById(R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(pay).receiveResult(open, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        waitFor(() -> text(pay, R.id.tv_coupons).equals("未选择") && text(pay, R.id.tv_paycheap).equals("18.0"));
    }

    @Test
    public void j39TheAgreementLinkShowsTheServersText() throws Exception {
        AcV2Pay pay = payCenter();
        pay.findViewById(R.id.tips_other).performClick();
        Activity agreement = Robolectric.buildActivity(AcAutopayAgreement.class, nextStarted()).setup().get();
        waitFor(() -> text(agreement, R.id.tv_autopay_agreement).startsWith("自动续费服务协议"));
    }

    /** The one order placed so far. */
    String order() {
        assertEquals(1, api.orders.size());
        return api.orders.keySet().iterator().next();
    }

    @Test
    public void j40AnAlipayPaymentOpensTheResultWithItsShareAndPrizeBox() throws Exception {
        AcV2Pay pay = payCenter();
        chooseDevice(pay);
        ((ViewGroup) pay.findViewById(R.id.label_grid)).getChildAt(2).performClick();
        waitFor(() -> text(pay, R.id.pay_text).equals(" ¥49.00"));
        // the test's own call: the Alipay stand-in answers paid, and Alipay tells the server
        PayTask.setResultStatus("9000");
        pay.findViewById(R.id.pay_button).performClick();
        Intent[] result = {null};
        waitFor(() -> (result[0] = nextStarted()) != null);
        assertEquals(AliPayResultActivity.class.getName(), result[0].getComponent().getClassName());
        api.reportPaid(order());
        assertEquals(3 + 30, ((Number) device("1").get("days")).intValue());

        Activity done = Robolectric.buildActivity(AliPayResultActivity.class, result[0]).setup().get();
        assertEquals("支付成功", text(done, R.id.resultmsg));
        waitFor(() -> showing(RechargeResultDialog.class) != null);
        showing(RechargeResultDialog.class).dismiss();
        done.findViewById(R.id.rl_share).performClick();
        assertNotNull(showing(SharePayDialog.class));
    }

    /** The WeChat app hands a pay result with that code to the app's entry activity through the SDK's channel. */
    static Activity weChatHandsBack(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent fromWeChat = nextStarted().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup().get();
        return entry;
    }

    @Test
    public void j41TheWeChatResultShowsWhatTheSdkHandsBack() throws Exception {
        AcV2Pay pay = payCenter();
        chooseDevice(pay);
        pay.findViewById(R.id.pay_wechat).performClick();
        pay.findViewById(R.id.pay_button).performClick();
        waitFor(() -> Payment.getWechatOrderId() != null);
        api.reportPaid(order());

        Activity entry = weChatHandsBack(0);
        assertEquals("支付成功", text(entry, R.id.resultmsg));
        waitFor(() -> entry.findViewById(R.id.rl_share).getVisibility() == android.view.View.VISIBLE);
    }

    @Test
    public void j42RecordsShowThePaidOrdersNewestFirst() throws Exception {
        logIn();
        List<Map<String, Object>> log = new ArrayList<>();
        for (int i = 12; i >= 1; i--) {
            Map<String, Object> record = new HashMap<>();
            record.put("orderid", "YP" + i);
            record.put("charge_money", "12.0");
            record.put("charge_sku", "7天");
            record.put("charge_device_name", "云手机1");
            record.put("time", "2026-12-0" + (i % 9 + 1) + " 10:00");
            record.put("vip_type", 1);
            log.add(record);
        }
        api.rechargeLogs.put("13800000001", log);
        Activity list = Robolectric.buildActivity(AcV2RechargeRecordList.class).setup().get();
        waitFor(() -> !DeviceJobsTest.all(list.getWindow().getDecorView(), R.id.ordernumber).isEmpty());
        assertEquals("订单号：YP12", ((TextView) DeviceJobsTest.nth(list, R.id.ordernumber, 0)).getText().toString());
        assertEquals("VIP7天", ((TextView) DeviceJobsTest.nth(list, R.id.typeandtime, 0)).getText().toString());
    }

    @Test
    public void j43WithdrawNeedsAnAlipayAccountAndNoMoreThanTheBalance() throws Exception {
        logIn();
        AcMyWallet wallet = Robolectric.buildActivity(AcMyWallet.class).setup().get();
        waitFor(() -> text(wallet, R.id.tv_money).equals("20.00"));

        wallet.findViewById(R.id.tv_withdrawal).performClick();
        PopupWindow channels = ReflectionHelpers.getField(wallet, "payPopup");
        channels.getContentView().findViewById(R.id.ll_alipay).performClick();
        Intent[] next = {null};
        waitFor(() -> (next[0] = nextStarted()) != null);
        Activity account = Robolectric.buildActivity(AcWalletAlipayAccount.class, next[0]).setup().get();
        ((TextView) account.findViewById(R.id.edit_alipay_name)).setText("张三");
        ((TextView) account.findViewById(R.id.edit_alipay_mobile)).setText("13800000001");
        ((TextView) account.findViewById(R.id.edit_alipay_account)).setText("zhangsan@example.com");
        account.findViewById(R.id.button_alipay_submit).performClick();
        showing(AlipayConfirmDialog.class).findViewById(R.id.button_confirm).performClick();
        waitFor(account::isFinishing);

        wallet.findViewById(R.id.tv_withdrawal).performClick();
        ((PopupWindow) ReflectionHelpers.getField(wallet, "payPopup")).getContentView().findViewById(R.id.ll_alipay).performClick();
        waitFor(() -> (next[0] = nextStarted()) != null);
        assertEquals(AcWalletWithdraw.class.getName(), next[0].getComponent().getClassName());
        Activity withdraw = Robolectric.buildActivity(AcWalletWithdraw.class, next[0]).setup().get();
        ((TextView) withdraw.findViewById(R.id.edit_withdraw_money)).setText("50");
        withdraw.findViewById(R.id.button_withdraw_submit).performClick();
        showing(WithdrawConfirmDialog.class).findViewById(R.id.button_confirm).performClick();
        waitFor(() -> "余额不足".equals(DeviceJobsTest.toast()));
        ((TextView) withdraw.findViewById(R.id.edit_withdraw_money)).setText("5");
        withdraw.findViewById(R.id.button_withdraw_submit).performClick();
        showing(WithdrawConfirmDialog.class).findViewById(R.id.button_confirm).performClick();
        waitFor(withdraw::isFinishing);
        assertEquals(15.0, api.balances.get("13800000001"), 0.001);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void j44WithZeroBuyClosedTheDialogOffersTheRechargeOfThatDevice() throws Exception {
        ((Map<String, Object>) api.seed.get("zero_buy")).put("isopen", 0);
        AcV2Home home = DeviceJobsTest.deviceTab();
        waitFor(() -> api.calls.contains("UserDevice/IsZeroBuy"));
        DeviceJobsTest.nth(home, R.id.control_panel, 2).performClick();
        Dialog noTime = showing(NoTimeDialog.class);
        assertEquals("充值", ((TextView) noTime.findViewById(R.id.tv_dg_no_time_right)).getText().toString());
        noTime.findViewById(R.id.tv_dg_no_time_right).performClick();
        Intent open = nextStarted();
        assertEquals("3", open.getStringExtra("owndeviceid"));
        AcV2Pay pay = Robolectric.buildActivity(AcV2Pay.class, open).setup().get();
        waitFor(() -> ((ViewGroup) pay.findViewById(R.id.label_grid)).getChildCount() == 3);
        assertEquals("VIP套餐 - 云手机3", text(pay, R.id.text_device_name));
    }

    @Test
    public void j44WithZeroBuyOpenTheDialogOffersFreeTimeForThatDevice() throws Exception {
        AcV2Home home = DeviceJobsTest.deviceTab();
        waitFor(() -> api.calls.contains("UserDevice/IsZeroBuy"));
        DeviceJobsTest.nth(home, R.id.control_panel, 2).performClick();
        Dialog noTime = showing(NoTimeDialog.class);
        assertEquals("免费领时长", ((TextView) noTime.findViewById(R.id.tv_dg_no_time_right)).getText().toString());
        noTime.findViewById(R.id.tv_dg_no_time_right).performClick();
        waitFor(() -> showing(ShareForTimeDialog.class) != null);
    }
}
