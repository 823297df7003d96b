/*
 * Download manager screen with two fragment panes, one for downloads in progress and one for
 * finished history, plus an empty view shown when neither has entries. onCreate sets the layout
 * and calls initViews. initViews runs loadDownloadData, which filters the download manager's task
 * list into the two groups and sets the hasDowning and hasHistory flags, and then attaches both
 * fragments to their containers. The activity then registers with DownloadHub, and on completed or
 * upgrade events it asks both fragments to refresh; onDestroy removes that registration. Public
 * setters let the pane row counts and heights be adjusted.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okserver.download.DownloadInfo;
import com.solterix.spring.R;
import com.solterix.spring.beta.biz.fragment.v2.DiscoveryDownHistoryFragment;
import com.solterix.spring.beta.biz.fragment.v2.DiscoveryDowningFragment;
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameAppBrief;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DiscoveryDownHis;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DiscoveryDowning;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.content.chub.DownloadHub;
import com.solterix.spring.beta.content.chub.DownloadTask;
import com.solterix.spring.beta.content.chub.Operation;
import com.solterix.spring.beta.content.chub.Operator;
import com.solterix.spring.beta.network.download.DownloadManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AcV2DiscoveryDownManage extends UiBaseActivity implements View.OnClickListener, Operator.OperatingListener {

    private List<DownloadInfo> downingTasks;
    private List<DownloadInfo> historyTasks;
    private List<MdV2DiscoveryDowning> downingBeans;
    /**
     * Subset of downingBeans whose brief has a non-null size; only this list decides hasDowning.
     */
    private List<MdV2DiscoveryDowning> downingWithSize;
    private List<MdV2DiscoveryDowning> historyBeans;
    /**
     * Copy of historyBeans from which one lower-version duplicate of a package can be removed.
     */
    private List<MdV2DiscoveryDowning> historyUnique;
    private DownloadHub.DownloadOperation downloadSubscription;
    private TextView titleView;
    private FrameLayout downingContainer;
    private FrameLayout historyContainer;
    private NestedScrollView contentScroll;
    private LinearLayout emptyView;
    private LinearLayout downingLayout;
    /**
     * Boxed flags; loadDownloadData must set both before updateEmptyState unboxes them, or that
     * call throws NullPointerException.
     */
    private Boolean hasDowning;
    private Boolean hasHistory;
    private int downingCount;
    private int historyCount;
    private DiscoveryDowningFragment downingFragment;
    private DiscoveryDownHistoryFragment historyFragment;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AcV2DiscoveryDownManage.class));
    }

    private void onBackClick(View view) {
        finish();
    }

    private void initViews() {
        downingContainer = findViewById(R.id.fl_downing);
        historyContainer = findViewById(R.id.fl_downhistory);
        contentScroll = findViewById(R.id.nsv_data);
        emptyView = findViewById(R.id.rl_empty);
        downingLayout = findViewById(R.id.ll_dowing);
        // Data is loaded before the fragments are attached, so the flags and the empty-state views
        // are settled first.
        loadDownloadData();
        // Each fragment is created only if missing and reused otherwise.
        if (downingFragment == null) {
            downingFragment = new DiscoveryDowningFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_downing, downingFragment, this.getClass().getSimpleName()).commit();
        if (historyFragment == null) {
            historyFragment = new DiscoveryDownHistoryFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_downhistory, historyFragment, this.getClass().getSimpleName()).commit();
    }

    private void loadDownloadData() {
        // downingTasks and historyTasks both come from getTasks() and are filtered two different
        // ways.
        downingTasks = DownloadManager.getInstance().getTasks();
        downingBeans = new ArrayList<>();
        downingWithSize = new ArrayList<>();
        int i;
        for (DownloadInfo d : downingTasks) {
            Serializable data = d.q();
            // A task counts as in progress when its payload is a BnV2GameAppBrief, i() is below
            // h() or h() is zero, and d() is non-empty and names a file that exists.
            if (BnV2GameAppBrief.class.isInstance(data)
                    && (d.i() < d.h() || d.h() == 0)
                    && !CommonUtils.isAnyEmpty(new String[]{d.d()})
                    && new File(d.d()).exists()) {
                BnV2GameAppBrief downingGame = (BnV2GameAppBrief) data;
                downingBeans.add(new MdV2DiscoveryDowning(d, downingGame));
            }
        }

        for (i = 0; i < downingBeans.size(); i++) {
            if (downingBeans.get(i).getBean().getSize() != null) {
                downingWithSize.add(downingBeans.get(i));
            }
        }

        setHasDowning(downingWithSize.size() > 0 ? true : false);
        historyTasks = DownloadManager.getInstance().getTasks();
        historyBeans = new ArrayList<>();
        historyUnique = new ArrayList<>();
        for (DownloadInfo d : historyTasks) {
            Serializable data = d.q();
            // History entries need i() equal to h() and k() equal to 4 or 0; no file check is made
            // here.
            if (BnV2GameAppBrief.class.isInstance(data)
                    && d.i() == d.h() && (d.k() == 4 || d.k() == 0)) {
                BnV2GameAppBrief historyGame = (BnV2GameAppBrief) data;
                historyBeans.add(new MdV2DiscoveryDownHis(d, historyGame));

            }
        }
        // i holds the index to drop, with -1 meaning none.
        i = -1;
        historyUnique.addAll(historyBeans);
        // when a package appears twice, remember the entry with the lower version code
        for (MdV2DiscoveryDowning historyGame : historyBeans) {
            if (historyGame.getBean().getSize() != null
                    && historyBeans.size() > 0) {
                for (MdV2DiscoveryDowning downloadedGame : historyUnique) {
                    if (historyGame.getBean().getPkgname()
                            .equals(downloadedGame.getBean().getPkgname())) {
                        // Each branch records the lower-version entry, and equal codes, including
                        // an entry matched against itself, keep scanning. Only the last index
                        // recorded is removed below, so at most one entry leaves historyUnique.
                        // Example: versions 3 and 5 of one package. The 5 entry meets the 3 entry
                        // and sets i to its index, and the 3 entry later meets the 5 entry and
                        // sets i to that same index, so version 3 is removed.
                        if (historyGame.getBean().getVersion_code() > downloadedGame
                                .getBean().getVersion_code()) {
                            i = historyUnique.indexOf(downloadedGame);
                            break;
                        } else if (historyGame.getBean().getVersion_code() < downloadedGame
                                .getBean().getVersion_code()) {
                            // historyBeans.indexOf gives the same position as in historyUnique,
                            // because the copy is unchanged until the removal after the scan.
                            i = historyBeans.indexOf(historyGame);
                            break;
                        }
                    }
                }
            }
        }
        if (historyUnique.size() > 0 && i != -1) {
            historyUnique.remove(i);
        }
        setHasHistory(historyUnique.size() > 0 ? true : false);
        updateEmptyState();
    }

    @Override
    public void onOperating(Object tag, Object data, Operation opr) {
        onDownloadStateChanged((BnV2GameAppBrief) tag, (DownloadTask) data, opr);
    }

    public void onDownloadStateChanged(BnV2GameAppBrief brief, DownloadTask task, Operation opr) {
        // Only DOWN_ED and UPGRADE refresh both panes. The fragments exist by then because
        // initViews runs before the subscription in onCreate.
        switch (task.getState()) {
        case DOWN_ED:
        case UPGRADE:
            downingFragment.refreshTasks();
            historyFragment.refresh();
            break;
        default:
            break;
        }
    }

    public Boolean hasDowning() {
        return hasDowning;
    }

    public void setHasDowning(Boolean hasdowning) {
        this.hasDowning = hasdowning;
    }

    public void setHasHistory(Boolean hasHistory) {
        this.hasHistory = hasHistory;
    }

    public void setDowningCount(int downingcount) {
        this.downingCount = downingcount;
    }

    public void setHistoryCount(int historyCount) {
        this.historyCount = historyCount;
    }

    public void setHistoryHeight(int height) {
        ViewGroup.LayoutParams para = historyContainer.getLayoutParams();
        // The argument is multiplied by 275 to give the height, for example 3 gives 825.
        para.height = height * 275;
    }


    public void setDowningHeight(int height) {
        ViewGroup.LayoutParams para = downingContainer.getLayoutParams();
        // Same scaling as setHistoryHeight: 2 gives 550.
        para.height = height * 275;
    }

    public int getDowningCount() {
        return downingCount;
    }

    public Boolean hasHistory() {
        return hasHistory;
    }

    public int getHistoryCount() {
        return historyCount;
    }

    @Override
    protected View createContentView() {
        // Builds the toolbar: the back arrow finishes the activity, the title is blank and the
        // status bar gets the gradient background.
        View view = LayoutInflater.from(this).inflate(R.layout.view_v2_navi_bar_common, null);
        ImageView leftIcon = view.findViewById(R.id.toolbar_action_button_left);
        leftIcon.setImageResource(R.drawable.ic_navi_back_arrow);
        leftIcon.setOnClickListener(this::onBackClick);
        titleView = view.findViewById(R.id.toolbar_title);
        titleView.setText("");
        setStatusBarBgResource(R.drawable.shape_home_device_navi_bg_gradient);
        return view;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_v2_discoverydownmanage);
        initViews();
        // Registers this activity as an operator with DownloadHub and calls finish() on the
        // returned operation; onDestroy removes the operator.
        downloadSubscription = DownloadHub.getInstance().createOperator(this);
        downloadSubscription.finish();
    }

    @Override
    protected void onDestroy() {
        // Guarded because the subscription is only assigned at the end of onCreate.
        if (downloadSubscription != null) {
            downloadSubscription.removeOperator();
        }
        super.onDestroy();
    }

    public void updateEmptyState() {
        // If both lists are empty, the scroll content is hidden and the empty view shown;
        // otherwise it is the other way round.
        if (!hasDowning() && !hasHistory()) {
            contentScroll.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);

        } else {
            contentScroll.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        // The in-progress section is hidden on its own when only history entries exist.
        if (!hasDowning()) {
            downingLayout.setVisibility(View.GONE);
        } else {
            downingLayout.setVisibility(View.VISIBLE);
        }
    }

}
