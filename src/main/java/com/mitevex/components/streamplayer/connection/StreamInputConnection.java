/*
 * Frames and sends input packets (text, size, ready, stop) to the stream server over a SockClient,
 * and turns incoming packets into numbered events for a listener. Every outgoing packet uses the
 * same layout: a 4-byte big-endian length, then a 2-byte type, then the payload. The length counts
 * the type and payload but not itself. The constructor only configures the socket, so start must
 * run before anything is sent or received, and stop disconnects it. Incoming packets reach
 * onPacket, which dispatches on the leading type and passes events to the listener set by
 * setListener.
 */
package com.mitevex.components.streamplayer.connection;

import android.os.Bundle;
import android.util.Log;

import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.core.common.log.Logger;
import com.solterix.core.network.socketn.SockClient;
import com.solterix.core.network.socketn.SockPacketHandler;
import com.mitevex.components.streamplayer.content.StreamEventListener;
import com.mitevex.plugin.ByteReader;
import com.mitevex.plugin.IpAddressUtil;
import com.solterix.plugin.module.ClipModule;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * 串流输入信道。
 */
public class StreamInputConnection extends SockPacketHandler
{
    /**
     * Created in the constructor and used by start, stop and sendData, so every packet goes
     * through this one client.
     */
    private SockClient socket;
    private StreamEventListener listener;

    public static class Packets
    {
        /**
         * 创建文本Socket包。
         *
         * @param text 文本
         * @return Socket包数据
         */
        public static byte[] buildTextPacket(String text) {
            if (!CommonUtils.isNullOrEmpty(text)) {
                byte[] byteArr = null;
                try { byteArr = text.getBytes("UTF-8"); } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (byteArr != null) {
                    // The buffer is 6 header bytes plus the payload; for "hi" it is 2 UTF-8 bytes,
                    // so the buffer is 8 bytes long.
                    int packetLength = 6 + byteArr.length;
                    ByteBuffer buffer = ByteBuffer.allocate(packetLength);
                    // For "hi" this field is 4, the 2-byte type plus the 2 payload bytes.
                    buffer.putInt(2 + byteArr.length);
                    buffer.putShort((short) 1552);
                    buffer.put(byteArr);
                    return buffer.array();
                }
            }
            // Null comes back for null or empty text, or if encoding fails; sendData ignores null,
            // so nothing is sent in those cases.
            return null;
        }

        public static byte[] buildSizePacket(int width, int height) {
            // The payload is 8 bytes, width then height, each a big-endian int because that is
            // ByteBuffer's default order.
            ByteBuffer buffer = ByteBuffer.allocate(6 + 8);
            buffer.putInt(2 + 8);
            buffer.putShort((short) 1616);
            buffer.putInt(width);
            buffer.putInt(height);
            return buffer.array();
        }

        public static byte[] buildReadyPacket() {
            ByteBuffer buffer = ByteBuffer.allocate(6);
            buffer.putInt(2);
            buffer.putShort((short) 1584);
            return buffer.array();
        }
        public static byte[] buildStopPacket() {
            ByteBuffer buffer = ByteBuffer.allocate(6);
            buffer.putInt(2);
            buffer.putShort((short) 1568);
            return buffer.array();
        }
    }

    public StreamInputConnection(String address, String sessionId) {
        socket = new SockClient(address, 12400, 0);
        byte[] sessionIdBytes = IpAddressUtil.toIpBytes(sessionId);
        // The handshake carries the converted session id bytes and a 6-byte packet of type 275
        // with no payload.
        socket.setHandshake(sessionIdBytes, buildEmptyPacket((short) 275));
        socket.setName("streamInputChannel");
        socket.setDataHandler(this);
    }

    public void sendData(byte[] data) {
        // A null or zero-length array is skipped without error.
        if (data != null && data.length > 0) {
            Log.d("ScriptEditor|7702", "NStreamInputConn#input||data");
            socket.send(data, "", null);
        }
        Log.d("ScriptEditor|7702", "NStreamInputConn#input||exit");
    }

    public void start() {
        socket.connect();
    }

    public void stop() {
        socket.disconnect();
    }

    public void setListener(StreamEventListener listener) {
        this.listener = listener;
    }

    public void sendText(String text) { sendData(Packets.buildTextPacket(text)); }
    public void sendSize(int width, int height) { sendData(Packets.buildSizePacket(width, height)); }
    public void sendReady() { sendData(Packets.buildReadyPacket()); }
    public void sendStop() { sendData(Packets.buildStopPacket()); }

    @Override public void onError(int i, String msg, Exception e) { }
    /**
     * The data begins with the 2-byte type, so payloadLength is what follows it. Types 1537 and
     * 1538 become events 10 and 11. Type 283 becomes event 12 carrying the clip text. Other types
     * are ignored, and true is always returned.
     */
    @Override public boolean onPacket(byte[] data, int len)
    {
        int packetType = ByteReader.readShortBigEndian(data, 0);
        int payloadLength = len - 2;
        Logger.debug("streamInputChannel", "type : " + packetType);
        switch (packetType)
        {
            case 1537:
                notifyEvent(10, null);
                break;
            case 1538:
                notifyEvent(11, null);
                break;
            case 283:
                // The clip is parsed from the bytes after the type, starting at offset 2.
                ClipModule response = new ClipModule(data,
                        2,
                        payloadLength);
                Bundle bundle = new Bundle();
                bundle.putString("asclipboard", response.clip);
                notifyEvent(12, bundle);
                break;
        }
        return true;
    }

    private byte[] buildEmptyPacket(short type) { return buildPacket(type, null); }
    private byte[] buildPacket(short type, byte[] content) {
        // A null content gives a 6-byte packet whose length field is 2.
        int packetLength = content == null ? 6 : 6 + content.length;
        ByteBuffer buffer = ByteBuffer.allocate(packetLength);
        buffer.putInt(content == null ? 2 : 2 + content.length);
        buffer.putShort(type);
        if (content != null && content.length > 0) buffer.put(content);
        return buffer.array();
    }

    private void notifyEvent(int code, Bundle bundle) {
        // Events are dropped while no listener is set.
        if (listener != null) listener.onStreamEvent(code, bundle);
    }
}
