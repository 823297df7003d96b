/*
 * Hosts three child pages (recommend, selected, board) in a ViewPager under a tab row, recoloring
 * the tabs and top-bar background to follow the current page. It also listens to DownloadHub
 * operations to switch the download icon between its animated and static forms. On each finished
 * download it keeps a JSON list of downloaded URLs in the download cache. That list is compared
 * with a viewed snapshot, saved when the user opens the download manager, to decide whether a dot
 * is shown. A local broadcast can reload the selected and board pages. The hub listener and the
 * receiver are registered in initViews and released in onDestroy.
 */
package com.solterix.spring.beta.biz.fragment.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solterix.spring.R;
import com.solterix.spring.beta.biz.activity.v2.AcFoundSearch;
import com.solterix.spring.beta.biz.activity.v2.AcV2DiscoveryDownManage;
import com.solterix.spring.beta.biz.activity.v2.AcV2Home;
import com.solterix.spring.beta.biz.fragment.BaseFragment;
import com.solterix.spring.beta.biz.mdata.bean.BnDownloadstate;
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameAppBrief;
import com.solterix.spring.beta.content.chub.DownloadHub;
import com.solterix.spring.beta.content.chub.DownloadTask;
import com.solterix.spring.beta.content.chub.Operation;
import com.solterix.spring.beta.content.chub.Operator;
import com.solterix.spring.beta.content.settings.CacheFactory;
import com.solterix.spring.beta.network.http.HttpCallback3;
import com.solterix.spring.beta.service.api.CategoryApi;
import com.solterix.spring.beta.service.biz.UT;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 发现页
 */
public class DiscoveryFragment extends BaseFragment implements View.OnClickListener, Operator.OperatingListener {

    /**
     * Kept across onCreateView calls, so inflation and initViews run once per fragment
     * instance.
     */
    protected View rootView;

    private ViewPager viewPager;

    private TextView recommendTab;

    private TextView selectTab;

    private TextView listTab;

    private ImageView downloadIcon;

    private ImageView searchIcon;

    private LinearLayout topBar;

    /**
     * Dot that marks downloads finished since the user last opened the download manager.
     */
    private View dotView;

    private List<Fragment> fragments;

    private List<TextView> tabViews;

    private DiscoveryRcmdFragment recommendFragment;

    private DiscoverySelectedFragment2 selectFragment;

    private DiscoveryBoardFragment listFragment;

    private DownloadHub.DownloadOperation chubWatcher;

    private BnDownloadstate downloadState;

    private Gson gson;

    /**
     * JSON of the downloaded-URL list as last read from or written to the cache. The download
     * button saves it as the viewed snapshot.
     */
    private String downloadStateJson;

    /**
     * JSON of the list as it was when the download manager was last opened, or null if it was
     * never opened.
     */
    private String savedDownloadStateJson;

    private BnDownloadstate savedDownloadState;//已查看过的下载记录

    /**
     * Starts at 0, so a DOWNING event changes nothing until some other state has called
     * updateDownloadIcon(0).
     */
    int arrowState;//1 表示显示静态下载图标

    private DownloadStateReceiver downloadReceiver;//刷新广播接收器

    private LocalBroadcastManager localBroadcastManager;//本地广播管理器

    private IntentFilter actionFilter;//意图筛选器

    /**
     * Used both as the local broadcast action and as the key passed to the home activity's bottom
     * dot.
     */
    public static final String DOWNLOAD_ACTION = "f";

    //比较列表长度
    private int compareListSize(BnDownloadstate curList, BnDownloadstate saveList) {
        // Returns 1 only when the current list is strictly longer, for example 3 against 2; equal
        // or shorter lists give 0. Both lists must be non-null.
        if (saveList.getList().size() < curList.getList().size()) {
            return 1;
        } else {
            return 0;
        }
    }

    //当前项是否在列表中
    private int containsItem(String curItem, List<String> items) {
        // Linear scan by equals, returning 1 on the first match and 0 otherwise. curItem must be
        // non-null, since equals is called on it.
        for (int i = 0; i < items.size(); i++) {
            if (curItem.equals(items.get(i))) {
                return 1;
            }
        }
        return 0;
    }

