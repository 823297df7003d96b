/*
 * Owns a set of named stream channels (video, audio, input, capture) built by a name switch, plus
 * the shared config, surface size and event listeners. Callers register channel names with
 * openChannels, then startChannels opens every registered channel once the config reports itself
 * complete, and release closes and discards them. Each channel receives this object at
 * construction; the shown channels read its config through it and raise events through it, and
 * notifyEvent fans those events out to every listener. UI commands go through the
 * ChannelDispatcher returned by getEventListener, which forwards each one to the video or input
 * channel when one of the right type is registered and otherwise drops it.
 */
package com.mitevex.components.streamplayer.gsplayer;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Surface;

import com.solterix.core.content.callback.ValueConsumer;
import com.mitevex.components.streamplayer.gsplayer.channels.AudioChannel;
import com.mitevex.components.streamplayer.gsplayer.channels.CaptureChannel;
import com.mitevex.components.streamplayer.gsplayer.channels.InputChannel;
import com.mitevex.components.streamplayer.gsplayer.channels.StreamPlayer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 封装的流播放管理类
 * 基于其设置与配置可以播放出不同参数的视频
 * 也可以无播放的只接受到输入流
 * <p>
 * [openChannels 使用方法]
 * openChannels("audio");
 * openChannels("video");
 * openChannels("input");
 * openChannels("capture");
 *
 * (support mutil-channels,such as only input channel)
 */
public class GSPlayer {


    /**
     * Fixed at creation. startChannels refuses to open anything while it is null or incomplete,
     * and channels read their connection settings from it.
     */
    private final GSConfig config;

    /**
     * Volatile, so a size written by setSurface is visible to other threads reading getWidth and
     * getHeight; surface itself is not volatile.
     */
    private volatile int width;
    private volatile int height;
    private Surface surface;

    /**
     * Only exposed through getTimeoutMillis; nothing here changes it from 500.
     */
    private int timeoutMillis = 500;


    /**
     * Single dispatcher for UI commands. It looks channels up in the map on each call, so it also
     * reaches channels opened after it was handed out.
     */
    private PlayerCommands eventListener = new ChannelDispatcher();
    /**
     * Keyed by the name passed to openChannels; a name opened twice replaces the earlier player in
     * the map.
     */
    private HashMap<String, BasePlayer> channels = new HashMap<>();
    /**
     * A set, so adding the same listener twice still delivers each event once; delivery order is
     * not defined.
     */
    private Set<PlayerEventListener> listeners = new HashSet<>();

    private GSPlayer(GSConfig config) {
        this.config = config;
    }

    /**
     * Returns null for any name other than the four known ones. The hash switch only narrows the
     * choice and each case still checks equals, so a different string with the same hash stays at
     * index -1.
     */
    private BasePlayer createChannel(String name) {
        BasePlayer player;
        int index = -1;
        switch(name.hashCode()) {
            case 93166550:
                if (name.equals("audio")) {
                    index = 1;
                }
                break;
            case 100358090:
                if (name.equals("input")) {
                    index = 2;
                }
                break;
            case 112202875:
                if (name.equals("video")) {
                    index = 0;
                }
                break;
            case 552585030:
                if (name.equals("capture")) {
                    index = 3;
                }
        }

        switch(index) {
            case 0:
                player = new StreamPlayer(this);
                break;
            case 1:
                player = new AudioChannel(this);
                break;
            case 2:
                player = new InputChannel(this);
                break;
            case 3:
                player = new CaptureChannel(this);
                break;
            default:
                player = null;
        }

        return player;
    }

    public static GSPlayer create(GSConfig config) {
        return new GSPlayer(config);
    }

    /**
     * Closes every player, then empties the map so a later openChannels starts from nothing.
     */
    private void closeChannels() {
        for(String key : channels.keySet()) {
            if (key != null && channels.get(key) != null) {
                channels.get(key).close();
            }
        }
        channels.clear();
    }

    public Surface getSurface() {
        return surface;
    }

    /**
     * Listeners receive a null Bundle for events that carry no data.
     */
    public void notifyEvent(int eventCode) {
        notifyEventWithData(eventCode, null);
    }

    public void notifyEventWithData(int eventCode, Bundle data) {
        for(PlayerEventListener listener : listeners) {
            if (listener != null) {
                listener.onEvent(eventCode, data);
            }
        }
    }

    /**
     * 设置画面
     *
     * @param surface   surface
     * @param width     宽
     * @param height    高
     * @param newVideo  未使用
     */
    public void setSurface(Surface surface, int width, int height, boolean newVideo) {
        // newVideo plays no part; the three fields are replaced whenever any of the three values
        // differs.
        if (surface != this.surface || width != this.width || height != this.height) {
            this.surface = surface;
            this.width = width;
            this.height = height;
        }
    }

