/*
 * Video decoder methods: start, stop, an output Surface, and feeding either raw bytes or single
 * H.264 frames.
 */
package com.mitevex.components.streamplayer.content;

import android.view.Surface;

public interface VideoDecoder {
    void start();

    void setSurface(Surface surface);

    void feed(byte[] video, int read);

    void feedFrame(byte[] h264, byte[] pps, H264Parser.SpsInfo spsInfo, boolean idr);

    void stop();
}
