/*
 * Game search page whose search bar text is handed to one GameSearchFragment.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.solterix.spring.beta.biz.fragment.v2.GameSearchFragment;

/**
 * 游戏搜索
 */
public class AcV2GameSearch extends SearchBarActivity {
    /**
     * Created lazily by createFragment and reused, so text changes and results reach the instance
     * on screen.
     */
    GameSearchFragment searchFragment;

    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, AcV2GameSearch.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onSearchTextChanged(String key) {
        // Text typed before the fragment exists is dropped.
        if (this.searchFragment != null) this.searchFragment.search(key);
    }

    @Override
    protected Fragment createFragment() {
        if (this.searchFragment == null) {
            this.searchFragment = new GameSearchFragment();
        }
        return this.searchFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to the fragment after the activity handles them.
        if (searchFragment != null) {
            searchFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
