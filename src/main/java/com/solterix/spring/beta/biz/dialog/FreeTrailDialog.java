/*
 * Shows a free-trial card dialog on top of BaseDialog, using its own style and layout. Tapping the
 * card or outside the window dismisses it. Once it stops, it posts a showCoupons event on the
 * default EventBus.
 */
package com.solterix.spring.beta.biz.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.solterix.spring.R;
import com.solterix.spring.bean.EventBusBean;

import org.greenrobot.eventbus.EventBus;

public class FreeTrailDialog extends BaseDialog {

    private RelativeLayout freeTrailLayout;

    public FreeTrailDialog(Context context) {
        super(context, R.style.FreeTrailDialogStyle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_free_trail_card;
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);

        freeTrailLayout = findViewById(R.id.rv_dg_free_trail);

        freeTrailLayout.setOnClickListener(v -> onLayoutClick(v));

        setCanceledOnTouchOutside(true);
    }

    private void onLayoutClick(View view) {
        dismiss();
    }

    /**
     * Dialog.onStop runs as the dialog is dismissed, so the event is posted after every close
     * path: card tap, outside touch or back.
     */
    @Override
    protected void onStop() {
        super.onStop();

        //展示优惠券弹框
        EventBusBean eventBusBean = new EventBusBean("showCoupons");
        EventBus.getDefault().post(eventBusBean);
    }
}
