package com.mitevex.components.streamplayer.connection;

import android.util.Log;

import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.core.network.socketn.SockClient;
import com.solterix.core.network.socketn.SockPacketHandler;
import com.solterix.core.network.socketn.SockStateListener;
import com.mitevex.plugin.IpAddressUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * Frames are a 4-byte big-endian length, a 2-byte type, then content. The length counts the type
 * and the content.
 */
public class InputStreamClient extends SockPacketHandler {
    private SockClient connection;
    private DataReceiver dataReceiver;


    public InputStreamClient(String host, String bindIP) {
        super();

        this.connection = new SockClient(host, 12400, 0);
        // The handshake sends the bind IP bytes first, then a type-275 header with no content.
        this.connection.setHandshake(
                IpAddressUtil.toIpBytes(bindIP),
                this.buildHeaderPacket((short) 275)
        );
        this.connection.setName("streamInputChannel");
        this.connection.setDataHandler(this);
    }

    private byte[] buildHeaderPacket(short mode) {
        return this.buildPacket(mode, null);
    }

    /**
     * Null content gives 6 bytes with length 2. A 10-byte content gives 16 bytes with length 12.
     */
    private byte[] buildPacket(short mode, byte[] content) {
        int dataLen = (content == null ? 0 : content.length);
        ByteBuffer buffer = ByteBuffer.allocate(4 + 2 + dataLen);

        // 长度(4字节) + 类型(2字节) + 内容
        buffer.putInt(dataLen + 2);
        buffer.putShort(mode);
        if (dataLen > 0) buffer.put(content);

        return buffer.array();
    }

    public static class PacketBuilder {
        public static byte[] buildStatusPacket() {
            ByteBuffer buffer = ByteBuffer.allocate(4 + 2);
            buffer.putInt(2);
            buffer.putShort((short) 0x630);

            return buffer.array();
        }

        /**
         * Length 10 covers the type and the two ints, so the packet is 14 bytes in all.
         */
        public static byte[] buildPairPacket(int x, int y) {
            ByteBuffer buffer = ByteBuffer.allocate(4 + 2 + 8);
            buffer.putInt(2 + 8);
            buffer.putShort((short) 0x650);
            buffer.putInt(x);
            buffer.putInt(y);

            return buffer.array();
        }

        /**
         * The text is sent as UTF-8. An empty or null string returns null, and sendBytes then
         * sends nothing.
         */
        public static byte[] buildTextPacket(String data) {
            byte[] finalData = null;
            if (!CommonUtils.isNullOrEmpty(data)) {
                byte[] contentData = null;
                try {
                    contentData = data.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                if (contentData != null) {
                    ByteBuffer buffer = ByteBuffer.allocate(4 + 2 + contentData.length);
                    buffer.putInt(2 + contentData.length);
                    buffer.putShort((short) 0x610);
                    buffer.put(contentData);

                    finalData = buffer.array();
                }
            }

            return finalData;
        }

        public static byte[] buildHeartbeatPacket() {
            ByteBuffer buffer = ByteBuffer.allocate(4 + 2);
            buffer.putInt(2);
            buffer.putShort((short) 0x620);

            return buffer.array();
        }
    }

    public void sendStatusRequest() {
        this.sendBytes(PacketBuilder.buildStatusPacket());
    }

    public void sendHeartbeatRequest() {
        this.sendBytes(PacketBuilder.buildHeartbeatPacket());
    }

    public void sendIntPair(int x, int y) {
        this.sendBytes(PacketBuilder.buildPairPacket(x, y));
    }

    @Override
    public void onError(int errid, String errMsg, Exception e) {

    }


    public void setStateListener(SockStateListener stateListener) {
        this.connection.setStateListener(stateListener);
    }

    public void setDataReceiver(DataReceiver receiver) {
        this.dataReceiver = receiver;
    }

    /**
     * 发送文本
     *
     * @param msg 输入的消息
     */
    public void sendText(String msg) {
        this.sendBytes(PacketBuilder.buildTextPacket(msg));
    }

    /**
     * 发送字节信息
     *
     * @param bytes byte-packet
     */
    public void sendBytes(byte[] bytes) {
        // Null or empty packets are dropped. The exit log is written in both cases.
        if (bytes != null && bytes.length > 0) {
            Log.d("ScriptEditor|7702", "NStreamInputConn#input||data");
            this.connection.send(bytes, "", null);
        }
        Log.d("ScriptEditor|7702", "NStreamInputConn#input||exit");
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
    public boolean onPacket(byte[] body, int bodyLen) {
        // Without a receiver the packet is dropped, yet true is still returned.
        if (this.dataReceiver != null)
            this.dataReceiver.onSocketReceivedData(body, bodyLen);
        return true;
    }

    /**
     * 启动Socket
     */
    public void start() {
        this.connection.connect();
    }

    /**
     * 停掉Socket
     */
    public void stop() {
        this.connection.disconnect();
    }
}
