package com.solterix.spring.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * 摇一摇触发时的震动反馈
 */
public class ShakeFeedback {

    public static void perform(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
    }
}
