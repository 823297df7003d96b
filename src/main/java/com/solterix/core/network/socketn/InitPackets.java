package com.solterix.core.network.socketn;

import java.util.ArrayList;
import java.util.List;

/**
 * 连接建立后按添加顺序发送的握手包
 */
public class InitPackets {
    private final List<byte[]> packets = new ArrayList<>();

    public void add(byte[]... packets) {
        for (byte[] packet : packets) {
            if (packet != null) this.packets.add(packet);
        }
    }

    List<byte[]> getPackets() {
        return packets;
    }
}
