/*
 * Holds one grid row and drives two HdV2DeviceLineEntry cells, left and right, built in init over
 * the row's two child views. set binds each side the MdV2DeviceLineGroup has and makes a missing
 * side INVISIBLE, so it still takes its space and a lone left cell stays in its column. Entries
 * call performDeviceAdd after a successful add, which updates the row model and emits message 32
 * with the new bean.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Device;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DeviceLineGroup;

/**
 * 节点
 */
public class HdV2DeviceLineGroup extends BaseHolder2<MdV2DeviceLineGroup>
        implements IHdV2MoveableDevice {
    private View mLeftItemView;
    private View mRightItemView;

    private HdV2DeviceLineEntry mLeft;
    private HdV2DeviceLineEntry mRight;
    /**
     * Stays null until the first set, so performDeviceAdd does nothing before the row is bound.
     */
    private MdV2DeviceLineGroup mCurItem;

    public HdV2DeviceLineGroup(View itemView) {
        super(itemView);
    }

    public HdV2DeviceLineEntry getLeftEntry() {
        return mLeft;
    }

    public HdV2DeviceLineEntry getRightEntry() {
        return mRight;
    }

    @Override
    protected void init(View group) {
        mLeftItemView = group.findViewById(R.id.item_left);
        mRightItemView = group.findViewById(R.id.item_right);
        mLeft = new HdV2DeviceLineEntry(mLeftItemView, this);
        mRight = new HdV2DeviceLineEntry(mRightItemView, this);
    }

    @SuppressLint("")
    @Override
    protected void set(Activity act, ItemAdapter adapter, MdV2DeviceLineGroup item, int position) {
        mCurItem = item;
        if (item.hasLeft()) {
            mLeftItemView.setVisibility(View.VISIBLE);
            // Both sides receive the same adapter position, the row's.
            mLeft.doSet(act, adapter, item.getLeft(), position);
        } else {
            mLeftItemView.setVisibility(View.INVISIBLE);
        }

        if (item.hasRight()) {
            mRightItemView.setVisibility(View.VISIBLE);
            mRight.doSet(act, adapter, item.getRight(), position);
        } else {
            mRightItemView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getTopOffsetScreenImage() {
        // The row's screenshot offset is taken from the left cell only.
        return mLeft.getTopOffsetScreenImage();
    }

    // 这里进行item data set 以及 ui set. 只有在item绑定了的时候，才会触发。
    public void performDeviceAdd(ItemAdapter adp, MdV2Device dev, BnV2Device real) {
        if (mCurItem != null) {
            mCurItem.performDeviceAdd(adp, dev);
            // Carries the raw bean from the server response, not the wrapping model.
            sendItemMessage(32, real);
        }
    }
}
