/*
 * Shows the user's search history, read as JSON from a cache, and a hot-search list fetched from
 * the network, each as a label grid. Tapping a label starts AcFoundSearchFinal with the shared
 * searchList and that label's game name. onCreateView inflates and wires the views once, and
 * onResume rebuilds the history grid and reloads hot search on every resume. The static views and
 * searchList are shared so that setViewState and setSearchList can be called without an instance,
 * and they point at the views from the latest initViews call. Clearing the history goes through a
 * confirm dialog that empties both the cache and the grid.
 */
package com.solterix.spring.beta.biz.fragment.v2;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solterix.spring.R;
import com.solterix.spring.bean.FindSearHislistBean;
import com.solterix.spring.bean.FindSearchBean;
import com.solterix.spring.bean.FindSearchHistoryBean;
import com.solterix.spring.beta.biz.activity.v2.AcFoundSearch;
import com.solterix.spring.beta.biz.activity.v2.AcFoundSearchFinal;
import com.solterix.spring.beta.biz.dialog.ConfirmDialog;
import com.solterix.spring.beta.biz.fragment.BaseFragment;
import com.solterix.spring.beta.common.c_view.CvCheckLabel;
import com.solterix.spring.beta.common.c_view.CvLabelGrid;
import com.solterix.spring.beta.content.settings.CacheFactory;
import com.solterix.spring.beta.network.http.JsonCallback;
import com.solterix.spring.beta.service.api.CategoryApi2;

import java.util.ArrayList;
import java.util.List;

public class FoundSearchFragment extends BaseFragment {
    /**
     * Holds the decoded history. onHistoryItemClick maps a grid index back into its list, so it
     * must be the same list the history labels were built from.
     */
    private FindSearHislistBean historyBean;
    /*-----搜索历史------*/
    private LinearLayout historyLayout;//历史搜索
    private ImageView clearView;//清空历史搜索
    com.solterix.spring.beta.biz.dialog.ConfirmDialog clearDialog;
    List<CvLabelGrid.LabelItem> historyItems;//历史搜索
    private CvLabelGrid historyGrid;//历史搜索
    private String historyJson;
    private Gson gson;
    /*-----热门搜索------*/
    public static CvLabelGrid hotSearchGrid;

    /*-----换一批------*/
    private LinearLayout changeLayout;//换一批

    /*-----空视图------*/
    private TextView tryAgainView;
    /**
     * Assigned in initViews. The static setViewState dereferences them, so calling it before any
     * view exists throws NullPointerException.
     */
    public static LinearLayout emptyLayout, dataLayout;

    /**
     * Passed to every AcFoundSearchFinal launch and replaced by setSearchList. Both click handlers
     * skip the launch while it is null.
     */
    public static ArrayList<FindSearchBean> searchList = new ArrayList<>();

