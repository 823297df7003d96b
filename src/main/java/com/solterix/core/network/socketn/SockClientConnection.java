package com.solterix.core.network.socketn;

/**
 * 用 SockClient 实现的连接：握手包、线程名和数据处理都在构造时给定
 */
public class SockClientConnection implements SockConnection {
    private final InitPackets packets;
    private final String name;
    private final SockDataHandler handler;
    private SockClient client;

    public SockClientConnection(InitPackets packets, String name, SockDataHandler handler) {
        this.packets = packets;
        this.name = name;
        this.handler = handler;
    }

    @Override
    public void open(String host, int port) {
        close();
        client = new SockClient(host, port, 0, packets, name, handler);
        client.connect();
    }

    @Override
    public void close() {
        if (client != null) {
            client.disconnect();
            client = null;
        }
    }

    @Override
    public boolean isConnected() {
        return client != null && client.isConnected();
    }
}
