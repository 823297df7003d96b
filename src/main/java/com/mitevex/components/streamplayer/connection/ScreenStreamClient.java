package com.mitevex.components.streamplayer.connection;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.solterix.core.common.log.Logger;
import com.solterix.core.network.socketn.InitPackets;
import com.solterix.core.network.socketn.SReadInterruptException;
import com.solterix.core.network.socketn.SendCallback;
import com.solterix.core.network.socketn.SockClient;
import com.solterix.core.network.socketn.SockConnState;
import com.solterix.core.network.socketn.SockDataHandler;
import com.solterix.core.network.socketn.SockInput;
import com.solterix.core.network.socketn.SockStateListener;
import com.solterix.core.network.socketn.SocketIOReadingException;
import com.mitevex.components.streamplayer.content.StreamInfo;
import com.mitevex.plugin.ByteReader;
import com.mitevex.plugin.IpAddressUtil;
import com.mitevex.plugin.module.DeviceModule;
import com.mitevex.plugin.module.StreamProfile;
import com.mitevex.plugin.PacketTypes.ScreenInfoPacket;
import com.mitevex.plugin.PacketTypes.TouchEventPacket;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Receives length-prefixed frames on port 12400 and sends heartbeats, pixel sizes, text and touch
 * events.
 */
public class ScreenStreamClient implements SockDataHandler, SockStateListener {

    /*
     * operate on handler
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /*
     * length buffer for inbound
     */
    private byte[] lengthHeader = new byte[4];

    private int configPort;
    private String deviceId;

    private StreamProfile configModule;

    /*
     * inbound buffer for frames
     */
    private byte[] frameBuffer;

    /*
     * 心跳包
     */
    private final static ByteBuffer heartbeatBuffer = ByteBuffer.allocate(6);

    static {
        // Filled once at class load. The shared array is sent as is on every beat.
        heartbeatBuffer.putInt(2);
        heartbeatBuffer.putShort((short) 5);
    }

    private SockClient connection;

    private SockStateListener stateListener;

    // 数据类型回调
    private ScreenStreamClient.FrameListener frameListener;

    /**
     * 画面数据接收回调接口
     */
    public interface FrameListener {
        void onFrame(byte[] data, int length, StreamInfo streamInfo);
    }

    // 连接地址
    public ScreenStreamClient(String host, String bindIP, String uuid, StreamProfile configModule) {
        super();
        if (host == null) {
            throw new NullPointerException("ConnectConfiguration must not be null !! ");
        }

        if (configModule == null) {
            throw new NullPointerException("ConfigModule must not be null !! ");
        }
        this.configPort = IpAddressUtil.ipToInt(bindIP);
        this.frameBuffer = new byte[2 * 1024 * 1024];
        this.configModule = configModule;
        this.deviceId = uuid;

        // 构建包
        InitPackets packets = new InitPackets();
        packets.add(this.buildSessionPacket());
        packets.add(this.buildDevicePacket());
        packets.add(this.buildConfigModulePacket());

        // Same port and handshake order as the audio client: session, device, config module.
        connection = new SockClient(host, 12400, 0, 5, packets, "StreamConnection", this);
        connection.setStateListener(this);
    }

    /*
     * devicePacket, Build-Up
     */
    private byte[] buildDevicePacket() {
        DeviceModule module = new DeviceModule("", "", "", this.deviceId);
        module.encode();

        return module.buffer.array();
    }

    /*
     * configPacket, Build-Up
     */
    private byte[] buildSessionPacket() {
        return IpAddressUtil.toIpBytes(IpAddressUtil.toIpString(this.configPort));
    }

    /*
     * configModule, Build-Up
     */
    private byte[] buildConfigModulePacket() {
        if (this.configModule.buffer == null) this.configModule.encode();

        return this.configModule.buffer.array();
    }

    /**
     * 安排心跳
     */
    private void scheduleHeartbeat() {
        // Posts to the main thread every 15 s. Each beat schedules the next one.
        this.mainHandler.postDelayed(() -> {
            ScreenStreamClient.this.sendHeartbeat();
        }, 15_000L);
    }

    /**
     * 发送心跳包
     */
    private void sendHeartbeat() {
        // The chain stops for good once the connection is not connected. Only READY_TO_WORK starts
        // it again.
        if (!this.connection.isConnected()) return;
        this.connection.send(heartbeatBuffer.array(), "stream heartbeat ", null);
        this.scheduleHeartbeat();
    }

    /**
     * 启动连接
     */
    public void stopStream() {
        if (this.connection != null) this.connection.connect();
    }

    /**
     * Sends a 4-byte big-endian length followed by the screen-info bytes. A 20-byte body becomes
     * 24 bytes.
     */
    public void sendPixelSize(int width, int height) {
        // package the screen-size
        ScreenInfoPacket screenInfoPacket = new ScreenInfoPacket();
        screenInfoPacket.displayMetrics = new DisplayMetrics();
        screenInfoPacket.displayMetrics.widthPixels = width;
        screenInfoPacket.displayMetrics.heightPixels = height;

        byte[] contentBytes = screenInfoPacket.toBytes();
        byte[] nettyPacket = ByteBuffer.allocate(4 + contentBytes.length
        ).putInt(contentBytes.length).put(contentBytes).array();
        this.sendBytes(nettyPacket, "stream client pixel", null);
    }

