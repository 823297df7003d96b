/*
 * Plays raw audio through an AudioTrack in streaming mode, built from the sample rate and channel
 * count given to the constructor. Call start before write, and release when playback is done.
 */
package com.mitevex.components.streamplayer.content;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.util.Log;

/**
 * 音频输出类。
 */
public class AudioOutput
{
    private AudioTrack track;

    private int sampleRate;

    private int channelCount;

    private int encoding;

    public AudioOutput(int sampleRate, int channelCount, int encoding) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.encoding = encoding;
    }

    public void start() {
        // Calling start again releases the current track first, so only one track exists at a
        // time.
        if (this.track != null) release();
        int sampleRate = this.sampleRate;
        int cfg = this.channelCount == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, cfg, 2);
        // The buffer is at least 2048 bytes even when the reported minimum is smaller.
        this.track = new AudioTrack(3, sampleRate, cfg, 2, Math.max(minBufferSize, 2048),
                AudioTrack.MODE_STREAM);

        this.track.play();
    }

    public void write(byte[] data, int offset, int length) {
        // Empty or null arrays are ignored, and write exceptions are logged rather than rethrown.
        if (data != null && data.length != 0) {
            try {
                this.track.write(data, offset, length);
            } catch (Exception e) {
                Log.e("MyAudioTrack", "AudioTrack Exception : " + e.toString());
            }
        }
    }

    public void release() {
        // Setting the track to null lets release run repeatedly and makes the next start build a
        // new track.
        if (this.track != null) {
            this.track.stop();
            this.track.release();
            this.track = null;
        }
    }
}
