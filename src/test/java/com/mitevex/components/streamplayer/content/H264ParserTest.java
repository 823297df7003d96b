package com.mitevex.components.streamplayer.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class H264ParserTest {

    /** start code, NAL 0x67 (SPS), baseline profile 66, level 31, 80 x 45 macroblocks, frame_mbs_only */
    private static final byte[] SPS_1280X720 = {
            0, 0, 0, 1, 0x67, 0x42, (byte) 0xC0, 0x1F, (byte) 0xDA, 0x01, 0x40, 0x16, (byte) 0xE0};

    @Test
    public void spsGivesTheVideoSize() {
        H264Parser.SpsInfo info = H264Parser.parseSps(SPS_1280X720, SPS_1280X720.length);
        assertEquals(1280, info.width);
        assertEquals(720, info.height);
    }

    @Test
    public void otherNalTypesAndBadLengthsGiveNoSps() {
        byte[] pps = SPS_1280X720.clone();
        pps[4] = 0x68;
        assertNull(H264Parser.parseSps(pps, pps.length));
        assertNull(H264Parser.parseSps(SPS_1280X720, SPS_1280X720.length + 1));
    }

    @Test
    public void nextStartCodeIsFoundPastTheCurrentOne() {
        byte[] stream = {0, 0, 0, 1, 0x67, 0x42, 0, 0, 0, 1, 0x68, 0};
        assertEquals(6, H264Parser.findNextNalOffset(stream, 0, stream.length));
        assertEquals(-1, H264Parser.findNextNalOffset(stream, 6, stream.length));
    }
}
