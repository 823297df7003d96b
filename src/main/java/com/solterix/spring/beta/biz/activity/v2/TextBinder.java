/*
 * Binder that, when its posted task runs, sets one text on each TextView found among the given
 * ids.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.widget.TextView;

class TextBinder extends UiBaseActivity.ViewBinder<TextView> {
    final String text;

    TextBinder(UiBaseActivity uiBaseActivity, Class<TextView> viewClass, int[] resId, String text) {
        uiBaseActivity.super(viewClass, resId);
        this.text = text;
    }

    @Override
    void applyToView(TextView view) {
        view.setText(text);
    }
}
