/*
 * Lets the user pick a game for a device through two tabs, installed games and uploaded games,
 * each backed by a fragment that createFragment builds and caches on demand. start packs the
 * device id, a top offset and a hide-search flag into the intent, and the whole intent is handed
 * to each fragment when it is created. Clicking a tab pane restyles both buttons, shows that tab's
 * fragment, reloads it and records the pane in selectedTab; onStart clicks that pane again, so the
 * chosen tab reloads whenever the page returns to the foreground. onCreate also fetches a package
 * list descriptor and downloads the file it points to if it is not already stored.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solterix.core.content.IoUtils;
import com.solterix.spring.R;
import com.solterix.spring.beta.biz.fragment.v2.ChooseGameFragment;
import com.solterix.spring.beta.biz.fragment.v2.ChooseGameUploadFragment;
import com.solterix.spring.beta.content.StorageDirs;
import com.solterix.spring.beta.content.FragmentFactory;
import com.solterix.spring.beta.content.device.DeviceInfoDistributor;
import com.solterix.spring.beta.network.download.ExFileDownloaderV2;
import com.solterix.spring.beta.network.http.HttpCallback2;
import com.solterix.spring.beta.service.api.GameInfoApi;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加游戏界面
 */
public class AcV4ChooseGame extends UiBaseActivity implements FragmentFactory {

    /**
     * Created lazily by createFragment and reused for every later request of its tag.
     */
    private ChooseGameFragment installedFragment;
    private ChooseGameUploadFragment myGameFragment;
    /**
     * Pane of the last selected tab, starting at the installed pane; onStart replays its click.
     */
    private View selectedTab;

    public static void start(Activity activity, String devid, int top, boolean isHide) {
        Intent intent = new Intent(activity, AcV4ChooseGame.class);
        intent.putExtra("DEVID", devid);
        intent.putExtra("item_v2_device_location_top", top);
        intent.putExtra("HIDE_SEARCH", isHide);
        activity.startActivity(intent);
    }

    /**
     * Every tag maps to the same container, so both tab fragments are placed in fragmentContainer.
     */
    @Override
    public int getPageIndex(String tag){
        return R.id.fragmentContainer;
    }

    @Override
    public Fragment createFragment(String tag) {

        // A known tag returns its cached fragment, so switching tabs never builds a second
        // instance; unknown tags return null.
        if(ChooseGameFragment.EMPTY_STRING.equals(tag)) {
            if(installedFragment==null) {
                installedFragment = ChooseGameFragment.newInstance2(getIntent());
            }
            return installedFragment;
        }else if(ChooseGameUploadFragment.TAG.equals(tag)){
            if(myGameFragment==null){
                myGameFragment = ChooseGameUploadFragment.newInstance3(getIntent());
            }
            return myGameFragment;
        }
        return null;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish with the DEVID extra; if that extra is missing, the array holds
        // a single null.
        DeviceInfoDistributor.prefetchDevices(new String[]{getIntent().getStringExtra("DEVID")});
    }

    private void onBackClick(View view) {
        finish();
    }

    private void selectMyGameTab(TextView button, int color, TextView otherbutton, View pane, View view)
    {
        button.setBackgroundColor(Color.WHITE);
        button.setTextColor(color);
        otherbutton.setBackgroundColor(Color.TRANSPARENT);
        otherbutton.setTextColor(Color.WHITE);
        showFragment(ChooseGameUploadFragment.TAG);

        // myGameFragment is only assigned in createFragment, so the upload tag must already have
        // been created when this line runs.
        myGameFragment.reloadIfInitialized();
        selectedTab = pane;
    }

    private void selectInstalledTab(TextView button, int color, TextView otherbutton, View pane, View view)
    {
        button.setBackgroundColor(Color.WHITE);
        button.setTextColor(color);
        otherbutton.setBackgroundColor(Color.TRANSPARENT);
        otherbutton.setTextColor(Color.WHITE);
        showFragment(ChooseGameFragment.EMPTY_STRING);

        installedFragment.reloadIfInitialized();
        selectedTab = pane;
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_v3_navi_bar_choose_game, null);

        View backButton = contentView.findViewById(R.id.toolbar_action_button_left);
        backButton.setOnClickListener(view -> onBackClick(view));

        View toolactionButtonRight = contentView.findViewById(R.id.toolbar_action_button_right);
        toolactionButtonRight.setOnClickListener(this::openUploadList);

        View toolbarActionBnHelp = contentView.findViewById(R.id.toolbar_action_button_help);
        toolbarActionBnHelp.setOnClickListener(this::onHelpClick);

        final TextView installedButton = contentView.findViewById(R.id.buttonInstalled);
        final TextView uploadButton = contentView.findViewById(R.id.buttonMyGame);

        final View installedPane = contentView.findViewById(R.id.buttonInstalledLayout);
        final View uploadPane = contentView.findViewById(R.id.buttonMyGameLayout);

        final int blueColor = Color.parseColor("#3ca9fe");

        installedPane.setOnClickListener(v->selectInstalledTab(installedButton, blueColor,uploadButton,installedPane,v));
        uploadPane.setOnClickListener(v->selectMyGameTab(uploadButton, blueColor,installedButton,uploadPane,v));

        // The installed tab is the default, so the first onStart after this runs selects it.
        selectedTab = installedPane;

        return contentView;
    }

    private void onHelpClick(View view) {
        Intent intent = new Intent(this, AcV2UploadRule.class);
        startActivity(intent);
    }

    private void openUploadList(View view){
        Intent intent = new Intent(this, AcChooseGameUploadList.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(useStatusBarColor())
            setStatusBarBgResource(R.drawable.shape_home_device_navi_bg_gradient);
        setContentView(R.layout.ac_game_choose_v4);

        // The response is read as a JSON string; a failure only goes to the base callback's
        // handling.
        GameInfoApi.getPackageList(new HttpCallback2(String.class) {
            @Override
            public void onResponse(Object returnMsg) {
                parsePackageList((String)returnMsg);
            }

            @Override
            public void onFailure(Exception exception, int errorCode, String msg) {
                super.onFailure(exception, errorCode, msg);
            }
        });

    }

    // Downloads the package name list once, unless it is already cached
    private void parsePackageList(String content){
        try {
            JSONObject jo = new JSONObject(content);
            // getString throws JSONException when "url" is absent; it is caught below and only
            // logged, so nothing is downloaded.
            String link = jo.getString("url");
            if(link!=null && link.length()>0) {
                String name = IoUtils.getFileName(link);

                File folder = new File(StorageDirs.getDownloadDir() + "/libPackNames");
                folder.mkdirs();
                // The local name is the link's file name plus ".pns", so a link with a new file
                // name triggers a new download, while a name already on disk is reused.
                File nameFile = new File(folder, name + ".pns");
                if (!IoUtils.isExistingFile(nameFile)) {
                    ExFileDownloaderV2.download(link, link, nameFile, null);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Replays the stored tab click, which restyles the buttons and reloads that tab's fragment
        // each time the activity becomes visible.
        if(selectedTab!=null)
            selectedTab.performClick();
    }
}
