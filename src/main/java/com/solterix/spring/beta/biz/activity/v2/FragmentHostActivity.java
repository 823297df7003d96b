/*
 * Base for screens that show a single fragment below the toolbar, with optional extra views above
 * and below it. ToolbarActivity runs initContent after setting the ac_simple_fragment layout.
 * initContent adds any top or bottom view, then reuses or creates the fragment and places it in
 * the container.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.solterix.spring.R;

/**
 *
 * 宿主贮存Fragment通用Activity
 *
 */
public abstract class FragmentHostActivity extends ToolbarActivity{

    protected Fragment fragment;

    protected abstract Fragment createFragment();

    protected View createTopView(){
        return null;
    }

    protected View createBottomView(){
        return null;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        View addView = createBottomView();
        if(addView!=null){
            final FrameLayout frameLayout = findViewById(R.id.simple_bottom_zone);
            frameLayout.setVisibility(View.VISIBLE);
            frameLayout.addView(addView);
        }

        View topView = createTopView();
        if(topView!=null){
            final FrameLayout frameLayout = findViewById(R.id.simple_top_zone);
            frameLayout.setVisibility(View.VISIBLE);
            frameLayout.addView(topView);
        }

        // The fragment tag is the subclass's simple name, so after recreation the fragment
        // restored by the FragmentManager is reused instead of a second copy being created.
        fragment = getSupportFragmentManager().findFragmentByTag(getClass().getSimpleName());
        if(fragment==null){
            fragment = createFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.simple_fragment_container,fragment,getClass().getSimpleName()).commit();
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
    protected void showFragment(String tag){

    }

    @Override
    protected Fragment getCurrentFragment() {
        return fragment;
    }
}
