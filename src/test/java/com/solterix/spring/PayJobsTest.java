package com.solterix.spring;

import static com.solterix.spring.StartJobsTest.logIn;
import static com.solterix.spring.StartJobsTest.showing;
import static com.solterix.spring.StartJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solterix.spring.beta.biz.activity.v2.AcV2Pay;
import com.solterix.spring.beta.biz.dialog.EmptyDialog;
import com.solterix.spring.beta.common.c_view.CvSelectorDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import standin.ApiServer;

/** J37-J44: pay and wallet, against the API stand-in; the payment SDKs answer unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    ApiServer api;

    @Before
    public void startServer() throws Exception {
        api = new ApiServer().start(0);
        System.setProperty("api.base.url", api.baseUrl());
    }

    @After
    public void stopServer() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
        api.stop();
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

    static String text(android.app.Activity a, int id) {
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

    @Test
    public void j37PayWithTheBestCouponAndTheBalanceFinishesAndTheDeviceGetsTheDays() throws Exception {
        AcV2Pay pay = payCenter();
        // no device chosen yet: paying opens the device picker
        pay.findViewById(R.id.pay_button).performClick();
        waitFor(() -> showing(CvSelectorDialog.class) != null);
        showing(CvSelectorDialog.class).findViewById(R.id.confirm).performClick();
        waitFor(() -> text(pay, R.id.text_device_name).equals("SVIP套餐 - 云手机1"));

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
}
