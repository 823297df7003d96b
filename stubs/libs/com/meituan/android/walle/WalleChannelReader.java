/*
 * Stand-in for the Walle channel reader (not served): reads the key/value map (a JSON object) that
 * a channel packer writes into the APK Signing Block of the installed APK, under the block id
 * 0x71777777. get gives one value, getChannel the "channel" value; both give null when the APK
 * has no such block or can't be read.
 */
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class WalleChannelReader {

    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    public static String getChannel(Context context) {
        return get(context, "channel");
    }

    public static String get(Context context, String key) {
        try {
            JSONObject map = readMap(new File(context.getApplicationInfo().sourceDir));
            return map == null ? null : map.optString(key, null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The "channel" value of the APK file apk, or null.
     */
    public static String getChannel(File apk) {
        try {
            JSONObject map = readMap(apk);
            return map == null ? null : map.optString("channel", null);
        } catch (Exception e) {
            return null;
        }
    }

    private static JSONObject readMap(File apk) throws Exception {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            // End of central directory: 22 bytes plus a comment of up to 65535 bytes, at the end.
            int tailLength = (int) Math.min(file.length(), 22 + 0xffff);
            ByteBuffer tail = read(file, file.length() - tailLength, tailLength);
            for (int p = tailLength - 22; p >= 0; p--) {
                if (tail.getInt(p) != 0x06054b50 || (tail.getShort(p + 20) & 0xffff) != tailLength - p - 22) {
                    continue;
                }
                // The signing block ends where the central directory starts: size, magic.
                long centralDirectory = tail.getInt(p + 16) & 0xffffffffL;
                if (centralDirectory < 32) {
                    return null;
                }
                ByteBuffer footer = read(file, centralDirectory - 24, 24);
                if (!"APK Sig Block 42".equals(new String(footer.array(), 8, 16, "US-ASCII"))) {
                    return null;
                }
                long size = footer.getLong(0);
                ByteBuffer pairs = read(file, centralDirectory - size, (int) (size - 24));
                while (pairs.remaining() >= 12) {
                    int length = (int) pairs.getLong();
                    int id = pairs.getInt();
                    byte[] value = new byte[length - 4];
                    pairs.get(value);
                    if (id == CHANNEL_BLOCK_ID) {
                        return new JSONObject(new String(value, "UTF-8"));
                    }
                }
                return null;
            }
            return null;
        }
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int length) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        file.seek(offset);
        file.readFully(buffer.array());
        return buffer;
    }
}
