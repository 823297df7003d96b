/*
 * Binder behind hideViews and showViews that sets one visibility constant, such as View.GONE or
 * View.VISIBLE, on each view found by id.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.view.View;

class VisibilityBinder extends UiBaseActivity.ViewBinder<android.view.View> {
    final int visibility;

    VisibilityBinder(UiBaseActivity uiBaseActivity, Class<android.view.View> viewClass, int[] resId, int vb) {
        uiBaseActivity.super(viewClass, resId);
        visibility = vb;
    }

    @Override
    void applyToView(View view) {
        view.setVisibility(visibility);
    }
}
