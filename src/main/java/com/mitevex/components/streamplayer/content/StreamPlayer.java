/*
 * Runs a stream session. It sets up a video connection feeding an H.264 decoder, an input
 * connection for control packets, and an optional audio connection feeding an AAC decoder.
 * Incoming video packets either go to the decoder or become events. Decoder callbacks, socket
 * state changes and input-channel events are all sent to one listener as integer codes. Those
 * codes share one number space (for example 1 to 5, 7, 9 to 12, 55, 66, 100, -1, -2), so a new
 * code must not reuse one of them. release tears down each component and sets it to null, and the
 * public senders check for null before use.
 */
package com.mitevex.components.streamplayer.content;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;

import com.solterix.spring.beta.content.CounterTimer;
import com.solterix.core.network.socketn.SockConnState;
import com.solterix.core.network.socketn.SockStateListener;
import com.mitevex.components.streamplayer.connection.AudioStreamClient;
import com.mitevex.components.streamplayer.connection.Recorder;
import com.mitevex.components.streamplayer.connection.StreamInputConnection;
import com.mitevex.components.streamplayer.connection.ScreenStreamClient;
import com.mitevex.components.streamplayer.modules.ScreenConfigModule;
import com.mitevex.plugin.ByteReader;
import com.mitevex.plugin.module.ProgressInfo;
import com.mitevex.plugin.module.StreamProfile;

/**
 * 云流播放器。
 */
public class StreamPlayer implements StreamDecoder.DecodeListener
{
    private StreamDecoder videoDecoder = new StreamDecoder();

    // 定期上报streamplayer状态信息
    private CounterTimer infoReporter = new CounterTimer("CSTREAM-INFO",
            0.1F,
            () -> StreamPlayer.this.reportStatus());

    private ScreenStreamClient videoConn;
    private AudioStreamClient audioConn;
    private AacDecoder aacDecoder;
    private StreamInputConnection inputConn;
    private Recorder recorder;
    private final String serverAddress;
    private final String sessionId;

    private StreamEventListener listener;

    private boolean audioEnabled;

    private final boolean largeHeap;

    public StreamPlayer(String serverAddress, String sessionId, String token,
                        StreamProfile params, int audioNum)
    {
        this.serverAddress = serverAddress;
        this.sessionId = sessionId;
        videoConn = new ScreenStreamClient(serverAddress, sessionId, token, params);
        videoConn.sendText("Thread-Yp-Player-Stream");
        videoConn.setStateListener(createStateListener());
        videoConn.setFrameListener((buffer, length, info) -> StreamPlayer.this.handleVideo(buffer, length));

        videoDecoder.setListener(this);

        inputConn = new StreamInputConnection(serverAddress, sessionId);
        inputConn.setListener(new StreamEventListener() {
            @Override
            public boolean onStreamEvent(int what, Bundle extraBundle) {
                return StreamPlayer.this.forwardEvent(what, extraBundle);
            }
        });
        // A heap limit of at least 256 MiB (268435456 bytes) picks the queued decode path in
        // handleVideo; a 192 MiB heap uses the direct onFrame path.
        largeHeap= (Runtime.getRuntime().maxMemory() >= 256 * 1024 * 1024);

        EStreamAudioConfig audioConfig = EStreamAudioConfig.getAudioConfigWithNumber(audioNum);
        // 转型后不为none则表示需要建立语音连接
        if (audioConfig != null && audioConfig != EStreamAudioConfig.NONE) {
            audioConn = new AudioStreamClient(serverAddress, sessionId,
                    token, new ScreenConfigModule(1, audioConfig.getRate(), audioConfig.getChannel()));
            audioConn.setStateListener(state -> {
            });
            // The audio config is captured here so handleAudio can build its decoder lazily with
            // the matching format.
            audioConn.setDataListener((buffer, length) -> StreamPlayer.this.handleAudio(audioConfig, buffer, length));
        }
    }

    private boolean forwardEvent(int what, Bundle bundle) {
        notifyEvent(what, bundle);
        return true;
    }

    private void handleAudio(EStreamAudioConfig audioConfig, byte[] data, int dataLength) {
        // The AAC decoder is created and started on the first audio packet, not in the
        // constructor.
        if (aacDecoder == null) {
            aacDecoder = new AacDecoder(audioConfig);
            aacDecoder.start();
        }
        int packetType = ByteReader.readShortBigEndian(data, 0);
        if (packetType == 772) {
            // Only type 772 is decoded, skipping a 12-byte header; a 140-byte packet feeds 128
            // bytes starting at offset 12.
            aacDecoder.decode(data, 12, dataLength - 12);
        }
    }

