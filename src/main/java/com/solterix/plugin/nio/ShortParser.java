/*
 * Decodes a big-endian short from a byte array, returning -1 when fewer than two bytes remain.
 */
package com.solterix.plugin.nio;

public class ShortParser {
	private static Object lock = new Object();

	public static short readShort(byte[] data, int offset) {
		if (offset + 2 > data.length) {
			return -1;
		}
		short val = 0;
		// The high byte keeps its sign; the low byte is masked to 0 to 255 before it is combined.
		val = (short) (val | data[offset] << 8);
		val = (short) (val | (data[offset + 1] & 0xFF));
		return val;
	}
}
