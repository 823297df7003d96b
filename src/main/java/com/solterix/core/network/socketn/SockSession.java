package com.solterix.core.network.socketn;

/**
 * 会话：持有当前的连接，attach 时打开到会话地址的连接
 */
public abstract class SockSession {
    protected String host;
    protected int port;
    private SockConnection connection;

    public void reset() {
        close();
    }

    public void attach(SockConnection connection) {
        this.connection = connection;
        if (!connection.isConnected()) connection.open(host, port);
    }

    public void close() {
        if (connection != null) connection.close();
        connection = null;
    }

    public boolean isConnected() {
        return connection != null && connection.isConnected();
    }
}