    private void handleVideo(byte[] buffer, int length) {
        // This locks on the same object as pause, so packet handling and pause never overlap.
        synchronized (this) {
            final int packetType = ByteReader.readShortBigEndian(buffer, 0);
            switch (packetType)
            {
                case 524:
                    notifyCode(4);
                    return;
                case 525:
                    // 传递进度信息
                    ProgressInfo module = ProgressInfo.parse(buffer, 2,
                            length - 2);
                    Bundle bundle = new Bundle();
                    bundle.putInt("step", module.step);
                    bundle.putInt("process", module.process);
                    notifyEvent(7, bundle);
                    return;
                case 769:
                    if (videoDecoder != null) {
                        // The length field after the 2-byte type is read and passed to the decoder
                        // together with the full packet length.
                        int naluSize = H264Parser.readLengthField(buffer, 2);
                        if (largeHeap) {
                            videoDecoder.enqueueFrame(buffer, naluSize, length);
                        } else {
                            videoDecoder.onFrame(buffer, naluSize, length);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private SockStateListener createStateListener() {
        return state -> StreamPlayer.this.onSockState(state);
    }

    private void reportStatus() {
        if (this.videoDecoder != null) {
            Bundle bundle = new Bundle();
            String decodeStatus = this.videoDecoder.getDecodeStats();
            String networkSummary = this.videoDecoder.getNetworkSummary();
            System.out.println(networkSummary);
            System.out.println(decodeStatus);
            bundle.putString("decode-status", decodeStatus);
            bundle.putString("conn-status", networkSummary);
            notifyEvent(66, bundle);
        }
    }

    private void onTerminated() {
    }

    /**
     * Socket states map to codes: error -1, timeouts -2, connected 1, reconnecting 2, disconnected
     * 3, terminated 100. Any other state returns without notifying.
     */
    private void onSockState(SockConnState state){
        int code;
        switch (state) {
            case ERROR:
                code = -1;
                break;
            case CONNECTTED:
                code = 1;
                break;
            case DISCONNECTED:
                code = 3;
                break;
            case TERMINATED:
                code =100;
                onTerminated();
                break;
            case RECONNECTING:
                code = 2;
                break;
            case TIMEOUT_CONN:
            case TIMEOUT_READ:
                code = -2;
                break;
            default:
                return;
        }
        notifyCode(code);
    }

    @Override
    public void onReady() {
        // When the decoder reports ready, the video connection is told to stop its stream.
        videoConn.stopStream();
    }

    @Override
    public void onFps(int fps) {
        Bundle bundle = new Bundle();
        bundle.putInt("FPS", fps);
        notifyEvent(55, bundle);
    }

    @Override
    public void onSizeChanged(int width, int height) {
        Bundle bundle = new Bundle();
        bundle.putInt("width", width);
        bundle.putInt("height", height);
        notifyEvent(9, bundle);
    }

    @Override
    public void onFrameRendered() {
        notifyCode(5);
    }

    public void pause() {
        synchronized (this) {
            if (videoConn != null) videoConn.disconnect();
            if (infoReporter != null) infoReporter.pause();
            // The input connection is stopped here only when audio is enabled; otherwise it stays
            // connected while paused.
            if (audioEnabled && inputConn != null) inputConn.stop();
            if (audioConn != null) audioConn.stopStream();
        }
    }

    public void release() {
        Log.d("ccccnimaoom", "object[" + this.getClass().getSimpleName() + "](" + this.hashCode() + "): stop");
        // Each component is stopped and then set to null, so a second release call skips it, and
        // later sends become no-ops.
        if (videoConn != null) {
            videoConn.disconnect();
            videoConn = null;
        }
        if (audioConn != null) {
            audioConn.stopStream();
            audioConn = null;
        }
        if (aacDecoder != null) {
            aacDecoder.release();
            aacDecoder = null;
        }
        if (inputConn != null) {
            inputConn.stop();
            inputConn = null;
        }
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (videoDecoder != null) {
            videoDecoder.stop();
            videoDecoder = null;
        }
        infoReporter.stop();
    }

    public boolean isNotReady() {
        // This is true once release has run or while the video socket is not connected.
        return videoDecoder == null || videoConn == null || !videoConn.isConnected();
    }

    public void sendReady() {
        // This must run before release, because inputConn is used here without a null check.
        inputConn.sendReady();
    }

    public void sendSize(int width, int height) {
        if (inputConn != null) inputConn.sendSize(width, height);
    }

    /**
     * 发送触摸事件。
     *
     * @param event 触摸事件
     */
    public void sendTouchEvent(MotionEvent event, float videoWidth, float videoHeight) {
        Log.d("ScriptEditor|7702", "CStreamPlayer#sendTouchEvent||enter");
        if (event != null && videoConn != null) {
            videoConn.sendTouchEvent(event, videoWidth, videoHeight);
            Log.d("ScriptEditor|7702", "CStreamPlayer#sendTouchEvent||exit");
            return;
        }
        Log.d("ScriptEditor|7702", "CStreamPlayer#sendTouchEvent||enter-interrupt");
    }

    public void sendStopRequest() {
        if (inputConn != null) inputConn.sendStop();
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public void setListener(StreamEventListener listener) {
        this.listener = listener;
    }

    public void sendText(String text) {
        if (inputConn != null) inputConn.sendText(text);
    }

    public void sendData(byte[] data) {
        // Null or empty data and a released connection are both ignored before anything reaches
        // the input channel.
        if (inputConn != null && data != null && data.length > 0)
            inputConn.sendData(data);
    }

    public void setSurface(Surface surface, int screenrotation) {
        // The rotation value is passed straight to the decoder together with the surface.
        if (videoDecoder != null) videoDecoder.setSurface(surface, screenrotation);
    }

    public void setVideoSize(int width, int height) {
        if (videoConn != null) videoConn.sendPixelSize(width, height);
    }

    private void notifyEvent(int what, Bundle extraBundle) {
        // Events are dropped while no listener is set.
        if (listener != null) listener.onStreamEvent(what, extraBundle);
    }

    private void notifyCode(int code) { notifyEvent(code, null); }
}
