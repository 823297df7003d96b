/*
 * Reads fields from H.264 byte data: a tagged length value from a header, the offset of the next
 * 00 00 00 01 marker, and the picture size from a sequence parameter set. parseSps chains the bit
 * readers, which each return a BitValue whose nextBitPos is where the next read starts. Bits past
 * the end of the data read as zero.
 */
package com.mitevex.components.streamplayer.content;

import com.mitevex.plugin.ByteReader;

public class H264Parser {

    /**
     * Reads two tag bytes starting at n. Tag 0x18 skips the four bytes after it, tag 0x20 takes
     * the int from the four bytes after it, and any other tag advances one byte. Returns 0 when no
     * 0x20 tag is found, and the second value when both tags are 0x20. For example, 0x18 followed
     * by four bytes and then 0x20 reads the value at n+6.
     */
    @SuppressWarnings("all")
    public static int readLengthField(byte[] headerData, int n) {
        int rc = 0;
        int j = n;

        // up to two tagged fields; tag 0x18 is skipped, tag 0x20 holds the value
        for (int i = 0; i < 2; i++) {
            byte b = headerData[j];
            j++;
            switch (b) {
                case 0x18: j += 4; break;
                case 0x20: rc = ByteReader.readIntBigEndian(headerData, j); j += 4; break;
                default: break;
            }
        }
        return rc;
    }

    /**
     * Returns the offset, relative to start, of the first 00 00 00 01 marker at or after start+4,
     * or -1 if there is none. Starting at start+4 skips a marker at start itself, and the bound
     * keeps all four bytes inside both end and the array. For example, start 10 and a marker at 30
     * give 20.
     */
    public static int findNextNalOffset(byte[] dataBuffer, int start, int end) {
        int offset = -1;
        for (int offsetFromStart = start + 4; offsetFromStart < Math.min(end, dataBuffer.length) - 3; offsetFromStart++) {
            int midValue = ByteReader.readIntBigEndian(dataBuffer, offsetFromStart);
            if (midValue == 0x00000001) {
                offset = offsetFromStart - start;
                break;
            }
        }
        return offset;
    }

    /**
     * Reads numBits bits, most significant first, from bit pos (bit 0 is the top bit of value[0]);
     * bits beyond the array count as 0. For example, value {0xA0} and readBits(3, value, 0) give
     * 0b101 = 5 with nextBitPos 3.
     */
    public static BitValue readBits(int numBits, byte[] value, int pos) {
        int counter = 0;

        for (int i = 0; i < numBits; i++ ) {
            counter <<= 1;
            if (pos / 8 < value.length && (value[pos / 8] & (0x80 >> (pos % 8))) != 0) {
                counter++;
            }
            pos++;
        }

        BitValue bv = new BitValue();
        bv.value = counter;
        bv.nextBitPos = pos;

        return bv;
    }