    //初始化视图与数据
    private void initViews() {
        gson = new Gson();
        downloadState = new BnDownloadstate();
        savedDownloadState = new BnDownloadstate();
        downloadStateJson = CacheFactory.getDownloadCache().getDownloadedRecords();//已下载链接列表
        savedDownloadStateJson = CacheFactory.getDownloadCache().getViewedRecords();//已查看过的下载记录
        // Gson returns null for a null string, so when nothing has been viewed yet this replaces
        // the empty instance made above with null.
        savedDownloadState = gson.fromJson(savedDownloadStateJson, BnDownloadstate.class);

        recommendTab = rootView.findViewById(R.id.tv_recommend);
        selectTab = rootView.findViewById(R.id.tv_select);
        listTab = rootView.findViewById(R.id.tv_list);
        viewPager = rootView.findViewById(R.id.vp_fragment);

        downloadIcon = rootView.findViewById(R.id.iv_down);
        searchIcon = rootView.findViewById(R.id.iv_search);

        topBar = rootView.findViewById(R.id.ll_findtop);

        dotView = rootView.findViewById(R.id.v_dot);
        recommendFragment = new DiscoveryRcmdFragment();
        selectFragment = new DiscoverySelectedFragment2();
        listFragment = new DiscoveryBoardFragment();

        fragments = new ArrayList<>();
        fragments.add(recommendFragment);
        fragments.add(selectFragment);
        fragments.add(listFragment);

        tabViews = new ArrayList<>();
        tabViews.add(recommendTab);
        tabViews.add(selectTab);
        tabViews.add(listTab);

        recommendTab.setOnClickListener(this);
        selectTab.setOnClickListener(this);
        listTab.setOnClickListener(this);
        downloadIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);

        //为ViewPager设置适配器
        viewPager.setAdapter(new DiscoveryPagerAdapter(getChildFragmentManager(), fragments));
        // This runs before the page listener is added, so the initial page does not go through
        // updateTabColors and the first tab colors come from the layout.
        viewPager.setCurrentItem(1, true);//默认显示精选页

