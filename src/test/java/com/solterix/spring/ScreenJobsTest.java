package com.solterix.spring;

import static com.solterix.spring.GameJobsTest.find;
import static com.solterix.spring.StartJobsTest.logIn;
import static com.solterix.spring.StartJobsTest.nextStarted;
import static com.solterix.spring.StartJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solterix.spring.beta.biz.activity.v2.AcV2FavChannelList;
import com.solterix.spring.beta.biz.fragment.v2.HomePageFragment;
import com.solterix.spring.beta.biz.fragment.v2.HomePageFragment2;
import com.solterix.spring.beta.biz.holder.v2.HdV3ChooseFreeGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Map;

import phone.Host;

/** J65: the screens nothing in the app starts, opened as the phone's `start` opens them. */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest extends StandInTest {

    static Activity open(Class<?> part, String... extras) {
        Intent i = new Intent().putExtra("phone.part", part.getName());
        for (int n = 0; n < extras.length; n += 2) {
            i.putExtra(extras[n], extras[n + 1]);
        }
        return Robolectric.buildActivity(Host.class, i).setup().get();
    }

    static View text(View root, String text) {
        for (TextView v : find(root, TextView.class, new ArrayList<>())) {
            if (text.contentEquals(v.getText())) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void homeListShowsTheGamesWithTheirTaskRateAndARowOpensItsChannels() throws Exception {
        logIn();
        View root = open(HomePageFragment2.class).getWindow().getDecorView();
        waitFor(() -> text(root, "云上农场") != null);
        // a task rate under 80 is not shown
        assertTrue(text(root, "92%") != null && text(root, "--") != null);

        View row = text(root, "星河传说");
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent channels = nextStarted();
        assertEquals(AcV2FavChannelList.class.getName(), channels.getComponent().getClassName());
        assertEquals("1001", channels.getStringExtra("GAME_ID"));
    }

    @Test
    public void aHomeListThatFailsIsNotAskedForOverAndOver() throws Exception {
        logIn();
        api.seed.put("home_games", java.util.Collections.singletonList(Map.of("game_id", "0")));
        Activity host = open(HomePageFragment2.class);
        HomePageFragment list = org.robolectric.util.ReflectionHelpers.getField(
                ((android.support.v4.app.FragmentActivity) host).getSupportFragmentManager().getFragments().get(0), "boxFragment");
        Thread.sleep(300);
        list.onRefresh(); // pulled down
        // each failure is taken later than the list's 200 ms between requests, as a slow network's are
        for (int i = 0; i < 5; i++) {
            Thread.sleep(300);
            DeviceJobsTest.idle(300);
        }
        assertEquals(2, api.calls.stream().filter("GameWish/SelectGame"::equals).count());
    }

    @Test
    public void theBoxTitleStopsCyclingOffTheWindowAndGoesOnWhenBack() throws Exception {
        Activity host = open(HomePageFragment2.class);
        ((HomePageFragment2) ((android.support.v4.app.FragmentActivity) host).getSupportFragmentManager().getFragments().get(0)).updateRechargeStatus(true);
        View box = host.findViewById(R.id.cv_box_home_page_main);
        Thread cycle = org.robolectric.util.ReflectionHelpers.getField(box, "cycleThread");
        assertTrue(cycle.isAlive());
        android.view.ViewGroup parent = (android.view.ViewGroup) box.getParent();
        parent.removeView(box);
        waitFor(() -> cycle.getState() == Thread.State.WAITING);
        parent.addView(box);
        waitFor(() -> cycle.getState() != Thread.State.WAITING);
    }

    @Test
    public void aFreeDeviceTakesTheFreeGameChosenAndTheChoiceCloses() throws Exception {
        logIn("13800000002");
        Map<String, Object> free = api.devices.get("13800000002").get(0);
        free.put("online", false);

        Activity choice = open(HdV3ChooseFreeGame.class, "DEVID", "6", "arg1", "0", "arg2", "6", "arg3", "");
        View root = choice.getWindow().getDecorView();
        waitFor(() -> text(root, "星河传说") != null);
        ((View) text(root, "星河传说").getParent()).performClick();
        waitFor(choice::isFinishing);
        assertEquals("1001", free.get("game_id"));
    }
}