    /**
     * Returns the width and height from an SPS NAL unit whose header starts at buffer[4]. It
     * returns null when buffer is null, when len is not in 5..buffer.length, when the NAL type is
     * not 7, or when the reference-frame cycle count exceeds 255.
     */
    public static SpsInfo parseSps(byte[] buffer, int len) {
        SpsInfo out = null;
        if (buffer == null || len <= 4 || len > buffer.length) {
            return null;
        }
        byte[] sps = new byte[len - 4];
        System.arraycopy(buffer, 4, sps, 0, sps.length);
        int pos = 0;

        BitValue bv = new BitValue();
        bv.nextBitPos = pos;

        bv = readBits(1, sps, bv.nextBitPos);

        int forbiddenbit = bv.value;
        bv = readBits(2, sps, bv.nextBitPos);

        int nal_ref_idc = bv.value;
        bv = readBits(5, sps, bv.nextBitPos);

        int nalUnitType = bv.value;


        if (nalUnitType == 7) {
            bv = readBits(8, sps, bv.nextBitPos);
            int profileIdc = bv.value;
            bv = readBits(1, sps, bv.nextBitPos);
            int constraintSet0Flag = bv.value;
            bv = readBits(1, sps, bv.nextBitPos);
            int constraintSet1Flag = bv.value;
            bv = readBits(1, sps, bv.nextBitPos);
            int constraintSet2Flag = bv.value;
            bv = readBits(1, sps, bv.nextBitPos);
            int constraintSet3Flag = bv.value;
            bv = readBits(4, sps, bv.nextBitPos);
            int reserved = bv.value;
            bv = readBits(8, sps, bv.nextBitPos);
            int levelIdc = bv.value;
            bv = readExpGolomb(sps, sps.length, bv.nextBitPos);
            int seqParameterSetId = bv.value;

            // These profiles carry extra chroma, bit-depth and scaling fields, which must be read
            // so that later fields start at the right bit.
            if (profileIdc == 100 || profileIdc == 110 ||
                    profileIdc == 122 || profileIdc == 244 ||
                    profileIdc == 44 || profileIdc == 83 ||
                    profileIdc == 86 || profileIdc == 118 ||
                    profileIdc == 128 || profileIdc == 138 ||
                    profileIdc == 144) {
                bv = readExpGolomb(sps, sps.length, bv.nextBitPos);
                int chromaFormatIdc = bv.value;
                if (chromaFormatIdc == 3) {
                    bv = readBits(1, sps, bv.nextBitPos);
                    int separateColourPlaneFlag = bv.value;
                }
                bv = readExpGolomb(sps, sps.length, bv.nextBitPos);
                int bitDepthLumaMinus8 = bv.value;
                bv = readExpGolomb(sps, sps.length, bv.nextBitPos);
                int bitDepthChromaMinus8 = bv.value;
                bv = readBits(1, sps, bv.nextBitPos);
                int qpprimeYZeroTransformBypassFlag = bv.value;
                bv = readBits(1, sps, bv.nextBitPos);
                int seqScalingMatrixPresentFlag = bv.value;
                // There are twelve scaling lists when chroma_format_idc is 3 and eight otherwise;
                // the first six hold 16 entries and the rest 64.
                int[] seqScalingListPresentFlag = new int[chromaFormatIdc != 3 ? 8 : 12];
                if (seqScalingMatrixPresentFlag != 0) {
                    for (int i = 0; i < seqScalingListPresentFlag.length; i++) {
                        bv = readBits(1, sps, bv.nextBitPos);
                        seqScalingListPresentFlag[i] = bv.value;
                        if (bv.value != 0) {
                            int sizeOfScalingList = i < 6 ? 16 : 64;
                            int lastScale = 8;
                            int nextScale = 8;
                            for (int j = 0; j < sizeOfScalingList; j++) {
                                if (nextScale != 0) {
                                    bv = readExpGolomb(sps, sps.length, bv.nextBitPos);
                                    // Maps the unsigned code to a signed delta: odd k gives
                                    // (k+1)/2 and even k gives -k/2, so 3 becomes 2 and 4 becomes
                                    // -2. nextScale wraps into 0..255; once it is 0, no more
                                    // deltas are read and lastScale fills the rest of the list.
                                    int deltaScale = (bv.value % 2 != 0) ? (bv.value + 1) / 2 : -(bv.value / 2);
                                    nextScale = (lastScale + deltaScale + 256) % 256;
                                }
                                lastScale = (nextScale == 0) ? lastScale : nextScale;
                            }
                        }
                    }
                }
            }


            // Most fields from here on are read only to advance nextBitPos to the size fields.
            bv = readExpGolomb(sps, sps.length, bv.nextBitPos);

            int log2MaxFrameNumMinus4 = bv.value;
            bv = readExpGolomb(sps, sps.length, bv.nextBitPos);
            int picOrderCntType = bv.value;
            if (picOrderCntType == 0) {
                bv = readExpGolomb(sps, sps.length, bv.nextBitPos);
                int log2MaxPicOrderCntLsbMinus4 = bv.value;
            } else if (picOrderCntType == 1) {
                bv = readBits(1, sps, bv.nextBitPos);
                int deltaPicOrderAlwaysZeroFlag = bv.value;
                bv = readSignedExpGolomb(sps, sps.length, bv.nextBitPos);
                int offsetForNonRefPic = bv.value;
                bv = readSignedExpGolomb(sps, sps.length, bv.nextBitPos);
                int offsetForTopToBottomField = bv.value;
                bv = readExpGolomb(sps, sps.length, bv.nextBitPos);
                int numRefFramesInPicOrderCntCycle = bv.value;
                // num_ref_frames_in_pic_order_cnt_cycle is limited to 0..255 by the H.264 specification
                if (numRefFramesInPicOrderCntCycle < 0 || numRefFramesInPicOrderCntCycle > 255) {
                    return null;
                }
                int[] offsetForRefFrame = new int[numRefFramesInPicOrderCntCycle];
                for (int i = 0; i < numRefFramesInPicOrderCntCycle; i++) {
                    bv = readSignedExpGolomb(sps, sps.length, bv.nextBitPos);
                    offsetForRefFrame[i] = bv.value;
                }
            }

            bv = readExpGolomb(sps, sps.length, bv.nextBitPos);
            int numRefFrames = bv.value;
            bv = readBits(1, sps, bv.nextBitPos);
            int gapsInFrameNumValueAllowedFlag = bv.value;

            // Reading Width
            bv = readExpGolomb(sps, sps.length, bv.nextBitPos);
            int picWidthInMbsMinus1 = bv.value;
            bv = readExpGolomb(sps, sps.length, bv.nextBitPos);
            int picHeightInMapUnitsMinus1 = bv.value;
            bv = readBits(1, sps, bv.nextBitPos);
            int frameMbsOnlyFlag = bv.value;

            // Sizes are given in 16-pixel macroblocks, and a frameMbsOnlyFlag of 0 doubles the
            // height. For example, picWidthInMbsMinus1 119 gives 1920, and
            // picHeightInMapUnitsMinus1 67 with the flag set to 1 gives 1088.
            int width = (picWidthInMbsMinus1 + 1) * 16;
            int height = (2 - frameMbsOnlyFlag) * ((picHeightInMapUnitsMinus1 + 1) * 16);

            out = new SpsInfo();
            out.width = width;
            out.height = height;
        }

        return out;
    }