    @Override
    public boolean onRead(SockInput tx) throws SReadInterruptException, IOException {
        // A new StreamInfo per call carries the timing marks for this frame only.
        StreamInfo streamInfo = new StreamInfo();
        streamInfo.mark("FrameStart");

        // 本方法在数据接收过程中会多次被调用
        // 1. 固定长度字节（读取的是fragmentLength)
        int readLength = tx.read(this.lengthHeader, 0, this.lengthHeader.length);
        if (readLength <= 0) throw new SocketIOReadingException("reading fragment datalen is <= 0 ( " + readLength + ")");
        // 具体的解析行为在这里
        int fragmentLength = ByteReader.readIntBigEndian(this.lengthHeader, 0);
        // Rejects lengths below 0 or above 2,097,152. Only the oversize case is logged before the
        // throw.
        if (fragmentLength < 0 || fragmentLength > this.frameBuffer.length) {
            if (fragmentLength > this.frameBuffer.length) {
                Logger.log("KKKO", "stream buffer overflow with size : " + fragmentLength);
            }

            throw new SocketIOReadingException("parsing fragment 'datalen' is invalid ( " + fragmentLength + ")");
        }

        // 2. 变长字段（读取fragmentLength长度的数据)
        if (fragmentLength > 0) {
            int result = tx.read(this.frameBuffer, 0, fragmentLength);
            // 检测复制的结果
            if (result == -1) {
                throw new SocketIOReadingException("reading fragment-content 'result' is <= 0 ( " + result + ")");
            }
            streamInfo.mark("frame_recive_over");
            // frameBuffer is reused for the next frame. Listeners must copy the bytes they keep.
            if (this.frameListener != null)
                this.frameListener.onFrame(this.frameBuffer, fragmentLength, streamInfo);
        } else {
            // 这里会传入零数据长度
            Logger.log("NSStreamConnection", "data-len is 0");
        }
        return true;
    }

    @Override
    public void onError(int code, String reason, Exception e) {

    }

    public void setStateListener(SockStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setFrameListener(ScreenStreamClient.FrameListener frameListener) {
        this.frameListener = frameListener;
    }

    /**
     * 发送文本
     *
     * @param msg 输入的消息
     */
    public void sendText(String msg) {
        // Nothing is sent when the connection is null.
        if (this.connection != null) this.connection.sendText(msg);
    }

    /**
     * 发送字节信息
     *
     * @param bytes byte-packet
     */
    public void sendBytes(byte[] bytes, String tag, SendCallback callback) {
        if (this.connection != null) this.connection.send(bytes, tag, callback);
    }

    /**
     * 挂断连接
     */
    public void disconnect() {
        if (this.connection != null) {
            this.connection.disconnect();
            this.frameBuffer = null; // reference.
        }
    }

    /**
     * 是否已经连接
     *
     * @return 是否已经连接
     */
    public boolean isConnected() {
        return this.connection != null && this.connection.isConnected();
    }

    @Override
    public void onConnStateChanged(SockConnState sockConnState) {
        switch (sockConnState) {
            case READY_TO_WORK:
                // Heartbeats start only on READY_TO_WORK. CLOSING_SOCKET removes the pending beat.
                this.scheduleHeartbeat();
                break;

            case CLOSING_SOCKET:
                if (this.mainHandler != null) this.mainHandler.removeCallbacksAndMessages(null);
                break;
        }

        if (this.stateListener != null) // bridge to state-listener
            this.stateListener.onConnStateChanged(sockConnState);
    }

    /**
     * 发送MotionEvent到脚本服务器(输入专用编码)
     *
     * @param motionEvent MotionEvent对象
     */
    public void sendTouchEvent(MotionEvent motionEvent, float nscaleX, float nscaleY) {
        // A null event sends nothing.
        if (motionEvent != null) {
            TouchEventPacket touchEventPacket = new TouchEventPacket();
            // getAction keeps the pointer index bits together with the action.
            touchEventPacket.action = motionEvent.getAction();
            touchEventPacket.pointerCount = motionEvent.getPointerCount();
            touchEventPacket.pointerCoords = new MotionEvent.PointerCoords[touchEventPacket.pointerCount];
            touchEventPacket.pointerIds = new int[touchEventPacket.pointerCount];

            for (int i = 0; i < touchEventPacket.pointerCount; i++) {
                touchEventPacket.pointerCoords[i] = new MotionEvent.PointerCoords();
                // X and Y are scaled separately. For example, x 100 with nscaleX 1.5 is sent as
                // 150.
                touchEventPacket.pointerCoords[i].x = motionEvent.getX(i) * nscaleX;
                touchEventPacket.pointerCoords[i].y = motionEvent.getY(i) * nscaleY;
                touchEventPacket.pointerIds[i] = motionEvent.getPointerId(i);
            }

            byte[] contentBytes = touchEventPacket.toBytes();
            // Only a 4-byte length precedes the body. No type field is added here.
            byte[] nettyPacket = ByteBuffer.allocate(4 + contentBytes.length)
                    .putInt(contentBytes.length).put(contentBytes).array();

            this.sendBytes(nettyPacket, "send touch event", null);
        }
    }

}
