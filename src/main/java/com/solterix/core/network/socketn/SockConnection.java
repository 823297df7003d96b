package com.solterix.core.network.socketn;

/**
 * 挂到 SockSession 上的一条连接
 */
public interface SockConnection {
    void open(String host, int port);

    void close();

    boolean isConnected();
}
