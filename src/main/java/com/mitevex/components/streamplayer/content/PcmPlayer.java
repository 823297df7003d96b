/*
 * Plays 16-bit PCM through a streaming AudioTrack on the music stream; startTrack must run before
 * write, and release stops the track and drops it.
 */
package com.mitevex.components.streamplayer.content;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public class PcmPlayer {
    private int sampleRate, channelCount, encoding;
    private AudioTrack track;

    public PcmPlayer(int sampleRate, int channelCount, int encoding) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.encoding = encoding;
    }

    /**
     * Replaces any existing track. One channel plays as mono and any other count as stereo. The
     * buffer is the platform minimum but at least 2048 bytes, which also covers a negative error
     * code from getMinBufferSize.
     */
    public void startTrack() {
        if (track != null) {
            release();
        }
        int outChannel;
        int rate = sampleRate;
        if (channelCount == 1) {
            outChannel = AudioFormat.CHANNEL_OUT_MONO;
        } else {
            outChannel = AudioFormat.CHANNEL_OUT_STEREO;
        }
        int buffsize = AudioTrack.getMinBufferSize(rate, outChannel, AudioFormat.ENCODING_PCM_16BIT);
        track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, outChannel, AudioFormat.ENCODING_PCM_16BIT, Math.max(buffsize, 2048), AudioTrack.MODE_STREAM);
        track.play();
    }

    public void write(byte[] pcm, int start, int len) {
        // Null or empty data is skipped; a failed write, including one before startTrack, is
        // logged instead of thrown.
        if (pcm == null || pcm.length == 0) return;
        try {
            track.write(pcm, start, len);
        } catch (Exception e) {
            Log.e("MyAudioTrack", "AudioTrack Exception : " + e.toString());
        }
    }

    public void release() {
        if (track != null) {
            track.stop();
            track.release();
            track = null;
        }
    }
}
