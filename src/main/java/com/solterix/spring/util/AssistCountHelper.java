package com.solterix.spring.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;

/**
 * 助力人数、金额等文字的显示
 */
public class AssistCountHelper {

    private static AssistCountHelper instance;

    public static synchronized void init() {
        if (instance == null) {
            instance = new AssistCountHelper();
        }
    }

    public static AssistCountHelper getInstance() {
        init();
        return instance;
    }

    /**
     * 作为 url 参数传递
     */
    public static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * 去掉金额末尾的 0, 如 "10.50" -> "10.5", "10.00" -> "10"
     */
    public String formatMoney(String money) {
        try {
            return new BigDecimal(money).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException | NullPointerException e) {
            return money;
        }
    }

    /**
     * 手机号: 1 开头的 11 位数字
     */
    public boolean isMobileNumber(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    public void showAssistCount(Context context, String count, TextView textView) {
        textView.setText((count == null ? "0" : count) + "人助力");
    }

    /**
     * text 中 [start, end) 的文字用 colorRes 着色
     */
    public CharSequence applyColorSpan(Context context, int colorRes, String text, int start, int end) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
