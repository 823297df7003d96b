package com.solterix.spring;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solterix.spring.beta.biz.activity.v2.AcV2FlashPage;
import com.solterix.spring.beta.biz.activity.v2.AcV2GamePreStartCompat;
import com.solterix.spring.beta.biz.activity.v2.AcV2GuidePage;
import com.solterix.spring.beta.biz.activity.v2.AcV2Home;
import com.solterix.spring.beta.biz.activity.v2.AcV2Login;
import com.solterix.spring.beta.biz.activity.v2.AcV2Setting;
import com.solterix.spring.beta.biz.dialog.CouponsDialog;
import com.solterix.spring.beta.biz.dialog.FourYearsDialog;
import com.solterix.spring.beta.biz.dialog.UpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.solterix.spring.StartJobsTest.answerPermissions;
import static com.solterix.spring.StartJobsTest.nextStarted;
import static com.solterix.spring.StartJobsTest.showing;
import static com.solterix.spring.StartJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ways in from the start on a phone of 360 by 740 dp, walked by touch as a new user goes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest extends StandInTest {

    @Test
    public void theStartTabsLoginDialogsAndRowsAreReachedByTouch() throws Exception {
        Activity splash = Robolectric.buildActivity(AcV2FlashPage.class).setup().get();
        answerPermissions(splash, true);
        Activity guide = Robolectric.buildActivity(AcV2GuidePage.class, nextStarted()).setup().get();
        touch(guide.findViewById(R.id.rl_guild_page_skip));
        Intent toHome = nextStarted();
        assertEquals(AcV2Home.class.getName(), toHome.getComponent().getClassName());

        Activity home = Robolectric.buildActivity(AcV2Home.class, toHome).setup().get();
        waitFor(() -> showing(UpdateDialog.class) != null);
        touch(showing(UpdateDialog.class).findViewById(R.id.button_close));
        touch(tab(home, "设备"));
        Intent toLogin = nextStarted();
        assertEquals(AcV2Login.class.getName(), toLogin.getComponent().getClassName());

        Activity login = Robolectric.buildActivity(AcV2Login.class, toLogin).setup().get();
        touch(login.findViewById(R.id.button_account_login_2));
        type(login.findViewById(R.id.et_username), "13800000001");
        type(login.findViewById(R.id.et_password), "123456");
        touch(login.findViewById(R.id.btn_login));
        waitFor(login::isFinishing);

        // home again, logged in: its pop-ups close by their own controls
        Activity signed = Robolectric.buildActivity(AcV2Home.class).setup().get();
        waitFor(() -> showing(CouponsDialog.class) != null && showing(FourYearsDialog.class) != null);
        for (Class<? extends Dialog> type : java.util.Arrays.asList(CouponsDialog.class, FourYearsDialog.class, UpdateDialog.class)) {
            Dialog dialog = showing(type);
            touch(dialog.findViewById(type == CouponsDialog.class ? R.id.iv_coupons_close
                    : type == FourYearsDialog.class ? R.id.iv_four_years_close : R.id.button_close));
            assertFalse(type.getSimpleName(), dialog.isShowing());
        }

        touch(tab(signed, "设备"));
        waitFor(() -> signed.findViewById(R.id.text_device_name) != null && signed.findViewById(R.id.text_device_name).isShown());
        while (signed.findViewById(R.id.view_guide).isShown()) {
            touch(signed.findViewById(R.id.view_guide));
        }
        for (int id : new int[]{R.id.text_device_name, R.id.tv_mores, R.id.iv_device_paid_recharge, R.id.button_expand_start}) {
            onScreen(signed.findViewById(id));
        }
        while (nextStarted() != null) {
            // what the closed pop-ups opened (the notices) is not this walk's
        }
        touch(signed.findViewById(R.id.button_expand));
        assertEquals(AcV2GamePreStartCompat.class.getName(), nextStarted().getComponent().getClassName());

        touch(tab(signed, "我的"));
        touch(signed.findViewById(R.id.button_account_setting_entry));
        assertEquals(AcV2Setting.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The home tab with that word, once the guide over the home is touched away. */
    private static View tab(Activity home, String label) throws InterruptedException {
        waitFor(() -> !home.findViewById(R.id.centerProgressBar).isShown());
        while (home.findViewById(R.id.view_guide).isShown()) {
            touch(home.findViewById(R.id.view_guide));
        }
        for (View v : home.getWindow().getDecorView().getTouchables()) {
            if (v.findViewById(R.id.label) instanceof TextView && label.contentEquals(((TextView) v.findViewById(R.id.label)).getText())) {
                return v;
            }
        }
        throw new AssertionError("no tab " + label);
    }

    private static void type(View field, String text) {
        onScreen(field);
        ((TextView) field).setText(text);
    }

    /** A finger down and up on the view's centre, sent to its window as the phone sends it. */
    private static void touch(View v) {
        View root = onScreen(v);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fails if the view is 0 px, lies off the screen, or another view takes the finger at its centre; its window's root. */
    private static View onScreen(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        String name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName();
        assertTrue(name + " is not shown", v.isShown());
        assertTrue(name + " is 0 px", v.getWidth() > 0 && v.getHeight() > 0);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View root = v.getRootView();
        DisplayMetrics screen = v.getResources().getDisplayMetrics();
        assertTrue(name + " is off the screen", at[0] >= 0 && at[1] >= 0 && at[0] + v.getWidth() <= Math.min(root.getWidth(), screen.widthPixels)
                && at[1] + v.getHeight() <= Math.min(root.getHeight(), screen.heightPixels));
        View top = under(root, at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2);
        for (View p = top; p != v; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            assertTrue(name + " is under " + top, p != null);
        }
        return root;
    }

    /** The view a finger at that point of the window reaches: the top shown child under it, down the tree. */
    private static View under(View v, int x, int y) {
        for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            View c = ((ViewGroup) v).getChildAt(i);
            int[] at = new int[2];
            c.getLocationInWindow(at);
            if (c.getVisibility() == View.VISIBLE && x >= at[0] && y >= at[1] && x < at[0] + c.getWidth() && y < at[1] + c.getHeight()) {
                return under(c, x, y);
            }
        }
        return v;
    }
}
