package com.solterix.spring.util;

import com.solterix.spring.beta.common.util.CommonUtils;

/**
 * 服务器时间戳(秒)的显示格式
 */
public class TimeUtils {

    /**
     * 上线/开放等时间
     */
    public static String formatTime(long seconds) {
        return CommonUtils.formatTimestamp("MM-dd HH:mm", seconds);
    }

    /**
     * 版本更新日期
     */
    public static String formatVersionTime(long seconds) {
        return CommonUtils.formatTimestamp("yyyy-MM-dd", seconds);
    }
}