    public void addListener(PlayerEventListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Only creates and registers players; nothing connects until startChannels. Unknown names are
     * skipped and a null array is ignored, but a null element throws NullPointerException from
     * createChannel's hashCode call.
     */
    public void openChannels(String... channels) {
        if (channels == null) {
            return;
        }

        for(String channel : channels) {
            BasePlayer player = createChannel(channel);
            if (player != null) {
                this.channels.put(channel, player);
            }
        }

    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Returns silently when the config is missing or incomplete, and opens nothing if openChannels
     * has not run yet. Players open in HashMap key order, which is unspecified.
     */
    public void startChannels() {
        if (config == null || !config.isComplete()) {
            return;
        }

        for(String key : channels.keySet()) {
            if (key != null && channels.get(key) != null) {
                channels.get(key).open();
            }
        }

    }

    public PlayerCommands getEventListener() {
        return eventListener;
    }


    public GSConfig getConfig() {
        return config;
    }


    /**
     * Width and height keep their last values; only surface is cleared. Listeners are cleared
     * after the channels close, so any event raised while the channels close still reaches them.
     */
    public void release() {
        closeChannels();
        listeners.clear();
        surface = null;
    }

    /**
     * False when no input channel was registered or its state is IDLE or CLOSED, for example when
     * the client exists but is not yet connected.
     */
    public boolean isInputOpened() {
        BasePlayer input = channels.get("input");
        return input != null && input.getState() == GSState.OPENED;
    }


    public int getTimeoutMillis() {
        return timeoutMillis;
    }

    /**
     * Each command looks up its channel by name on every call and is silently dropped when that
     * channel is absent or of another type.
     */
    private class ChannelDispatcher implements PlayerCommands {


        /**
         * instanceof also rejects a missing entry, so a null lookup never reaches the consumer.
         */
        private void withVideoPlayer(ValueConsumer<StreamPlayer> consumer) {
            if (consumer == null) {
                return;
            }

            BasePlayer player = channels.get("video");
            if (player instanceof StreamPlayer) {
                consumer.accept((StreamPlayer)player);
            }

        }

        private void setVideoSizeOn(int width, int height, StreamPlayer player) {
            player.setSurfaceSize(width, height);
        }


        @Override
        public void setVideoSize(final int width, final int height) {
            withVideoPlayer(
                    streamPlayer -> {
                        setVideoSizeOn(width, height, streamPlayer);
                    }
            );
        }

        private void sendTouchTo(MotionEvent event, float time, float pressure, StreamPlayer player) {
            player.sendTouchEvent(event, time, pressure);
        }

        @Override
        public void sendTouchEvent(final MotionEvent motionEvent, final float time, final float pressure) {
            withVideoPlayer(
                    streamPlayer -> {
                        sendTouchTo(motionEvent, time, pressure, streamPlayer);
                    }
            );
        }

        private void sendControlTo(ControlMessage message, StreamPlayer player) {
            player.onEventReceived(message);
        }

        @Override
        public void sendControlMessage(final ControlMessage controlMessage) {
            withVideoPlayer(
                    streamPlayer -> {
                        sendControlTo(controlMessage, streamPlayer);
                    }
            );
        }

        @Override
        public void setOrientationChecker(final OrientationChecker checker) {
            withVideoPlayer(
                    streamPlayer -> {
                        streamPlayer.setOrientationChecker(checker);
                    }
            );
        }

        @Override
        public void pauseVideo() {
            withVideoPlayer(
                    streamPlayer -> {
                        streamPlayer.restart();
                    }
            );
        }

        /**
         * Same lookup as withVideoPlayer, but for the input key. The InputChannel methods it calls
         * post their work to the main thread, so these commands return before anything is sent.
         */
        private void withInputChannel(ValueConsumer<InputChannel> consumer) {
            if (consumer == null) {
                return;
            }

            BasePlayer player = channels.get("input");
            if (player instanceof InputChannel) {
                consumer.accept((InputChannel)player);
            }

        }
        
        private void sendPointTo(int x, int y, InputChannel channel) {
            channel.sendInputPoint(x, y);
        }

        @Override
        public void sendInputPoint(final int x, final int y) {
            withInputChannel(
                    inputChannel -> {
                        sendPointTo(x, y, inputChannel);
                    }
            );
        }

        private void sendTextTo(String text, InputChannel channel) {
            channel.sendText(text);
        }

        @Override
        public void sendText(final String s) {
            withInputChannel(
                    inputChannel -> {
                        sendTextTo(s, inputChannel);
                    }
            );
        }

        private void sendBytesTo(byte[] bytes, InputChannel channel) {
            channel.sendBytes(bytes);
        }

        @Override
        public void sendBytes(final byte[] bytes) {
            withInputChannel(inputChannel -> {
                sendBytesTo(bytes, inputChannel);
            });
        }

        @Override
        public void pauseInput() {
            withInputChannel(
                InputChannel::pauseInput
            );
        }

        @Override
        public void resumeInput() {
            withInputChannel(
                InputChannel::resumeInput
            );
        }
    }
}
