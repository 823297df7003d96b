/*
 * Stand-in for the Alipay payment SDK (not served): there is no Alipay app or server here, so a
 * payment is never made. payV2 answers like a payment the user cancelled (resultStatus "6001",
 * unpaid); only a test may set another status with setResultStatus.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus the next payV2 calls answer with. */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        return result;
    }
}
