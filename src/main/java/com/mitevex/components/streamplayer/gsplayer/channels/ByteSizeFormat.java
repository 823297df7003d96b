/*
 * Turns a byte count into short text with two decimals and a unit label, stepping by 1024. Custom
 * labels can be given as a pipe-separated spec, which is parsed before formatting; isAnyEmpty
 * decides whether there is a spec to parse.
 */
package com.mitevex.components.streamplayer.gsplayer.channels;

import android.text.TextUtils;

import java.text.DecimalFormat;

public final class ByteSizeFormat {
    public static String formatSize(long size) {
        return formatSizeWithUnits(size, null);
    }

    /**
     * units looks like "g$GiB|m$MiB". Each token's two-character prefix picks which label to
     * replace and the rest becomes the new label; tokens with any other prefix are ignored. A null
     * units reaches isAnyEmpty as a one-element array holding null, so the default labels are
     * kept.
     */
    public static String formatSizeWithUnits(long size, String units) {
        String ret = "Unknown";
        if (size >= 0) {
            String gb = "GB", mb = "MB", kb = "KB", b = "Bytes";
            if (!isAnyEmpty(units)) {
                String[] tokens = units.trim().split("\\|");
                for(String t : tokens) {
                    t = t.trim();
                    // A token that is only a prefix, such as "k$", is skipped, so a label can
                    // never be set to empty.
                    if(t.length() > 2) {
                        if(t.startsWith("g$")) {
                            gb = t.substring(2);
                        } else if(t.startsWith("m$")) {
                            mb = t.substring(2);
                        } else if(t.startsWith("k$")) {
                            kb = t.substring(2);
                        } else if(t.startsWith("b$")) {
                            b = t.substring(2);
                        }
                    }
                }
            }

            DecimalFormat df = new DecimalFormat("0.00");
            // The limits are strict: 1024 stays "1024Bytes", while 1536 gives 1536/1024 =
            // "1.50KB", with no space before the label and the default locale's decimal separator.
            if (size > (1 << 30)) {
                ret = df.format((double) size * 1.0 / (1 << 30)) + gb;
            } else if (size > (1 << 20)) {
                ret = df.format((double) size * 1.0 / (1 << 20)) + mb;
            } else if (size > (1 << 10)) {
                ret = df.format((double) size * 1.0 / (1 << 10)) + kb;
            } else {
                ret = size + b;
            }
        }
        return ret;
    }

    /**
     * @param css strings to check
     * @return true if the array is null or empty, or any element is empty
     */
    @Deprecated
    public static boolean isAnyEmpty(String... css) {
        final boolean x = css == null || css.length == 0;
        if (x == false) {
            for (CharSequence cs : css) {
                if (TextUtils.isEmpty(cs)) {
                    return true;
                }
            }
        }
        return x;
    }
}
