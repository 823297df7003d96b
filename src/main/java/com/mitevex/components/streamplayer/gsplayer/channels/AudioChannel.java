/*
 * Streams audio from the configured URL and decodes it. open builds a client whose data callback
 * lazily starts an AAC decoder and feeds it qualifying packets; close stops the client and
 * releases the decoder; getState reports on the client's connection.
 */
package com.mitevex.components.streamplayer.gsplayer.channels;

import com.solterix.core.network.socketn.SockConnState;
import com.mitevex.components.streamplayer.connection.AudioStreamClient;
import com.mitevex.components.streamplayer.content.AacDecoder;
import com.mitevex.components.streamplayer.content.EStreamAudioConfig;
import com.mitevex.components.streamplayer.gsplayer.BasePlayer;
import com.mitevex.components.streamplayer.gsplayer.GSPlayer;
import com.mitevex.components.streamplayer.gsplayer.GSState;
import com.mitevex.components.streamplayer.modules.ScreenConfigModule;
import com.mitevex.plugin.ByteReader;

public class AudioChannel extends BasePlayer {
    private AacDecoder encoder;
    private AudioStreamClient capture;

    public AudioChannel(GSPlayer player) {
        super(player);
    }

    @Override
    public void open() {
        // Guarded so repeated open calls reuse the running client until close clears it. The audio
        // config is chosen from the config's thread count, and its rate and channel count go into
        // the connection module.
        if (capture == null) {
            EStreamAudioConfig eStreamAudioConfig = EStreamAudioConfig.getAudioConfigWithNumber(getListener().getConfig().getThreadCount());
            capture = new AudioStreamClient(getListener().getConfig().getUrl(),
                    getListener().getConfig().getReferer(),
                    getListener().getConfig().getUserAgent(), new ScreenConfigModule(1, eStreamAudioConfig.getRate(), eStreamAudioConfig.getChannel()));
            // Connection state changes are accepted but ignored.
            capture.setStateListener(AudioChannel::onConnectionState);
            capture.setDataListener((bytes, anInt) -> writeAudio(eStreamAudioConfig, bytes, anInt));
            capture.startStream();
        }
    }

    /**
     * The decoder is created on the first packet rather than in open, and kept until close. Only
     * packets whose first two bytes read big-endian as 0x304 are decoded, skipping a 12-byte
     * header: a packet with anInt 1036 decodes 1024 bytes from offset 12.
     */
    private void writeAudio(EStreamAudioConfig config, byte[] bytes, int anInt) {
        if (encoder == null) {
            encoder = new AacDecoder(config);
            encoder.start();
        }
        int flag = ByteReader.readShortBigEndian(bytes, 0);
        if (flag == 0x304) {
            encoder.decode(bytes, 12, anInt - 12);
        }
    }

    private static void onConnectionState(SockConnState state) {
    }

    @Override
    public void close() {
        // The client stops before the decoder is released. Both fields are nulled so the next open
        // builds fresh ones.
        if (capture != null) {
            capture.stopStream();
            capture = null;
        }
        if (encoder != null) {
            encoder.release();
            encoder = null;
        }
    }

    @Override
    public GSState getState() {
        // CLOSED means a client exists but is not connected.
        if (capture == null) {
            return GSState.IDLE;
        }
        if (capture.isConnected()) {
            return GSState.OPENED;
        }
        return GSState.CLOSED;
    }
}
