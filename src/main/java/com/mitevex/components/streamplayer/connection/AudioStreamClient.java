package com.mitevex.components.streamplayer.connection;

import android.os.Handler;
import android.os.Looper;

import com.solterix.core.network.socketn.InitPackets;
import com.solterix.core.network.socketn.SReadInterruptException;
import com.solterix.core.network.socketn.SockClient;
import com.solterix.core.network.socketn.SockConnState;
import com.solterix.core.network.socketn.SockDataHandler;
import com.solterix.core.network.socketn.SockInput;
import com.solterix.core.network.socketn.SockStateListener;
import com.solterix.core.network.socketn.SocketIOReadingException;
import com.mitevex.components.streamplayer.modules.ScreenConfigModule;
import com.mitevex.plugin.ByteReader;
import com.mitevex.plugin.IpAddressUtil;
import com.mitevex.plugin.module.DeviceModule;

import java.io.IOException;

/**
 * Receives length-prefixed audio frames on port 12400 and hands each one to the data listener.
 */
public class AudioStreamClient implements SockDataHandler, SockStateListener {

    /*
     * operate on handler
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /*
     * length buffer for inbound
     */
    private final byte[] lengthHeader = new byte[4];

    private int sessionId;
    private String deviceId;

    private ScreenConfigModule configModule;

    /*
     * inbound buffer for audio
     */
    private final byte[] audioBuffer;

    private SockClient connection;

    private SockStateListener stateListener;

    /**
     * audio-listener
     */
    private AudioStreamClient.AudioDataListener dataListener;

    /**
     * 音频数据接收回调接口
     */
    public interface AudioDataListener {
        void onData(byte[] data, int length);
    }

    /**
     * 构造音频流客户端
     *
     * @param host         服务器地址
     * @param bindIP       绑定的ip
     * @param deviceId     设备标识
     * @param configModule 屏幕配置模块
     */
    public AudioStreamClient(String host, String bindIP, String deviceId, ScreenConfigModule configModule) {
        super();
        // Only host and configModule are checked. bindIP and deviceId are used as given.
        if (host == null) {
            throw new NullPointerException("ConnectConfiguration must not be null !! ");
        }

        if (configModule == null) {
            throw new NullPointerException("ConfigModule must not be null !! ");
        }
        // The bind IP is stored as an int and turned back into IP bytes for the session packet.
        this.sessionId = IpAddressUtil.ipToInt(bindIP);
        this.audioBuffer = new byte[2 * 1024 * 1024];  // 用于保存音频数据的缓冲区（2M）
        this.configModule = configModule;
        this.deviceId = deviceId;

        // The handshake packets are added in the order session, device, config module.
        InitPackets packets = new InitPackets();
        packets.add(this.buildSessionPacket());
        packets.add(this.buildDevicePacket());
        packets.add(this.buildConfigModulePacket());
        connection = new SockClient(host, 12400, 0, packets, "StreamConnectionAudio", this);
        connection.setStateListener(this);
    }

    /**
     * 构建设备数据包
     *
     * @return 设备数据包的字节数组
     */
    private byte[] buildDevicePacket() {
        DeviceModule module = new DeviceModule("", "", "", this.deviceId);
        module.encode();
        return module.buffer.array();
    }

    /**
     * 构建会话数据包
     *
     * @return 会话数据包的字节数组
     */
    private byte[] buildSessionPacket() {
        // The int form of bindIP goes back through the string form to produce the IP bytes.
        return IpAddressUtil.toIpBytes(IpAddressUtil.toIpString(this.sessionId));
    }

    /**
     * 构建配置模块数据包
     *
     * @return 配置模块数据包的字节数组
     */
    private byte[] buildConfigModulePacket() {
        // The module is encoded only once. An already filled buffer is sent as it stands, and
        // array() returns the whole backing array.
        if (this.configModule.buffer == null) this.configModule.encode();
        return this.configModule.buffer.array();
    }

    /**
     * 连接进入 READY_TO_WORK 状态时调用
     */
    private void onReady() {

    }

    /**
     * 启动音频流
     */
    public void startStream() {
        // Does nothing after TERMINATED, because the connection is then null.
        if (this.connection != null) this.connection.connect();
    }

    /**
     * 停止音频流
     */
    public void stopStream() {
        if (this.connection != null) this.connection.disconnect();
    }

    @Override
    public boolean onRead(SockInput tx) throws SReadInterruptException, IOException {
        if (tx.read(this.lengthHeader, 0, this.lengthHeader.length) <= 0)
            throw new SocketIOReadingException("NStreamAudioConnection readResult < 0 ");
        int datalen = ByteReader.readIntBigEndian(this.lengthHeader, 0);

        // The length is big-endian. Values below 0 or above 2,097,152 throw and end the read.
        if (datalen < 0 || datalen > this.audioBuffer.length)
            throw new SocketIOReadingException("NStreamAudioConnection datalenReadLen < 0 ");

        // A zero-length frame is accepted and returns true without calling the listener.
        if (datalen > 0) {
            if (tx.read(this.audioBuffer, 0, datalen) == -1) throw new SocketIOReadingException("NStreamAudioConnection bufferResult < 0 ");
            if (this.dataListener != null) this.dataListener.onData(this.audioBuffer, datalen);
        }

        return true;
    }

    @Override
    public void onError(int code, String reason, Exception e) {

    }

    /**
     * 设置状态监听器
     *
     * @param stateListener 状态监听器
     */
    public void setStateListener(SockStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * 设置音频数据监听器
     *
     * @param dataListener 音频数据监听器
     */
    public void setDataListener(AudioStreamClient.AudioDataListener dataListener) {
        this.dataListener = dataListener;
    }

    /**
     * 检查连接是否处于活动状态
     *
     * @return 如果连接处于活动状态返回true，否则返回false
     */
    public boolean isConnected() {
        return this.connection != null && this.connection.isConnected();
    }

    @Override
    public void onConnStateChanged(SockConnState sockConnState) {
        switch (sockConnState) {
            case READY_TO_WORK:
                this.onReady();
                break;

            case CLOSING_SOCKET:
                if (this.mainHandler != null) this.mainHandler.removeCallbacksAndMessages(null);
                break;

            case TERMINATED:
                // Nulling under the lock turns startStream, stopStream and isConnected into no-ops
                // or false from then on.
                synchronized (this) {
                    this.connection = null;
                }
                break;
        }

        // The listener is told only after the local handling above has run.
        if (this.stateListener != null) // bridge to state-listener
            this.stateListener.onConnStateChanged(sockConnState);
    }
}
