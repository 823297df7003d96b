/*
 * Wraps a BnV2Device for device lists, choosing a row layout from the device's flags and building
 * a screen snapshot URL while the device is online. counterTime is a shared timestamp:
 * getScreenImageUrl fills it on first use and appends it to the URL, invalideCounterTime clears it
 * so the next call picks a new one, and saveCounterTime sets it directly. The object travels
 * through a Parcel with the device, counterTime and isOnceForceUpdate; the limited-refresh flag is
 * not written and comes back false.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.ListItem;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.content.ContentConstants;

public class MdV2Device implements Parcelable, ListItem {

    public enum GameLogoSize {BIG, SMALL}

    private BnV2Device device;

    /**
     * One-shot flag: set by limitedNotifySetDataChanged and cleared by the first
     * isLimitedSetDataChanged read.
     */
    private boolean isLimitedSetDataChanged;
    private long counterTime;
    private boolean isOnceForceUpdate;

    public MdV2Device(BnV2Device bnV2Device) {
        this.setDevice(bnV2Device);
    }

    /**
     * Reads in the same order writeToParcel writes: device, counterTime, then a byte where nonzero
     * means true; changing one side without the other breaks the read.
     */
    protected MdV2Device(Parcel in) {
        device = in.readParcelable(BnV2Device.class.getClassLoader());
        counterTime = in.readLong();
        isOnceForceUpdate = in.readByte() != 0;
    }

    public boolean alive() {
        return device != null && device.isOnline();
    }

    /**
     * Requires device to be non-null, as do getSmallImg and getTimeLimitResId.
     */
    public String getBigImg() {
        return device.getImgBig();
    }

    public long getCounterTime() {
        return counterTime;
    }

    public BnV2Device getDevice() {
        return device;
    }

    /**
     * Builds the snapshot URL from the device's server ip, port and wap_verify value, with the
     * size and counterTime appended after them.
     */
    private String getScreenImage(int maxW, int maxH) {
        return "http://" + device.getServer_ip() + "/realpic?vport=" + device.getServer_port() + "&vdid=" + device.getWap_verify() +
                "" + maxW + "" + maxH + "" + counterTime;
    }

    /**
     * Returns an empty string when there is no device. An online device gets the snapshot URL; an
     * offline one gets the big or small image chosen by gameLogoSize, or an empty string when
     * gameLogoSize is null.
     */
    public String getScreenImageUrl(int maxW, int maxH, GameLogoSize gameLogoSize) {
        if (null == device) return "";
        // A zero counterTime is replaced with the current time in milliseconds, so repeated calls
        // reuse the same value until invalideCounterTime resets it.
        if (0 == counterTime) counterTime = System.currentTimeMillis();
        maxW = Math.min(((ContentConstants.Dimensions.GameDeviceCover) null).getWidth(), maxW);
        maxH = Math.min(((ContentConstants.Dimensions.GameDeviceCover) null).getHeight(), maxH);
        String defaultImage = gameLogoSize == null ? "" : gameLogoSize == GameLogoSize.BIG ? device.getImgBig() : device.getImgSmall();
        return device.isOnline() ? getScreenImage(maxW, maxH) : defaultImage;
    }

    public String getSmallImg() {
        return device.getImgSmall();
    }

    /**
     * The add flag wins over the free flag; a null device or a device with neither flag uses the
     * paid layout.
     */
    @Override
    public int getTypeItemLayoutId() {
        return device != null && device.isIsadd() ? R.layout.item_v2_device_add :
                device != null && device.isFreeDevice() ? R.layout.item_v2_device_free :
                        R.layout.item_v2_device_paidnew;
    }

    public void invalideCounterTime() {
        counterTime = 0;
    }

    public boolean isAddShow() {
        return device != null && device.isIsadd();
    }

    /**
     * Returns the flag and clears it, so after one limitedNotifySetDataChanged only the first call
     * returns true.
     */
    public boolean isLimitedSetDataChanged() {
        boolean tmpBool = isLimitedSetDataChanged;
        if (isLimitedSetDataChanged) isLimitedSetDataChanged = false;
        return tmpBool;
    }

    public boolean isOnceForceUpdate() {
        return isOnceForceUpdate;
    }

    public boolean isOnline() {
        return device != null && device.isOnline();
    }

    public void limitedNotifySetDataChanged() {
        isLimitedSetDataChanged = true;
    }

    /**
     * Returns early when CommonUtils.hasNull finds a null among the given and current device;
     * otherwise the current BnV2Device takes in the new data in place.
     */
    public void mergeDeviceInfo(BnV2Device device) {
        if (CommonUtils.hasNull(device, this.device)) return;
        this.device.merge(device);
    }

    public int getTimeLimitResId() {
        // Level 1 maps to the full drawable, 2 to medium, and any other level, including 0 or
        // negative, to poor.
        switch (device.getTimeLeftLevel()) {
            case 1:
                return R.drawable.ic_time_limit_full;
            case 2:
                return R.drawable.ic_time_limit_medium;
            default:
                return R.drawable.ic_time_limit_poor;
        }
    }

    public void saveCounterTime(long counterTime) {
        this.counterTime = counterTime;
    }

    public void setDevice(BnV2Device device) {
        this.device = device;
    }

    public void setOnceForceUpdate(boolean onceForceUpdate) {
        isOnceForceUpdate = onceForceUpdate;
    }

    public static final Parcelable.Creator<MdV2Device> CREATOR = new Parcelable.Creator<MdV2Device>() {
        @Override
        public MdV2Device createFromParcel(Parcel in) {
            return new MdV2Device(in);
        }

        @Override
        public MdV2Device[] newArray(int size) {
            return new MdV2Device[size];
        }
    };

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(device, flags);
        dest.writeLong(counterTime);
        dest.writeByte((byte) (isOnceForceUpdate ? 1 : 0));
    }
}
