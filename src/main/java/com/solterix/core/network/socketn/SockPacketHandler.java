package com.solterix.core.network.socketn;

import java.io.IOException;

/**
 * 按 [4字节长度][内容] 拆包，内容交给 onPacket
 */
public abstract class SockPacketHandler implements SockDataHandler {
    private static final int MAX_PACKET_LENGTH = 2 * 1024 * 1024;

    private final byte[] lengthHeader = new byte[4];

    public abstract boolean onPacket(byte[] body, int bodyLen);

    @Override
    public boolean onRead(SockInput input) throws IOException, InterruptedException {
        if (input.read(lengthHeader, 0, 4) <= 0) throw new SocketIOReadingException("reading packet length failed");
        int length = ((lengthHeader[0] & 0xFF) << 24) | ((lengthHeader[1] & 0xFF) << 16)
                | ((lengthHeader[2] & 0xFF) << 8) | (lengthHeader[3] & 0xFF);
        if (length < 0 || length > MAX_PACKET_LENGTH) throw new SocketIOReadingException("invalid packet length " + length);

        byte[] body = new byte[length];
        if (length > 0 && input.read(body, 0, length) < 0) throw new SocketIOReadingException("reading packet body failed");
        return onPacket(body, length);
    }
}