    /**
     * Counts leading zero bits, skips the 1 that ends them, reads that many suffix bits and
     * returns 2^zeros - 1 + suffix. For example, bits 00101 give 2 zeros and suffix 01, so 3 + 1 =
     * 4, and pos advances by 5. Bits at or beyond len*8 or the array end read as 0.
     */
    static BitValue readExpGolomb(byte[] bytes, int len, int pos) {
        int leadingZeroBits = 0;
        int value = 0;

        //read leading zeros
        while (pos < len * 8 && pos / 8 < bytes.length && (bytes[pos / 8] & (0x80 >> (pos % 8))) == 0) {
            leadingZeroBits++;
            pos++;
        }

        //skip the first 1
        pos++;

        for (int i = 0; i < leadingZeroBits; i++) {

            value <<= 1;
            if (pos < len * 8 && pos / 8 < bytes.length && (bytes[pos / 8] & (0x80 >> (pos % 8))) != 0) {
                value++;
            }
            pos++;
        }

        BitValue bv = new BitValue();
        bv.value = (1 << leadingZeroBits) - 1 + value;
        bv.nextBitPos = pos;
        return bv;
    }

    /**
     * Halves the unsigned code, rounding up, then negates the result when it is even; 3 gives 2
     * and then -2, and 1 gives 1.
     */
    static BitValue readSignedExpGolomb(byte[] bytes, int len, int pos) {
        BitValue value = readExpGolomb(bytes, len, pos);
        value.value = (int) Math.ceil((double) value.value / 2);
        if (value.value % 2 == 0) {
            value.value = -value.value;
        }
        return value;
    }

    public static class SpsInfo {
        public int width;
        public int height;
        public int extra;
    }

    /**
     * Holds one read's result and the bit position that follows it.
     */
    public static class BitValue {
        public int value;
        public int nextBitPos;
    }
}
