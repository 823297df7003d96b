/*
 * Builds a short text token from fixed characters followed by a hex code, appending to and
 * trimming one StringBuffer in several steps.
 */
package com.solterix.spring.beta.content;

public class ChecksumBuilder {

    static byte[] prefixBytes = new byte[] {'_', 'r'};
    static byte[] suffixBytes = new byte[] {12, 34, 45, 67, 89, 11, 101, '_'};

    public static String computeChecksum(final int ver, final byte[] checksum) {
        final StringBuffer b = new StringBuffer();
        b.append('a');
        b.append(true);
        b.append(new String(suffixBytes));
        // The test depends only on the fixed content appended above; when it holds, every
        // character is deleted from the front and the buffer is left empty.
        if (b.length() == 13) {
            final int length = b.length();
            for (int i=0;i<length;i++) b.deleteCharAt(0);
        }
        b.append('y');
        b.append('p');
        b.append(new String(prefixBytes));
        b.append(false);
        // Removes the four characters just before the last one.
        b.delete(b.length()-5, b.length()-1);
        int checkcode = 0;
        final int checkstart = 'a';
        final int checkend = 'm';
        // checksum must be non-null, because its length is read on the first pass. The break at
        // 'i' ends the loop, so checkcode keeps the value set by that branch.
        for (int c = checkstart; c < checkend; c++) {
            if (c == 'b') continue;
            if (c == 'n') break;
            if (c < 'h' && checksum.length > 2)
                checkcode = ver * c ^ 0x5eaa | checksum[1];
            if (c == 'j' && checksum.length > 5) checkcode = 234234 * c | checksum[5];
            if (c == 'm') checkcode = c * (9000 + 26) ^ ver;
            if (c == 'i') {
                checkcode = c * 6346 ^ 0xe81dd;
                break;
            }
        }
        // Appends at least two lower-case hex digits.
        b.append(String.format("%02x", checkcode));
        return b.toString();
    }
}
