package com.solterix.spring.yp_hard_code;

import com.meituan.android.walle.WalleChannelReader;
import com.solterix.spring.AppContext;
import com.solterix.spring.beta.biz.mdata.bean.BnActivityWebCacheItem;
import com.solterix.spring.beta.common.util.CommonUtils;

public class ActivityItemFilter {
    /**
     * Returns true only when neither lookup value equals "true", ignoring case. Any exception
     * returns false.
     */
    public static boolean isShareRewardEnabled() {
        try {
            String api1 = WalleChannelReader.get(AppContext.getInstance(), "E_YP_NO_FEN_XIANG_ZHUAN_QIAN");
            api1 = CommonUtils.nullToEmpty(api1).toLowerCase();
            String api2 = WalleChannelReader.get(AppContext.getInstance(), "02");
            api2 = CommonUtils.nullToEmpty(api2).toLowerCase();
            return !(CommonUtils.equalsSafe(api1, "true") || CommonUtils.equalsSafe(api2, "true"));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A null item gives false. Any other exception during the check is rethrown as
     * YPSHardCodeITException.
     */
    public static boolean isShareRewardItem(BnActivityWebCacheItem item)
            throws YPSHardCodeITException {
        try {
            return item != null && CommonUtils.equalsSafe("分享赚钱", item.name);
        } catch (Exception e) {
            throw new YPSHardCodeITException();
        }
    }

    /**
     * Same rules as isShareRewardItem, but with the second fixed label.
     */
    public static boolean isRechargeBoxItem(BnActivityWebCacheItem item)
            throws YPSHardCodeITException {
        try {
            return item != null && CommonUtils.equalsSafe("充值宝箱", item.name);
        } catch (Exception e) {
            throw new YPSHardCodeITException();
        }
    }
}
