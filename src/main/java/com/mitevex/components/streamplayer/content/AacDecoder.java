/*
 * Decodes AAC audio to 16-bit PCM with an Android MediaCodec and plays the result through a
 * PcmPlayer. A null or NONE config makes start, decode and configureAndStart no-ops. start must
 * run before decode, because it creates both the player and the codec. Each decode call feeds one
 * chunk and drains whatever output is already ready, and release tears both down.
 */
package com.mitevex.components.streamplayer.content;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AacDecoder {
    private EStreamAudioConfig config;
    private PcmPlayer pcmPlayer;
    private MediaCodec codec;
    /**
     * Counts decode calls that found no output ready right after feeding input; release logs it.
     */
    private int failCount = 0;

    public AacDecoder(EStreamAudioConfig config) {
        this.config = config;
    }

    private boolean isDisabled() {
        return config == null || config == EStreamAudioConfig.NONE;
    }

    public void start() {
        configureAndStart();
    }

    /**
     * Feeds aacData[start, start+read) without waiting (timeout 0), so if no input buffer is free
     * the chunk is dropped. Exceptions, such as a chunk larger than the codec buffer, are logged
     * and end the call.
     */
    public void decode(byte[] aacData, int start, int read) {
        if (isDisabled()) return;

        MediaCodec.BufferInfo info;
        ByteBuffer[] inBuffers, outBuffers;
        ByteBuffer buffer, outBuffer;

        inBuffers = codec.getInputBuffers();
        outBuffers = codec.getOutputBuffers();

        try {
            int idx = codec.dequeueInputBuffer(0); // -1 if no buffers available
            if (idx >= 0) {
                buffer = inBuffers[idx];
                ((Buffer) buffer).clear();
                buffer.put(aacData, start, read);

                codec.queueInputBuffer(idx, 0, read, 0, 0);
            }

            info = new MediaCodec.BufferInfo();
            // A negative index on this first poll counts as a failure and skips the drain loop.
            idx = codec.dequeueOutputBuffer(info, 0);

            if (idx < 0) {
                failCount++;
            }

            while (idx >= 0) {
                if (info.size != 0) {
                    outBuffer = outBuffers[idx];
                    ((Buffer) outBuffer).position(info.offset);
                    ((Buffer) outBuffer).limit(info.offset + info.size);
                    byte[] tmp = new byte[info.size];
                    outBuffer.get(tmp); // data copied into temp
                    ((Buffer) outBuffer).clear();
                    // tmp is raw PCM
                    pcmPlayer.write(tmp, 0, info.size);
                }
                codec.releaseOutputBuffer(idx, false); // DO NOT SET RENDER TO TRUE. No surface to release to!
                // The loop stops on any negative index. OUTPUT_BUFFERS_CHANGED and
                // OUTPUT_FORMAT_CHANGED are negative as well, so after they are handled the
                // remaining output waits for the next call, which fetches fresh buffer arrays.
                idx = codec.dequeueOutputBuffer(info, 0);
                if (idx == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    outBuffers = codec.getOutputBuffers();
                } else if (idx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    codec.getOutputFormat();
                }
            }
        } catch (Exception e) {
            Log.e("AACDecoderUtil", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Returns false when disabled or when decoder creation fails, and true once the codec starts.
     * The player is created and playing first, so after a failure it stays open until release.
     */
    public boolean configureAndStart() {
        if (isDisabled()) return false;

        MediaFormat format;
        pcmPlayer = new PcmPlayer(config.getRate(), config.getChannel(), AudioFormat.ENCODING_PCM_16BIT);
        pcmPlayer.startTrack();

        try {
            codec = MediaCodec.createDecoderByType("audio/mp4a-latm");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, config.getRate(), config.getChannel());
            } else {
                format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, config.getRate(), config.getChannel());
            }
            format.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
            format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, config.getChannel());

            int channelMask;
            // One channel maps to front center; any other count is treated as stereo.
            if (config.getChannel() == 1) {
                channelMask = AudioFormat.CHANNEL_OUT_FRONT_CENTER;
            } else {
                channelMask = AudioFormat.CHANNEL_OUT_STEREO;
            }
            format.setInteger(MediaFormat.KEY_CHANNEL_MASK, channelMask);
            format.setInteger(MediaFormat.KEY_SAMPLE_RATE, config.getRate());
            format.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
            format.setInteger(MediaFormat.KEY_IS_ADTS, 1);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            // The config's two bytes are passed as the codec-specific data csd-0.
            byte[] mConfigByte = new byte[]{config.getB0(), config.getB1()};
            ByteBuffer bb = ByteBuffer.wrap(mConfigByte);
            format.setByteBuffer("csd-0", bb);
            codec.configure(format, null, null, 0);

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        if (codec == null) {
            return false;
        }

        codec.start();
        return true;
    }

    public int getFailCount() {
        return failCount;
    }

    /**
     * Logs the failure count, then stops and releases the player and codec; exceptions are
     * printed, not thrown.
     */
    public void release() {
        try {
            Log.e("AACDecoderUtil", "decode audio stop fail count " + getFailCount());

            if (pcmPlayer != null) {
                pcmPlayer.release();
                pcmPlayer = null;
            }
            if (codec != null) {
                codec.stop();
                codec.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