    /**
     * Caching the inflated view means later onCreateView calls return the same views and
     * listeners, and initViews runs only once per instance.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ac_foundsearch, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        //如果有历史搜索记录
        historyBean = new FindSearHislistBean();
        historyJson = CacheFactory.getFindCache().getSearchHistory();
        if (historyJson != null) {
            historyItems = new ArrayList<>();
            gson = new Gson();
            historyBean = gson.fromJson(historyJson, FindSearHislistBean.class);
            for (FindSearchHistoryBean child : historyBean.getFindsearchlist()) {
                // Null entries get no label. nonNullAt skips them in the same way, so a grid index
                // still finds its bean: with [A, null, B], labels are A and B, and tapping index 1
                // returns B.
                if (child == null) continue;
                String search = child.getGame_name();
                SpannableString ss = new SpannableString(search);
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#aeaeae")), search.length(), ss.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                CvLabelGrid.LabelItem item = new CvLabelGrid.LabelItem();
                item.setSymbolRes(0);
                item.setText(ss);
                item.setColors(Color.parseColor("#aeaeae"), Color.parseColor("#000000"));
                historyItems.add(item);
            }
            // The whole history section is hidden when no non-null entry produced a label.
            if (historyItems.size() <= 0) {
                historyLayout.setVisibility(View.GONE);
            } else historyLayout.setVisibility(View.VISIBLE);
            historyGrid.setLabelItems(historyItems, true, this::onHistoryItemClick);
        }else historyLayout.setVisibility(View.GONE);
        // Hot search reloads on each resume, whether or not there is history.
        loadHotSearch();
    }

    private void initViews() {
        historyGrid = rootView.findViewById(R.id.label_grid_historysearch);
        hotSearchGrid = rootView.findViewById(R.id.label_grid_hotsearch);
        clearView = rootView.findViewById(R.id.iv_clear);
        changeLayout = rootView.findViewById(R.id.ll_change);
        historyLayout = rootView.findViewById(R.id.ll_history);
        emptyLayout = rootView.findViewById(R.id.rl_empty);
        dataLayout = rootView.findViewById(R.id.ll_data);
        tryAgainView = rootView.findViewById(R.id.tv_tryagain);
        changeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        tryAgainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying reloads hot search and also asks the hosting activity, through its
                // static method, to reload search results.
                loadHotSearch();
                AcFoundSearch.loadSearchResults();
            }
        });
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearDialog(getActivity());
            }
        });
    }

    private void loadHotSearch() {
        CategoryApi2.getHotSearch(new JsonCallback<FindSearchBean>(FindSearchBean.class) {
            @Override
            public void onHandledSuccess(List<FindSearchBean> data) {
                // Switches to the data view as soon as any success arrives, even when data is null
                // and the grid is left unchanged.
                setViewState(0);
                //fill data
                if (data != null) {
                    List<CvLabelGrid.LabelItem> hotItems = new ArrayList<>();
                    for (FindSearchBean child : data) {
                        if (child == null) continue;
                        String search = child.getGame_name();
                        SpannableString ss = new SpannableString(search);
                        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#aeaeae")), search.length(), ss.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        CvLabelGrid.LabelItem item = new CvLabelGrid.LabelItem();
                        item.setSymbolRes(0);
                        item.setText(ss);
                        item.setColors(Color.parseColor("#aeaeae"), Color.parseColor("#000000"));
                        hotItems.add(item);
                    }
                    // The lambda captures this response's data, so a tap indexes into the list
                    // that built these labels, not into a later response.
                    hotSearchGrid.setLabelItems(hotItems, true, (grid, item, idx, added) -> onGridItemClick(data, grid, item, idx, added));
                }
            }

            private void onGridItemClick(List data, CvLabelGrid grid, CvCheckLabel item, int idx, boolean added) {
                if (searchList != null) {
                    AcFoundSearchFinal.start(getActivity(), searchList, ((FindSearchBean) nonNullAt(data, idx)).getGame_name());
                }
            }

            @Override
            public void onFailure(Exception causes, int code, String msg) {
                super.onFailure(causes, code, msg);
            }
        });
    }

    /**
     * 清空历史记录
     */
    private void clearHistory(DialogInterface d, int w) {
        // Positive-button handler of the clear dialog. Setting the cache to null makes the next
        // onResume hide the section.
        d.dismiss();
        CacheFactory.getFindCache().setSearchHistory(null);
        historyItems.clear();
        historyLayout.setVisibility(View.GONE);
        // The grid is reset with a no-op handler, so taps on it can no longer index into the old
        // historyBean.
        historyGrid.setLabelItems(historyItems, true, FoundSearchFragment::onEmptyGridClick);
    }

    private static void onEmptyGridClick(CvLabelGrid grid, CvCheckLabel item, int idx, boolean added) {

    }

    private void onHistoryItemClick(CvLabelGrid grid, CvCheckLabel item, int idx, boolean added) {
        if (searchList != null) {
            AcFoundSearchFinal.start(getActivity(), searchList, ((FindSearchHistoryBean) nonNullAt(historyBean.getFindsearchlist(), idx)).getGame_name());
        }
    }

    /**
     * Returns the idx-th non-null element, counting from 0, or null when there are fewer. For
     * example, [null, X, Y] with idx 1 returns Y. Callers cast the result and call getGame_name on
     * it.
     */
    private static Object nonNullAt(List list, int idx) {
        for (Object o : list) {
            if (o == null) continue;
            if (idx-- == 0) return o;
        }
        return null;
    }

    private static void dismissDialog(DialogInterface d, int w) {
        d.dismiss();
    }

    /**
     * 显示对话框
     */
    private void showClearDialog(Context context) {
        // The dialog is built once, with the context of the first call, and reused afterwards. The
        // isShowing check prevents showing it twice.
        if (clearDialog == null) {
            clearDialog = new ConfirmDialog(context);
            clearDialog.setNegativeButton("取消", FoundSearchFragment::dismissDialog).setPositiveButton("确定", this::clearHistory);
        }
        if (!clearDialog.isShowing())
            clearDialog.show();
    }

    /**
     * 设置状态
     *
     * @param status 0 shows the data, 1 shows the empty view
     */
    public static void setViewState(int status) {
        // Only 0 and 1 change anything; any other value leaves both layouts as they are.
        switch (status) {
            case 0:
                emptyLayout.setVisibility(View.GONE);
                dataLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                emptyLayout.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public static void setSearchList(ArrayList<FindSearchBean> searchList) {
        // Replaces the list that every instance hands to AcFoundSearchFinal.
        FoundSearchFragment.searchList = searchList;
    }
}
