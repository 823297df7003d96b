package com.solterix.spring;

import static com.solterix.spring.DeviceJobsTest.all;
import static com.solterix.spring.DeviceJobsTest.deviceTab;
import static com.solterix.spring.StartJobsTest.logIn;
import static com.solterix.spring.StartJobsTest.nextStarted;
import static com.solterix.spring.StartJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solterix.spring.beta.biz.activity.stream2.AcGameStreamCommon2;
import com.solterix.spring.beta.biz.activity.v2.AcDgChooseDevice;
import com.solterix.spring.beta.biz.activity.v2.AcV2DiscoverySelectedTypeDesc;
import com.solterix.spring.beta.biz.activity.v2.AcV2FavChannelList;
import com.solterix.spring.beta.biz.activity.v2.AcV2GameAppDefault;
import com.solterix.spring.beta.biz.activity.v2.AcV2Home;
import com.solterix.spring.beta.biz.activity.v2.AcV2Login;
import com.solterix.spring.beta.biz.activity.v2.AcV2VowPool;
import com.solterix.spring.beta.content.AccountDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** J45, J46, J24: the vow pool, a game's page and starting the game on a chosen device, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameStartJobsTest extends StandInTest {

    /** The texts of the shown views with that id, in screen order. */
    static List<String> texts(Activity a, int id) {
        List<String> texts = new ArrayList<>();
        for (View v : all(a.getWindow().getDecorView(), id)) {
            texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    /** The vow pool that the device tab's banner icon opens. */
    static Activity vowPool(AcV2Home home) throws Exception {
        home.findViewById(R.id.iv_item_home_page_vow).performClick();
        Intent intent = nextStarted();
        assertEquals(AcV2VowPool.class.getName(), intent.getComponent().getClassName());
        Activity pool = Robolectric.buildActivity(AcV2VowPool.class, intent).setup().get();
        waitFor(() -> texts(pool, R.id.tv_vow_pool_list_name).size() == 4);
        return pool;
    }

    static Activity detail(String gameId) throws Exception {
        Activity page = Robolectric.buildActivity(AcV2GameAppDefault.class,
                new Intent().putExtra("app_id", gameId)).setup().get();
        waitFor(() -> ((TextView) page.findViewById(R.id.txtGameName)).length() > 0);
        return page;
    }

    @Test
    public void j45VowPoolListsTheWishesAndAnAssistCountsOnTheServer() throws Exception {
        Activity pool = vowPool(deviceTab());
        assertEquals(Arrays.asList("星河传说", "铁甲纪元", "山海奇缘", "萌宠小屋"), texts(pool, R.id.tv_vow_pool_list_name));
        assertEquals(Arrays.asList("助力", "助力"), texts(pool, R.id.btn_vow_pool_list_assist));

        all(pool.getWindow().getDecorView(), R.id.btn_vow_pool_list_assist).get(0).performClick();
        waitFor(() -> texts(pool, R.id.tv_vow_pool_list_des).contains("1261人助力"));
        assertTrue(api.assists.get("13800000001").contains("3001"));
        assertEquals("已助力", texts(pool, R.id.btn_vow_pool_list_assist).get(0));

        // that row, bound again to the wish below it that is not assisted yet, offers the assist
        View button = all(pool.getWindow().getDecorView(), R.id.btn_vow_pool_list_assist).get(0);
        android.support.v7.widget.RecyclerView list = LeftoverJobsTest.listOf(button);
        android.support.v7.widget.RecyclerView.ViewHolder row = list.findContainingViewHolder(button);
        list.getAdapter().bindViewHolder(row, row.getAdapterPosition() + 1);
        assertEquals("萌宠小屋", ((TextView) row.itemView.findViewById(R.id.tv_vow_pool_list_name)).getText().toString());
        assertEquals("助力", ((TextView) button).getText().toString());
    }

    @Test
    public void j46GamePageStartsThePlayableGameThroughChannelAndDeviceToTheStream() throws Exception {
        Activity pool = vowPool(deviceTab());
        all(pool.getWindow().getDecorView(), R.id.tv_vow_pool_list_details).get(0).performClick();
        Intent open = nextStarted();
        assertEquals("1001", open.getStringExtra("app_id"));
        Activity page = detail("1001");
        assertEquals("启动", ((TextView) ((ViewGroup) page.findViewById(R.id.buttonDownload)).getChildAt(0)).getText().toString());

        page.findViewById(R.id.more).performClick();
        assertEquals("1", nextStarted().getStringExtra("KEY_GAME_CATEGORY"));

        page.findViewById(R.id.buttonDownload).performClick();
        Intent channelIntent = nextStarted();
        assertEquals("-1", channelIntent.getStringExtra("DEVID"));
        Activity channels = Robolectric.buildActivity(AcV2FavChannelList.class, channelIntent).setup().get();
        waitFor(() -> all(channels.getWindow().getDecorView(), R.id.channelName).size() == 2);
        ((ListView) channels.findViewById(R.id.my_online_list)).performItemClick(null, 1, 1);
        channels.findViewById(R.id.sure).performClick();
        shadowOf(page).receiveResult(channelIntent, shadowOf(channels).getResultCode(), shadowOf(channels).getResultIntent());

        Intent[] choose = {null};
        waitFor(() -> (choose[0] = nextStarted()) != null);
        assertEquals(AcDgChooseDevice.class.getName(), choose[0].getComponent().getClassName());
        Activity devices = Robolectric.buildActivity(AcDgChooseDevice.class, choose[0]).setup().get();
        waitFor(() -> all(devices.findViewById(R.id.rv_choose_device), R.id.tv_item_choose_device_name).size() == 5);
        devices.findViewById(R.id.btn_choose_device_sure).performClick();
        Intent[] stream = {null};
        waitFor(() -> (stream[0] = nextStarted()) != null);
        assertEquals(AcGameStreamCommon2.class.getName(), stream[0].getComponent().getClassName());
        @SuppressWarnings("unchecked") Map<String, Object> device = api.devices.get("13800000001").get(0);
        assertEquals("2", device.get("channel_id"));
    }

    @Test
    public void vowPoolsOpeningListHasNoAssistAndAnAssistAfterTheLoginEndedGoesToLogin() throws Exception {
        logIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AcV2VowPool.start(host, 1);
        Activity opening = Robolectric.buildActivity(AcV2VowPool.class, nextStarted()).setup().get();
        waitFor(() -> texts(opening, R.id.tv_vow_pool_list_name).size() == 2);
        assertEquals(Arrays.asList("铁甲纪元", "星河传说"), texts(opening, R.id.tv_vow_pool_list_name));
        assertTrue(texts(opening, R.id.btn_vow_pool_list_assist).isEmpty());

        AcV2VowPool.start(host, 0);
        org.robolectric.android.controller.ActivityController<AcV2VowPool> restarted = Robolectric.buildActivity(AcV2VowPool.class, nextStarted()).setup();
        // after a restart of the app, the page is made again from its saved state and its intent
        AcV2VowPool.Launcher.setVowPoolType(null);
        Activity pool = restarted.recreate().get();
        waitFor(() -> texts(pool, R.id.tv_vow_pool_list_name).size() == 4);
        AccountDelegate.clearLoginState();
        all(pool.getWindow().getDecorView(), R.id.btn_vow_pool_list_assist).get(0).performClick();
        assertEquals(AcV2Login.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(api.assists.isEmpty());
    }

    @Test
    public void gamePageOffersAssistForAWishAndStartForAPlayableGameOnlyWithALogin() throws Exception {
        logIn();
        Activity wish = detail("3001");
        assertEquals(View.GONE, wish.findViewById(R.id.buttonDownload).getVisibility());
        wish.findViewById(R.id.btn_app_detail_assist).performClick();
        waitFor(() -> "1261人助力".contentEquals(((TextView) wish.findViewById(R.id.tv_app_detail_update)).getText()));
        Activity assisted = detail("3001");
        assertEquals("已助力", texts(assisted, R.id.btn_app_detail_assist).get(0));
        assertEquals("1261人助力", texts(assisted, R.id.tv_app_detail_update).get(0));

        Activity game = detail("1001");
        assertEquals(View.GONE, game.findViewById(R.id.btn_app_detail_assist).getVisibility());
        AccountDelegate.clearLoginState();
        game.findViewById(R.id.buttonDownload).performClick();
        assertEquals(AcV2Login.class.getName(), nextStarted().getComponent().getClassName());
    }
}
