/*
 * Turns an int into a dotted address string under a fixed two-part prefix.
 */
package com.solterix.plugin;

public class IpAddressFormatter {
    public static String toIpAddress(int val) {
        // 减去 12400 后按 255 拆成地址的后两段
        int base = val - 12400;
        // For 12656, base is 256, giving segments 1 and 1; a val below 12400 gives negative
        // segments.
        int seg1 = base / 255;
        int seg2 = base % 255;
        return "192.168." + seg1 + "." + seg2;
    }
}
