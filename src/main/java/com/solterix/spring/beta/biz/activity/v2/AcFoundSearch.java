/*
 * Shows the found-search screen: a FoundSearchFragment under a custom search bar, with game
 * results fetched through CategoryApi2 into static fields shared by every instance. onCreate
 * starts a load, and its callback either stores the results, hands them to the fragment and marks
 * them loaded, or records an error status. Tapping the search area starts another load. It then
 * reads the status fields as they stand at that moment, updates the fragment's view state and
 * opens AcFoundSearchFinal once results exist.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.bean.FindSearchBean;
import com.solterix.spring.beta.biz.fragment.v2.FoundSearchFragment;
import com.solterix.spring.beta.network.http.ListRequestor;
import com.solterix.spring.beta.service.api.CategoryApi2;

import java.util.ArrayList;
import java.util.List;

public class AcFoundSearch extends SimpleFragmentActivity implements View.OnClickListener {
    /**
     * Set true by the first successful delivery and never reset here, so a later failed load still
     * lets the search tap open the results screen.
     */
    public static Boolean resultsLoaded = false;
    // 0 when the last load succeeded, 1 when it failed
    public static int searchStatus;

    /**
     * One list is reused for every load: it is cleared and refilled on success and left as it was
     * on error.
     */
    public static ArrayList<FindSearchBean> searchResults = new ArrayList<>();
    public static void launch(Activity activity){
        if (activity!=null)activity.startActivity(new Intent(activity ,AcFoundSearch.class));
    }
    public static void loadSearchResults(){
        CategoryApi2.getAllGameList(new ListRequestor<FindSearchBean>(FindSearchBean.class) {
            @Override
            public void deliver(List<FindSearchBean> findSearchBeans) {
                searchStatus = 0;
               // The same list object is passed to the fragment, so clearing before addAll keeps
               // both sides showing only the latest delivery.
               searchResults.clear();
               searchResults.addAll(findSearchBeans);
               FoundSearchFragment.setSearchList(searchResults);
                resultsLoaded=true;
            }

            @Override
            public void onError(Exception e, int i, String s) {
                super.onError(e, i, s);
                // Only the status changes on error; resultsLoaded and searchResults keep whatever
                // an earlier success put there.
                searchStatus = 1;
            }
        });
    }

    @Override
    protected Fragment createFragment() {
        return new FoundSearchFragment();
    }

    @Override
    protected String getToolbarTitle() {
        return null;
    }

    @Override
    protected View createContentView() {

        final View view = LayoutInflater.from(this).inflate(R.layout.view_navi_bar_foundsearch, null);
        ((ImageView)view.findViewById(R.id.iv_title_right)).setOnClickListener(this);
        TextView gameName = view.findViewById(R.id.tv_gamename);
        ((LinearLayout)view.findViewById(R.id.ll_search)).setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks below read the static fields as they are when this call returns; the
                // new load's callback changes them only when its response is delivered.
                loadSearchResults();
                if (searchStatus==1){
                    FoundSearchFragment.setViewState(searchStatus);
                }else{
                    FoundSearchFragment.setViewState(searchStatus);
                    if (resultsLoaded)
                        AcFoundSearchFinal.start(AcFoundSearch.this,searchResults,"");
                }

            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (useStatusBarColor()) {
            setStatusBarBgResource(R.drawable.shape_home_find_navi_bg);
        }

            loadSearchResults();

            setLightStatusBar(false);

    }


}
