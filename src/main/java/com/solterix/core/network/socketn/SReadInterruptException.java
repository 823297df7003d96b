package com.solterix.core.network.socketn;

/**
 * 读取过程中连接被主动关闭
 */
public class SReadInterruptException extends InterruptedException {
    public SReadInterruptException(String message) {
        super(message);
    }
}
