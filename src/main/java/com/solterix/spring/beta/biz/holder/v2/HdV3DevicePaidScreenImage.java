/*
 * Device card that differs from the free variant only by making the control panel visible after
 * the base init. Binding is inherited unchanged.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Device;
import com.solterix.spring.beta.biz.view.CvV3DeviceStartControlPanel;

public class HdV3DevicePaidScreenImage extends HdV3DeviceFreeScreenImage {

    private Handler mHandler = new Handler();

    private MdV2Device mCurItem;

    public HdV3DevicePaidScreenImage(View itemView) {
        super(itemView);
    }

    @Override
    protected void doSet(Activity act, MdV2Device item, boolean isOutset) {
        super.doSet(act, item, isOutset);
    }


    @Override
    protected void init(View view) {
        super.init(view);
        mControlPanel.setVisibility(View.VISIBLE);
    }


    /**
     * Exposes the control panel so callers can drive it directly. Its visibility was set in init.
     */
    public CvV3DeviceStartControlPanel getControlPannel() {
        return mControlPanel;
    }
}
