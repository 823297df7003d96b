/*
 * Static helpers that decode big-endian integers and UTF-8 text from byte arrays at a given
 * offset.
 */
package com.solterix.plugin;

import java.io.UnsupportedEncodingException;

public class ByteUtils {
    /**
     * Builds a big-endian int from four bytes with no bounds check; the bytes 00 00 01 02 give
     * 258.
     */
    public static int readInt(byte[] data, int offset) {
        int val = 0;
        for (int i = 0; i < 4; i++) {
            int byteVal = (data[i + offset] & 0x000000FF) << (8 * (3 - i));
            val += byteVal;
        }
        return val;
    }

    public static String decodeUtf8(byte[] data, int offset, int len) {
        String result = null;
        try {
            // Yields null only if the UTF-8 charset is reported unsupported.
            result = new String(data, offset, len, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static short readShort(byte[] data, int offset) {
        // Returns -1 when fewer than two bytes remain, which callers cannot tell apart from the
        // bytes FF FF.
        if (offset + 2 > data.length) {
            return -1;
        }
        short val = 0;
        val = (short) (val | data[offset] << 8);
        val = (short) (val | (data[offset + 1] & 0xFF));
        return val;
    }
}
