package com.solterix.spring;

import static com.solterix.spring.DeviceJobsTest.deviceTab;
import static com.solterix.spring.DeviceJobsTest.idle;
import static com.solterix.spring.DeviceJobsTest.nth;
import static com.solterix.spring.DeviceJobsTest.panel;
import static com.solterix.spring.DeviceJobsTest.toast;
import static com.solterix.spring.StartJobsTest.nextStarted;
import static com.solterix.spring.StartJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solterix.spring.beta.biz.activity.v2.AcV2GameTaskDetail;
import com.solterix.spring.beta.biz.activity.v2.AcV2Home;
import com.solterix.spring.beta.biz.activity.v2.AcV2Pay;
import com.solterix.spring.beta.biz.view.progress.CvRocketProgress;
import com.solterix.spring.beta.biz.view.progress.HorizontalProgressLayout;
import com.solterix.spring.beta.common.c_view.CvLabelGrid;
import com.solterix.spring.ui.view.wheel.WheelData;
import com.solterix.spring.ui.view.wheel.WheelDataAdapter;
import com.solterix.spring.beta.content.Payment;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Leftovers of J29 (a task's options, saved on a running device) and J41 (an unpaid WeChat result). */
@RunWith(RobolectricTestRunner.class)
public class LeftoverJobsTest extends StandInTest {

    /** The task detail of the second task of the first device, its options shown: its button, or its row once added. */
    static Activity taskDetail(AcV2Home home, boolean added) throws Exception {
        Activity panel = panel(home, 0, 2);
        (added ? (View) nth(panel, R.id.text_v2_task_name, 1).getParent() : nth(panel, R.id.button_v2_task_oprator, 1)).performClick();
        Intent intent = nextStarted();
        assertEquals(AcV2GameTaskDetail.class.getName(), intent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(AcV2GameTaskDetail.class, intent).setup().get();
        waitFor(() -> detail.findViewById(R.id.taskGrid) != null && ((CvLabelGrid) detail.findViewById(R.id.taskGrid)).getCvChildSize() == 3);
        return detail;
    }

    /** The list that a row's view is in. */
    static RecyclerView listOf(View view) {
        while (!(view instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return (RecyclerView) view;
    }

    @Test
    public void j29TaskOptionsAreSavedOnARunningDeviceAndShownAgain() throws Exception {
        AcV2Home home = deviceTab();
        Map<String, Object> device = api.devices.get("13800000001").get(0);
        Activity detail = taskDetail(home, false);
        ((CvLabelGrid) detail.findViewById(R.id.taskGrid)).getLabel(1).performClick();
        ((ViewGroup) detail.findViewById(R.id.simple_bottom_zone)).getChildAt(0).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null && "游戏未启动".equals(toast()));
        assertFalse(detail.isFinishing());
        assertFalse(device.containsKey("task_options"));

        // the game started on the device, as its stream does
        device.put("online", true);
        ((ViewGroup) detail.findViewById(R.id.simple_bottom_zone)).getChildAt(0).performClick();
        waitFor(detail::isFinishing);
        assertEquals("{\"start_time\":\"\",\"menuselect_ids\":[\"1212\"]}", ((Map<?, ?>) device.get("task_options")).get("12"));
        assertTrue(((java.util.List<?>) device.get("tasks")).contains("12"));

        Activity again = taskDetail(home, true);
        assertTrue(((CvLabelGrid) again.findViewById(R.id.taskGrid)).getLabel(1).isChecked());
        assertFalse(((CvLabelGrid) again.findViewById(R.id.taskGrid)).getLabel(0).isChecked());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void j29TheCheckAllLabelsTheGroupTheLocationAndACountOfATaskAreSaved() throws Exception {
        AcV2Home home = deviceTab();
        Map<String, Object> device = api.devices.get("13800000001").get(0);
        device.put("online", true);
        ((java.util.List<Object>) ((Map<?, ?>) api.seed.get("task_options")).get("12"))
                .add(0, Map.of("option_id", "125", "option_name", "次数", "option_type", "7", "variable", "times"));
        Activity detail = taskDetail(home, false);
        View count = detail.findViewById(R.id.edit_txt);
        ((android.widget.EditText) count).setText("12");
        ((android.widget.CheckBox) ((View) count.getParent()).findViewById(R.id.title)).setChecked(true);
        // the row bound again, as after a scroll, keeps the whole count
        listOf(count).getAdapter().notifyDataSetChanged();
        idle(500);
        assertEquals("12", ((android.widget.EditText) detail.findViewById(R.id.edit_txt)).getText().toString());
        detail.findViewById(R.id.folder_switch_wrapper).performClick();
        java.util.List<View> grids = DeviceJobsTest.all(detail.getWindow().getDecorView(), R.id.taskGrid);
        ((CvLabelGrid) grids.get(1)).getLabel(0).performClick();
        assertEquals(View.VISIBLE, ((View) grids.get(2).getParent()).findViewById(R.id.title).getVisibility());
        ((CvLabelGrid) grids.get(2)).getLabel(0).performClick();
        ((android.widget.EditText) detail.findViewById(R.id.edit_x)).setText("3");
        ((android.widget.EditText) detail.findViewById(R.id.edit_y)).setText("4");
        ((ViewGroup) detail.findViewById(R.id.simple_bottom_zone)).getChildAt(0).performClick();
        waitFor(detail::isFinishing);
        String saved = (String) ((Map<?, ?>) device.get("task_options")).get("12");
        assertTrue(saved, saved.contains("\"pos\":\"3,4\"") && saved.contains("\"1221\",\"1222\"") && saved.contains("\"1231\""));
        assertTrue(saved, saved.contains("\"times\":\"112\""));
        // a time left unchosen is saved empty, not as the selector's hint
        assertTrue(saved, saved.contains("\"start_time\":\"\""));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void j29ARowBoundAgainShowsItsOwnLocationAndKeepsAGroupChosenByATouch() throws Exception {
        AcV2Home home = deviceTab();
        ((java.util.List<Object>) ((Map<?, ?>) api.seed.get("task_options")).get("12"))
                .add(Map.of("option_id", "126", "option_name", "回城坐标", "option_type", "3", "variable", "home"));
        Activity detail = taskDetail(home, false);
        java.util.List<View> xs = DeviceJobsTest.all(detail.getWindow().getDecorView(), R.id.edit_x);
        ((EditText) xs.get(0)).setText("3");
        ((EditText) detail.findViewById(R.id.edit_y)).setText("4");
        RecyclerView rows = listOf(xs.get(0));
        rows.getAdapter().bindViewHolder(rows.findContainingViewHolder(xs.get(0)), rows.findContainingViewHolder(xs.get(1)).getAdapterPosition());
        assertEquals("", ((EditText) xs.get(0)).getText().toString());

        // a label of the group that is touched and chosen keeps the group chosen when its row is bound again
        detail.findViewById(R.id.folder_switch_wrapper).performClick();
        View normal = ((CvLabelGrid) DeviceJobsTest.all(detail.getWindow().getDecorView(), R.id.taskGrid).get(2)).getLabel(1);
        normal.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        normal.performClick();
        rows.getAdapter().notifyDataSetChanged();
        idle(500);
        assertTrue(((CheckBox) detail.findViewById(R.id.checkbox)).isChecked());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void j29AGroupConfirmedBehindATimeChoosesItsOwnFirstLabelAndASingleChoiceStaysSingle() throws Exception {
        AcV2Home home = deviceTab();
        Map<String, Object> group = (Map<String, Object>) ((java.util.List<Object>) ((Map<?, ?>) api.seed.get("task_options")).get("12")).get(2);
        java.util.Collections.reverse((java.util.List<Object>) group.get("option_category"));
        Activity detail = taskDetail(home, false);
        detail.findViewById(R.id.checkbox_wrapper).performClick();
        java.util.List<View> grids = DeviceJobsTest.all(detail.getWindow().getDecorView(), R.id.taskGrid);
        assertTrue(((CvLabelGrid) grids.get(2)).getLabel(1).isChecked());
        assertFalse(((CvLabelGrid) grids.get(2)).getLabel(0).isChecked());

        CvLabelGrid map = (CvLabelGrid) grids.get(0);
        map.checkLabel(0);
        map.checkLabel(2);
        assertFalse(map.getLabel(0).isChecked());
        assertTrue(map.getLabel(2).isChecked());
    }

    @Test
    public void progressBarsAndWheelRowsMadeInCodeMeasureAndDraw() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int width = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY);
        CvRocketProgress rocket = new CvRocketProgress(activity);
        rocket.measure(width, height);
        assertEquals(200, rocket.getMeasuredWidth());
        HorizontalProgressLayout bar = new HorizontalProgressLayout(activity);
        bar.measure(width, height);
        bar.layout(0, 0, 200, 40);
        bar.draw(new Canvas(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888)));

        WheelDataAdapter wheel = new WheelDataAdapter();
        wheel.setData(java.util.Arrays.asList(new WheelData(R.drawable.welcome, "一")));
        View row = wheel.getView(0, null, new android.widget.FrameLayout(activity));
        assertEquals(activity, row.getContext());
    }

    @Test
    public void j41ACancelledWeChatPayShowsSoAndOffersNoShareOfTheUnpaidOrder() throws Exception {
        AcV2Pay pay = PayJobsTest.payCenter();
        PayJobsTest.chooseDevice(pay);
        pay.findViewById(R.id.pay_wechat).performClick();
        pay.findViewById(R.id.pay_button).performClick();
        waitFor(() -> Payment.getWechatOrderId() != null);

        // the WeChat app hands back a cancelled pay through the SDK's channel
        Activity entry = PayJobsTest.weChatHandsBack(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("支付已取消", PayJobsTest.text(entry, R.id.resultmsg));
        waitFor(() -> api.calls.contains("UserShare/ShareLinks"));
        idle(500);
        assertEquals(View.GONE, entry.findViewById(R.id.rl_share).getVisibility());
        assertEquals(0, ((Number) api.orders.get(Payment.getWechatOrderId()).get("status")).intValue());
    }
}
