/*
 * Drives a socket client for input. It sends points, text, bytes and pause or resume requests, and
 * turns incoming packets and the connected state into player events. Outgoing calls and
 * connection-state handling are posted to the main looper, while incoming packets are handled
 * directly in the data callback. open creates and starts the client once and close stops and drops
 * it. Every send checks the client only when its posted task runs, so sends issued after close are
 * discarded.
 */
package com.mitevex.components.streamplayer.gsplayer.channels;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.solterix.core.common.log.Logger;
import com.solterix.core.network.socketn.SockConnState;
import com.solterix.core.network.socketn.SockStateListener;
import com.mitevex.components.streamplayer.connection.InputStreamClient;
import com.mitevex.components.streamplayer.gsplayer.BasePlayer;
import com.mitevex.components.streamplayer.gsplayer.GSPlayer;
import com.mitevex.components.streamplayer.gsplayer.GSState;
import com.mitevex.plugin.ByteReader;
import com.solterix.plugin.module.ClipModule;

/**
 * 输入通道：在主线程发送输入数据，并把收到的剪贴板与事件转发给播放器
 */
public class InputChannel extends BasePlayer implements SockStateListener {


    /**
     * Null before open and after close, which is when getState reports IDLE and every send is
     * skipped.
     */
    private InputStreamClient stream;

    public InputChannel(GSPlayer player) {
        super(player);
    }

    /**
     * Posted to the main thread, so listeners get the connected event there.
     */
    @Override
    public void onConnStateChanged(SockConnState state) {
        runOnMain(
            () -> {
                handleConnectionState(state);
            }
        );
    }

    /**
     * Only the connected state raises an event, code 25; every other state is ignored.
     */
    private void handleConnectionState(SockConnState state) {
        if (state == SockConnState.CONNECTTED) {
            getListener().notifyEvent(25);
        }
    }

    /**
     * Builds a new main-looper Handler on each call and always posts, even from the main thread,
     * so the runnable runs later rather than inline. A null runnable is ignored.
     */
    private static void runOnMain(Runnable runnable) {
        if (runnable != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(runnable);
        }
    }

    @Override
    public void open() {
        // Only the first open creates a client. This object becomes its state listener, and
        // incoming packets go to handlePacket.
        if (stream == null) {
            stream = new InputStreamClient(getListener().getConfig().getUrl(), getListener().getConfig().getReferer());
            stream.setStateListener(this);
            stream.setDataReceiver((bytes, anInt) -> {
                handlePacket(bytes, anInt);
            });
            stream.start();
        }
    }

    /**
     * The first two bytes, read big-endian, pick the packet type and the rest is payload: with
     * anInt 10 the payload is 8 bytes from offset 2. Types other than the three below are only
     * logged.
     */
    private void handlePacket(byte[] bytes, int anInt) {
        int ftype = ByteReader.readShortBigEndian(bytes, 0);
        int packetSize = anInt - 2;

        Logger.log("streamInputChannel", "type : " + ftype);

        switch (ftype) {
            // Clipboard text is parsed from the payload and delivered as event 24 under the key
            // asclipboard.
            case 0x11B:
                // 剪贴板
                String clipContent = new ClipModule(bytes, 2, packetSize).clip;
                Bundle data = new Bundle();
                data.putString("asclipboard", clipContent);
                getListener().notifyEventWithData(24, data);
                return;
            case 0x601:
                getListener().notifyEvent(22);
                return;
            case 0x602:
                getListener().notifyEvent(23);
        }
    }

    /**
     * 发送输入的坐标xy
     *
     * @param x 横坐标
     * @param y 纵坐标
     */
    public void sendInputPoint(final int x, final int y) {
        runOnMain(
                () -> {
                    writePoint(x, y);
                }
        );
    }

    private void writePoint(int x, int y) {
        if (stream != null) {
            stream.sendIntPair(x, y);
        }
    }

    public void sendText(final String text) {
        runOnMain(
                () -> {
                    writeText(text);
                }
        );
    }

    private void writeText(String text) {
        if (stream != null) {
            stream.sendText(text);
        }
    }

    /**
     * Null or empty arrays are dropped when the posted task runs, so nothing is sent for them.
     */
    public void sendBytes(final byte[] bytes) {
        runOnMain(() -> {
            writeBytes(bytes);
        });
    }

    private void writeBytes(byte[] bytes) {
        if (stream != null && bytes != null && bytes.length > 0) {
            stream.sendBytes(bytes);
        }
    }

    @Override
    public void close() {
        if (stream != null) {
            stream.stop();
            stream = null;
        }
    }

    @Override
    public GSState getState() {
        if (stream == null) {
            return GSState.IDLE;
        }
        if (stream.isConnected()) {
            return GSState.OPENED;
        }
        return GSState.CLOSED;
    }

    /**
     * Pausing sends a status request and resuming sends a heartbeat request. Both are posted and
     * skipped if the client is gone by the time they run.
     */
    public void pauseInput() {
        runOnMain(
                () -> {
                    pauseStream();
                }
        );
    }

    private void pauseStream() {
        if (stream != null) {
            stream.sendStatusRequest();
        }
    }

    private void resumeStream() {
        if (stream != null) {
            stream.sendHeartbeatRequest();
        }
    }

    public void resumeInput() {
        runOnMain(
                () -> {
                    resumeStream();
                }
        );
    }
}
