/*
 * Resolves the app's distribution channel and caches it in static fields. It falls back from the
 * channel WalleChannelReader finds in the APK, to the YP_CHANNEL manifest meta-data, to the
 * literal "yp0". A payment flag is read from Walle extra keys and cached after its first lookup.
 */
package com.solterix.spring.beta.content.app;

import com.meituan.android.walle.WalleChannelReader;
import com.solterix.spring.AppContext;
import com.solterix.spring.beta.common.util.CommonUtils;

public class ChannelConfig {

    private static Boolean cachedFlag;
    private static String channel;
    private static Boolean paymentAutoSubDisabled;

    /**
     * Each source is tried only while channel is still empty; since the last step sets "yp0",
     * later calls change nothing.
     */
    public static void loadChannel() {
        if (CommonUtils.isNullOrEmpty(channel)) {
            channel = CommonUtils.nullToEmpty(WalleChannelReader.getChannel(AppContext.getInstance()));
        }
        if (CommonUtils.isNullOrEmpty(channel)) {
            channel = MetaDataReader.getMetaString("YP_CHANNEL");
        }

        if (CommonUtils.isNullOrEmpty(channel)) {
            channel = "yp0";
        }
    }

    /**
     * True when either key's value, lowercased, is exactly "true"; a missing key counts as false.
     */
    private static boolean isFlagEnabled(String newGatewayFlag, String payment041Flag) {
        String newGatewayValue = CommonUtils.nullToEmpty(WalleChannelReader.get(AppContext.getInstance(), newGatewayFlag)).toLowerCase();
        String payment041Value = CommonUtils.nullToEmpty(WalleChannelReader.get(AppContext.getInstance(), payment041Flag)).toLowerCase();
        return payment041Value.equals("true") || newGatewayValue.equals("true");
    }

    public static String getChannel() {
        loadChannel();
        System.out.println("YP_CHANNEL_VALUE : " + channel);
        return channel;
    }

    /**
     * Computed on the first call only; the Boolean stays null until then.
     */
    public static boolean isPaymentAutoSubDisabled() {
        if (paymentAutoSubDisabled == null) {
            paymentAutoSubDisabled = isFlagEnabled("YP_PAYMENT_AUTO_SUB_DISABLE", "03");
        }
        return paymentAutoSubDisabled;
    }
}
