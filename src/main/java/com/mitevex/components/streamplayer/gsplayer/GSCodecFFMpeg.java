/*
 * Decodes H.264 video through a native library that is loaded once, when the class is first
 * initialised, and whose outcome is kept in LOADED. start must run first, because it creates the
 * native handle that every later native call receives. setSurface gives the decoder a render
 * target. feed passes NAL units on only after a surface has been set. feedFrame configures the
 * native decoder with SPS and PPS and, when a surface exists, also submits both as frames. stop
 * releases the handle whenever it is non-zero.
 */
package com.mitevex.components.streamplayer.gsplayer;

import android.view.Surface;

import com.mitevex.components.streamplayer.content.H264Parser.SpsInfo;
import com.mitevex.components.streamplayer.content.VideoDecoder;

public class GSCodecFFMpeg implements VideoDecoder {

    /**
     * False where the native library is not shipped; the video channel then decodes with
     * MediaCodecDecoder instead.
     */
    public static final boolean LOADED = loadLibrary();

    /**
     * UnsatisfiedLinkError is caught so that a missing library turns LOADED false instead of
     * failing class initialisation.
     */
    private static boolean loadLibrary() {
        try {
            System.loadLibrary("ypFfmpegDecoder");
            return true;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }

    /**
     * Zero until start runs nativeInit; stop checks for zero before releasing.
     */
    private long nativeHandle;
    private Surface surface;

    @Override
    public void start() {
        nativeHandle = nativeInit();
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
        nativeSetSurface(nativeHandle, surface);
    }

    @Override
    public void feed(byte[] nalUnit, int nalUnitType) {
        if (surface != null) {
            // The whole array is sent with an option value of zero, and the NAL type is not passed
            // to native code.
            nativeOnFrame(nativeHandle, nalUnit, nalUnit.length, 0, surface);
        }
    }

    @Override
    public void feedFrame(byte[] sps, byte[] pps, SpsInfo spsInfo, boolean isChanged) {
        // Configuration always runs, but the SPS and PPS are replayed as frames only when a
        // surface is present, the same guard feed uses.
        nativeConfigure(nativeHandle, false, sps, sps.length, pps, pps.length);
        if (surface != null) {
            nativeOnFrame(nativeHandle, sps, sps.length, 0, surface);
            nativeOnFrame(nativeHandle, pps, pps.length, 0, surface);
        }
    }

    @Override
    public void stop() {
        if (nativeHandle != 0) {
            nativeRelease(nativeHandle);
        }
    }

    native long nativeInit();

    native void nativeConfigure(long handle, boolean option, byte[] sps, int spsSize, byte[] pps, int ppsSize);

    native void nativeSetSurface(long handle, Surface surface);

    native void nativeRelease(long handle);

    native void nativeOnFrame(long handle, byte[] data, int dataSize, long option, Surface surface);
}
