/*
 * Binds an empty-list row whose tips button calls the callback supplied with its EmptyItem and
 * whose more button opens the internet search screen.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.adapter.ListItem;
import com.solterix.spring.beta.biz.activity.v4.AcGithubSearch;

public class HdV4ChooseGameEmpty extends BaseHolder2<HdV4ChooseGameEmpty.EmptyItem> {
    /**
     * Stays null until set runs; a tips tap before then, or with a null callback, is ignored.
     */
    private ICallBack event = null;

    public HdV4ChooseGameEmpty(View rootView) {
        super(rootView);
    }

    private void onTipsClick(View v) {
        if (event != null) {
            event.onDo();
        }
    }

    @Override
    public void init(View rootView) {
        rootView.findViewById(R.id.tipsbutton).setOnClickListener(v -> onTipsClick(v));
        // The more button needs no bound item, so it works even before set is called.
        rootView.findViewById(R.id.button_more).setOnClickListener(v -> {
            if (rootView.getContext() == null) {
                return;
            }
            Intent start_findpwd = new Intent(rootView.getContext(), AcGithubSearch.class);
            rootView.getContext().startActivity(start_findpwd);
        });

    }

    @Override
    public void set(Activity act, ItemAdapter data, EmptyItem item, final int pos) {
        // Only the callback is taken from the item, replacing any earlier one.
        event = item.callback;
    }

    public static interface ICallBack {
        void onDo();
    }

    /**
     * The item carries just a callback and fixes the row layout to view_empty_choose_game.
     */
    public static class EmptyItem implements ListItem {
        public ICallBack callback;

        public EmptyItem(ICallBack callBack) {
            this.callback = callBack;
        }

        @Override
        public int getTypeItemLayoutId() {
            return R.layout.view_empty_choose_game;
        }
    }
}
