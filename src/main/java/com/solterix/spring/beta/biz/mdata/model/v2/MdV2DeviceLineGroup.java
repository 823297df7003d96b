/*
 * Row of up to two MdV2Device slots, left and right, used to lay devices out in pairs. Lookups by
 * device id search left then right, and a slot may hold the add placeholder item; performDeviceAdd
 * shifts that placeholder to make room for a new device and appends a new row to the adapter when
 * the current one fills.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.adapter.ListItem;
import com.solterix.spring.beta.common.util.CommonUtils;

public class MdV2DeviceLineGroup implements ListItem {
    private MdV2Device mLeft;
    private MdV2Device mRight;

    public MdV2DeviceLineGroup() {
    }

    /**
     * True when either slot holds a device that reports alive; empty slots count as not alive.
     */
    public boolean alive() {
        return alive(mLeft) || alive(mRight);
    }

    public MdV2Device getLeft() {
        return mLeft;
    }

    public String getLeftDeviceId() {
        return getDeviceId(mLeft);
    }

    public MdV2Device getMdV2DeviceWithId(String deviceId){
        return getEqauledDeviceId(deviceId, mLeft, mRight);
    }

    public MdV2Device getRight() {
        return mRight;
    }

    public String getRightDeviceId() {
        return getDeviceId(mRight);
    }

    @Override public int getTypeItemLayoutId() {
        return R.layout.item_v2_device_line_group;
    }

    public boolean hasLeft() {
        return mLeft != null;
    }

    public boolean hasRight() {
        return mRight != null;
    }

    public void invalideCounterTime(){
        if(null != mLeft) mLeft.invalideCounterTime();
        if(null != mRight) mRight.invalideCounterTime();
    }

    /**
     * Returns false with no changes when neither slot holds the add placeholder, checking the
     * right slot first. A row [A, add] becomes [A, device] plus a new last row [add, empty]; a row
     * [add, empty] becomes [device, add]. The adapter is told to refresh only after a change.
     */
    public boolean performDeviceAdd(ItemAdapter itemAdapter, MdV2Device device) {
        if (CommonUtils.hasNull()) return false;

        if (hasRight() && getRight().isAddShow()) {
            // the add slot is on the right: move it into a new line and put the device in its place
            MdV2DeviceLineGroup group = new MdV2DeviceLineGroup();
            group.setLeft(getRight());
            setRight(device);
            itemAdapter.insertItem(itemAdapter.getItemCount(), group);
        } else if (hasLeft() && getLeft().isAddShow()) {
            setRight(getLeft());
            setLeft(device);
        } else {
            return false;
        }

        itemAdapter.notifyDataSetChanged();
        return true;
    }

    public void setLeft(MdV2Device left) {
        this.mLeft = left;
    }

    public void setRight(MdV2Device right) {
        this.mRight = right;
    }

    private boolean alive(MdV2Device device) {
        return device != null && device.alive();
    }

    /**
     * Empty string, not null, when the slot or its device is missing.
     */
    private String getDeviceId(MdV2Device device) {
        return null == device || null == device.getDevice() ? "" : device.getDevice().getDeviceId();
    }

    /**
     * First match wins, so the left device is returned before the right; slots without a device
     * are skipped, and no match gives null.
     */
    private MdV2Device getEqauledDeviceId(String deviceId, MdV2Device... devices){
        if(null == devices) return null;
        for(MdV2Device device : devices){
            if(null == device || null == device.getDevice()) continue;
            if(CommonUtils.equalsSafe(device.getDevice().getDeviceId(), deviceId)) return device;
        }
        return null;
    }
}
