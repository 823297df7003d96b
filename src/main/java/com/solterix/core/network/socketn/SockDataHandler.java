package com.solterix.core.network.socketn;

import java.io.IOException;

/**
 * onRead 在接收线程上被循环调用，返回 false 时结束本次连接
 */
public interface SockDataHandler {
    boolean onRead(SockInput input) throws IOException, InterruptedException;

    void onError(int code, String reason, Exception e);
}
