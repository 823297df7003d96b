package com.solterix.spring;

import static com.solterix.spring.StartJobsTest.logIn;
import static com.solterix.spring.StartJobsTest.nextStarted;
import static com.solterix.spring.StartJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.solterix.spring.beta.biz.activity.stream2.AcGameStreamDemo2;
import com.solterix.spring.beta.biz.activity.v2.AcDeviceGameSearch;
import com.solterix.spring.beta.biz.activity.v2.AcFoundSearch;
import com.solterix.spring.beta.biz.activity.v2.AcFoundSearchFinal;
import com.solterix.spring.beta.biz.activity.v2.AcV2Discovery;
import com.solterix.spring.beta.biz.activity.v2.AcV2DiscoveryDownManage;
import com.solterix.spring.beta.biz.activity.v2.AcV2UploadRule;
import com.solterix.spring.beta.biz.activity.v2.AcV3ChooseGame;
import android.widget.TextView;
import com.solterix.spring.beta.biz.view.CvV3GameDownCpt;
import com.solterix.spring.beta.common.c_view.CvCheckLabel;
import com.solterix.spring.beta.network.download.DownloadManager;
import com.lzy.okserver.download.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/** J45-J52: games, discovery, the APK download and the game upload, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest extends StandInTest {

    /** The shown views of a type under a view, in layout order. */
    static <T extends View> List<T> find(View v, Class<T> type, List<T> into) {
        if (type.isInstance(v) && v.isShown()) {
            into.add(type.cast(v));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            find(((ViewGroup) v).getChildAt(i), type, into);
        }
        return into;
    }

    static String drawn(View v) {
        return ReflectionHelpers.getField(v, "text");
    }

    @Test
    public void j48DiscoveryDownloadsTheGameApkAfterTheMobileDataConfirm() throws Exception {
        logIn();
        Activity discovery = Robolectric.buildActivity(AcV2Discovery.class).setup().get();
        View root = discovery.getWindow().getDecorView();
        waitFor(() -> find(root, CvV3GameDownCpt.class, new ArrayList<>()).size() >= 2);
        View button = find(root, CvV3GameDownCpt.class, new ArrayList<>()).get(0).findViewById(R.id.btnDownload);
        assertEquals("下载", drawn(button));

        button.performClick();
        // on mobile data the download waits for the user's yes
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> drawn(button).endsWith("%"));
        button.performClick();
        waitFor(() -> "继续".equals(drawn(button)));

        // the manager lists it; going on asks again and downloads the rest
        Activity manager = Robolectric.buildActivity(AcV2DiscoveryDownManage.class).setup().get();
        View row = manager.getWindow().getDecorView();
        waitFor(() -> find(row, CvV3GameDownCpt.class, new ArrayList<>()).size() == 1);
        View going = find(row, CvV3GameDownCpt.class, new ArrayList<>()).get(0).findViewById(R.id.btnDownload);
        going.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> DownloadManager.getInstance().getTasks().get(0).k() == 4);
        // the finished download settles: the manager does not keep refreshing its history
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        DownloadInfo info = DownloadManager.getInstance().getTasks().get(0);
        assertEquals(api.baseUrl() + "apk/201.apk", info.c());
        assertEquals(4, info.k());
        assertTrue(info.h() > 1024 * 1024);
        assertEquals(info.h(), new File(info.d()).length());
    }

    @Test
    public void j34OnlyTheDemoGameOffersTryPlayInTheSelectedListAndItStartsTheDemo() throws Exception {
        logIn();
        Activity discovery = Robolectric.buildActivity(AcV2Discovery.class).setup().get();
        View root = discovery.getWindow().getDecorView();
        waitFor(() -> find(root, CvV3GameDownCpt.class, new ArrayList<>()).size() >= 3);
        List<CvV3GameDownCpt> selected = find(root, CvV3GameDownCpt.class, new ArrayList<>()).subList(0, 3);
        List<Boolean> tries = new ArrayList<>();
        selected.forEach(c -> tries.add(c.findViewById(R.id.buttonExtra).isShown()));
        assertEquals(Arrays.asList(true, false, false), tries);

        selected.get(0).findViewById(R.id.buttonExtra).performClick();
        Intent demo = nextStarted();
        assertEquals(AcGameStreamDemo2.class.getName(), demo.getComponent().getClassName());
        assertEquals("101", demo.getStringExtra("GAME_ID"));
    }

    @Test
    public void j48AHotWordOpensItsResultsAndANamesInitialsFindIt() throws Exception {
        logIn();
        Activity search = Robolectric.buildActivity(AcFoundSearch.class).setup().get();
        View root = search.getWindow().getDecorView();
        waitFor(() -> AcFoundSearch.resultsLoaded && find(root, CvCheckLabel.class, new ArrayList<>()).size() == 2);
        find(root, CvCheckLabel.class, new ArrayList<>()).get(0).performClick();
        Activity results = Robolectric.buildActivity(AcFoundSearchFinal.class, nextStarted()).setup().get();
        View list = results.getWindow().getDecorView();
        waitFor(() -> find(list, TextView.class, new ArrayList<>()).stream().anyMatch(t -> "星海战纪".equals(t.getText().toString())));

        ((TextView) results.findViewById(R.id.edit_game_seacher)).setText("xhzj");
        waitFor(() -> find(list, CvV3GameDownCpt.class, new ArrayList<>()).size() == 1);
        assertEquals("星海战纪", ((TextView) list.findViewById(R.id.tv_gamename)).getText().toString());
    }

    @Test
    public void theInstalledGamesSearchFindsAGameByItsNameOrInitialsAndNoneForAnotherWord() throws Exception {
        logIn();
        Intent choose = new Intent(RuntimeEnvironment.getApplication(), AcV3ChooseGame.class).putExtra("DEVID", "1");
        Activity games = Robolectric.buildActivity(AcV3ChooseGame.class, choose).setup().get();
        waitFor(() -> find(games.getWindow().getDecorView(), TextView.class, new ArrayList<>()).stream()
                .anyMatch(t -> "云上农场".contentEquals(t.getText())));
        ((ViewGroup) games.findViewById(R.id.simple_top_zone)).getChildAt(0).performClick();
        Intent offer = nextStarted();
        // and a game that has no name
        ArrayList<com.solterix.spring.beta.biz.mdata.bean.BnChooseGameV4> offered = offer.getParcelableArrayListExtra("KEY_GAEM_SEARCH_DATA");
        offered.add(new com.solterix.spring.beta.biz.mdata.bean.BnChooseGameV4());
        Activity search = Robolectric.buildActivity(AcDeviceGameSearch.class, offer.putParcelableArrayListExtra("KEY_GAEM_SEARCH_DATA", offered)).setup().get();
        View list = search.findViewById(R.id.simple_fragment_container);
        TextView word = search.findViewById(R.id.edit_game_seacher);
        for (String key : new String[]{"星河", "ysnc", "zz"}) {
            word.setText(key);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            List<String> found = new ArrayList<>();
            find(list, TextView.class, new ArrayList<>()).forEach(t -> found.add(t.getText().toString()));
            assertEquals(key, "zz".equals(key) ? 0 : 1, found.stream().filter(t -> t.equals("星河传说") || t.equals("云上农场")).count());
            assertEquals(key, "星河".equals(key), found.contains("星河传说"));
        }
    }

    @Test
    public void j52TheUploadRulesScreenShowsTheRules() {
        Activity rules = Robolectric.buildActivity(AcV2UploadRule.class).setup().get();
        List<TextView> texts = find(rules.getWindow().getDecorView(), TextView.class, new ArrayList<>());
        assertTrue(texts.stream().anyMatch(t -> t.getText().toString().contains("1-3个工作日内审核")));
    }
}
