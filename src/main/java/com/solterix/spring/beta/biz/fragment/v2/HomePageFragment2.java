/*
 * Hosts the home page and builds its layout only once, on the first onCreateView. It shows a
 * nested HomePageFragment and wires a search bar and a recharge box. Box visibility, target URL
 * and recharge status can be set before or after the view exists: they are kept in fields and
 * applied in initViews, or applied at once when boxLayout is present. Activity results are passed
 * on to the nested fragment that createFragment last built.
 */
package com.solterix.spring.beta.biz.fragment.v2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.activity.v2.AcV2GameSearch;
import com.solterix.spring.beta.biz.activity.v2.AcV2Login;
import com.solterix.spring.beta.biz.activity.v2.AcWebFourYears;
import com.solterix.spring.beta.biz.fragment.BaseFragment;
import com.solterix.spring.beta.biz.view.CvFourYearsBoxLayout;
import com.solterix.spring.beta.content.AccountDelegate;
import com.solterix.spring.beta.content.FragmentFactory;
import com.solterix.spring.beta.service.biz.UT;

public class HomePageFragment2 extends BaseFragment
        implements FragmentFactory {
    public static final String TAG = "k";
    private LinearLayout searchLayout;
    private CvFourYearsBoxLayout boxLayout;
    protected View rootView;
    HomePageFragment boxFragment;

    /**
     * Runs only from onCreateView on first inflation and applies the visible and rechargeStatus
     * values stored earlier, so setters called before the view existed still take effect.
     */
    private void initViews() {

        showFragment(HomePageFragment.EMPTY);

        searchLayout = rootView.findViewById(R.id.ll_search);
        boxLayout = rootView.findViewById(R.id.cv_box_home_page_main);

        searchLayout.setOnClickListener(view -> onSearchClick(view));
        boxLayout.setRechageStatus(rechargeStatus);
        boxLayout.setOnClickListener(view -> onBoxClick(view));
        boxLayout.setVisibility(visible ? View.VISIBLE : View.GONE);

    }

    /**
     * The box starts shown until setBoxState says otherwise.
     */
    boolean visible = true;
    boolean rechargeStatus = false;
    /**
     * Null until setBoxState runs. onBoxClick reads it at click time, so the latest value is the
     * one opened.
     */
    String webUrl;

    /**
     * A box that has not finished showing only resets its position. A complete one opens webUrl
     * when isLoggedIn() is true, and otherwise opens login with 0.
     */
    private void onBoxClick(View view) {
        UT.ActivityTrack.rechargeBoxActivity();
        if (boxLayout.getShowStatusComplete()) {
            if (AccountDelegate.isLoggedIn()) {
                AcWebFourYears.start(getActivity(),webUrl);
            } else {
                AcV2Login.start(getActivity(), Integer.valueOf(0));
            }
        } else {
            boxLayout.resetPosition();
        }
    }

    private void onSearchClick(View view) {
        AcV2GameSearch.start(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view re-creation, so the layout is inflated and initViews runs
        // once per fragment instance, and later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fm_home_page_main, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // boxFragment is set only in createFragment, so results arriving before that are not
        // passed on.
        if (boxFragment != null) {
            boxFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void updateRechargeStatus(boolean status) {
        // Stored even without a box so initViews can apply it later.
        rechargeStatus = status;
        if (boxLayout != null) {
            // When isLoggedIn() is false the box always gets true, whatever status was passed.
            if(!AccountDelegate.isLoggedIn()) {
                boxLayout.setRechageStatus(true);
            }else{
                boxLayout.setRechageStatus(status);
            }
            // Pairs with onStop, which sets the flag back to false.
            boxLayout.setFlag(true);
        }
    }

    /**
     * Both values are stored even when the view does not exist yet. Visibility is applied later by
     * initViews, and the URL is used at the next box click.
     */
    public void setBoxState(boolean shouldVisible, String webUrl) {
        visible = shouldVisible;
        this.webUrl=webUrl;
        if (boxLayout != null) {
            boxLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns the same container id whatever the key s is.
     */
    @Override
    public int getPageIndex(String s) {
        return R.id.fl_home_page_main;
    }

    @Override
    public Fragment createFragment(String s) {
        // Each call replaces boxFragment with a new instance, so only the most recent one gets the
        // results passed on from onActivityResult.
        boxFragment = new HomePageFragment();
        return boxFragment;
    }

    @Override
    public void onStop() {
        super.onStop();
        // boxLayout is set only in initViews, so this needs the view to have been created
        // first.
        boxLayout.setFlag(false);
    }

}