        UT.DiscoverTrack.clickDiscoverSelect();//精选

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabColors(position);
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // The operator returned here is kept so onDestroy can remove this fragment from
        // DownloadHub.
        chubWatcher = DownloadHub.getInstance().createOperator(this);
        chubWatcher.finish();
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());//获取本地广播管理器
        downloadReceiver = new DownloadStateReceiver();
        actionFilter = new IntentFilter();
        actionFilter.addAction(DOWNLOAD_ACTION);
        // Stays registered until onDestroy, which unregisters it.
        localBroadcastManager.registerReceiver(downloadReceiver, actionFilter);//注册动态广播接收器
    }

    /**
     * Its caller passes the app id, not a URL. A null id sends nothing, and the server response is
     * ignored either way.
     */
    private void reportDownloadUrl(String curBean) {

        if (curBean != null) {
            CategoryApi.getDownloadCallback(curBean, new HttpCallback3() {
                @Override
                public void onFailure(Exception e, int code, String message) {

                }

                @Override
                public void onSuccess() {

                }
            });
        }
    }

    //更新标签颜色
    private void updateTabColors(int index) {
        // Selecting page 0 also refreshes the recommend page each time. Indexes outside 0 to 2
        // change nothing.
        switch (index) {
            case 0:
                recommendTab.setTextColor(getResources().getColor(R.color.white));
                selectTab.setTextColor(getResources().getColor(R.color.text_c_222222));
                listTab.setTextColor(getResources().getColor(R.color.text_c_222222));
                topBar.setBackgroundResource(R.drawable.ic_find_top_left);
                if (recommendFragment != null) {
                    recommendFragment.doRefresh();
                }
                break;
            case 1:
                recommendTab.setTextColor(getResources().getColor(R.color.text_c_222222));
                selectTab.setTextColor(getResources().getColor(R.color.white));
                listTab.setTextColor(getResources().getColor(R.color.text_c_222222));
                topBar.setBackgroundResource(R.drawable.ic_find_top_center);
                break;
            case 2:
                recommendTab.setTextColor(getResources().getColor(R.color.text_c_222222));
                selectTab.setTextColor(getResources().getColor(R.color.text_c_222222));
                listTab.setTextColor(getResources().getColor(R.color.white));
                topBar.setBackgroundResource(R.drawable.ic_find_top_right);
                break;
        }
    }

    //调整下载点点可视度
    private void setDotVisibility(int i) {
        // 1 shows the dot and any other value hides it.
        dotView.setVisibility(i == 1 ? View.VISIBLE : View.GONE);
    }

    //更新下载图标
    private void updateDownloadIcon(int iconIndex) {
        // 1 shows the animated arrow and clears arrowState, so repeated DOWNING events swap the
        // image only once. Any other value shows the static icon and sets arrowState to 1, which
        // allows the next DOWNING to swap it again.
        if (iconIndex == 1) {
            arrowState = 0;
            downloadIcon.setImageResource(R.drawable.ic_downloading_jiantou);
        } else {
            arrowState = 1;
            downloadIcon.setImageResource(R.drawable.ic_find_top_down);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and initViews run only on the first call. Later calls return the same view, so
        // listeners and registrations are not duplicated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fm_discovery, container, false);
            initViews();
        }
        return rootView;
    }

    public void onDownloadStateChanged(BnV2GameAppBrief action, DownloadTask task, Operation info) {
        // PAUSE, WAITING, EXCEPTION and INTERVENTION only reset the icon. UPGRADE and DOWN_ED also
        // record the download URL and recompute the dot. Other states are ignored.
        switch (task.getState()) {

            case DOWNING:
                if (arrowState == 1) {
                    updateDownloadIcon(1);
                }
                break;

            case PAUSE:
            case WAITING:
            case EXCEPTION:
            case INTERVENTION:
                updateDownloadIcon(0);
                break;

            case UPGRADE:
            case DOWN_ED:
                updateDownloadIcon(0);
                downloadStateJson = CacheFactory.getDownloadCache().getDownloadedRecords();//已下载链接列表
                savedDownloadStateJson = CacheFactory.getDownloadCache().getViewedRecords();//已查看过的下载记录
                if (downloadStateJson != null) {
                    // 判断当前下载URL是否已经存在
                    downloadState = gson.fromJson(downloadStateJson, BnDownloadstate.class);
                    // A URL is reported and appended only the first time it finishes, so a
                    // repeated completion leaves the stored list and its length unchanged.
                    if (containsItem(action.getDownload_url(), downloadState.getList()) != 1) {
                        reportDownloadUrl(action.getId());
                        downloadState.getList().add(action.getDownload_url());//如果没有，添加到已下载列表
                        downloadStateJson = gson.toJson(downloadState);
                        CacheFactory.getDownloadCache().setDownloadedRecords(downloadStateJson);//更新下载记录
                    }

                    // 比较下载队列长度，判断是否更新点点
                    downloadState = gson.fromJson(downloadStateJson, BnDownloadstate.class);
                    savedDownloadState = gson.fromJson(savedDownloadStateJson, BnDownloadstate.class);
                    // A null snapshot means the download manager was never opened, so any recorded
                    // download shows the dot.
                    if (savedDownloadState == null) {
                        setDotVisibility(1);
                    } else {
                        // For example, three stored URLs against a two-URL snapshot show the dot.
                        // After the user opens the download manager both lengths match and the dot
                        // is hidden.
                        if (compareListSize(downloadState, savedDownloadState) == 1) {
                            setDotVisibility(1);
                        } else {
                            setDotVisibility(0);
                        }
                    }
                } else {
                    // With no stored list yet, the first finished URL starts it and always shows
                    // the dot. No server report is sent on this path.
                    ArrayList<String> values = new ArrayList<>();
                    values.add(action.getDownload_url());
                    downloadState = new BnDownloadstate();
                    downloadState.setList(values);
                    downloadStateJson = gson.toJson(downloadState);
                    CacheFactory.getDownloadCache().setDownloadedRecords(downloadStateJson);//保存第一条下载记录
                    setDotVisibility(1);
                }
                break;
        }
    }

    //广播接收器
    private class DownloadStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the selected and board pages reload, and only when the isRefresh extra equals
            // "1". The recommend page is not reloaded here.
            switch (intent.getAction()) {
                case DOWNLOAD_ACTION:
                    if (intent.getStringExtra("isRefresh").equals("1")) {
                        selectFragment.reload();
                        listFragment.reload();
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_recommend:
                UT.DiscoverTrack.clickDiscoverRecommend();//推荐
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.tv_select:
                UT.DiscoverTrack.clickDiscoverSelect();//精选
                viewPager.setCurrentItem(1, true);
                break;
            case R.id.tv_list:
                UT.DiscoverTrack.clickDiscoverList();//排行
                viewPager.setCurrentItem(2, true);
                break;
            case R.id.iv_down:
                // Saves the current downloaded list as the viewed snapshot, so the dot stays
                // hidden until a new URL makes the stored list longer than the snapshot. When the
                // host is AcV2Home, its bottom dot is cleared as well.
                CacheFactory.getDownloadCache().setViewedRecords(downloadStateJson);//保存已查看的下载记录
                setDotVisibility(0);
                if (AcV2Home.class.isInstance(getActivity())) {
                    ((AcV2Home) getActivity()).setBottomDot(DOWNLOAD_ACTION, false);
                }

                UT.DiscoverTrack.clickDiscoverDownmanager();//下载管理
                AcV2DiscoveryDownManage.start(getActivity());
                break;
            case R.id.iv_search:
                UT.DiscoverTrack.clickDiscoverFindof();//发现的搜索
                AcFoundSearch.launch(getActivity());
                break;
        }
    }

    @Override
    public void onOperating(Object action, Object actionState, Operation info) {
        // DownloadHub delivers untyped values, which are cast here to the app brief and the
        // download task.
        onDownloadStateChanged((BnV2GameAppBrief) action, (DownloadTask) actionState, info);
    }

    @Override
    public void onDestroy() {
        if (chubWatcher != null) chubWatcher.removeOperator();
        if (localBroadcastManager != null && downloadReceiver != null) {
            localBroadcastManager.unregisterReceiver(downloadReceiver);
        }
        // The pager adapter holds this same list, so after clearing it getCount reports 0.
        if (fragments != null) fragments.clear();
        super.onDestroy();
    }

    /**
     * Keeps the list it is given, not a copy, so changes to that list reach the adapter. With a
     * null list the count is 0.
     */
    public class DiscoveryPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public DiscoveryPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments == null ? null : this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments == null ? 0 : this.fragments.size();
        }
    }
}
