/*
 * Base activity that fills a fixed layout with one fragment plus optional top and bottom views
 * supplied by subclasses. initContent reveals each zone only when its hook returns a view. It then
 * reuses any fragment already registered under the class's simple name, calls createFragment only
 * when none is found, and puts that fragment in the container.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.solterix.spring.R;

public abstract class SimpleFragmentActivity extends ToolbarActivity {
    protected Fragment fragment;

    protected abstract Fragment createFragment();

    @Override
    protected void initContent(Bundle savedInstanceState) {


        View navi = attachNaviView();
        if (navi != null) {
            FrameLayout linearLayout = findViewById(R.id.simple_bottom_zone);
            linearLayout.setVisibility(View.VISIBLE);
            linearLayout.addView(navi);
        }

        View topZone = createTopView();
        if (topZone != null) {
            FrameLayout linearLayout = findViewById(R.id.simple_top_zone);
            linearLayout.setVisibility(View.VISIBLE);
            linearLayout.addView(topZone);
        }

        // Tagging by the simple class name lets a recreated activity find the fragment the manager
        // restored instead of adding a second one.
        fragment = getSupportFragmentManager().findFragmentByTag(getClass().getSimpleName());
        if (fragment == null) {
            fragment = createFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.simple_fragment_container, fragment, getClass().getSimpleName()).commit();
    }

    @Override
    protected void showFragment(String tag) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_simple_fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment getCurrentFragment() {
        return fragment;
    }

    protected View createTopView() {
        return null;
    }

    protected View attachNaviView() {
        return null;
    }


}
