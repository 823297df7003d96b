package com.solterix.core.network.socketn;

import java.io.IOException;

/**
 * 读取到的数据不合法（长度错误、流已结束）
 */
public class SocketIOReadingException extends IOException {
    public SocketIOReadingException(String message) {
        super(message);
    }
}
