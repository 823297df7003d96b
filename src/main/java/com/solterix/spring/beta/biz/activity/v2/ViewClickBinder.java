/*
 * Binder that gives one shared click listener to every view found among the ids; its type is plain
 * View, so any found view qualifies.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.view.View;

class ViewClickBinder extends UiBaseActivity.ViewBinder<android.view.View> {
    final View.OnClickListener listener;

    ViewClickBinder(UiBaseActivity uiBaseActivity, Class<android.view.View> viewClass, int[] resId, View.OnClickListener listener) {
        uiBaseActivity.super(viewClass, resId);
        this.listener = listener;
    }

    @Override
    void applyToView(View view) {
        view.setOnClickListener(listener);
    }
}
