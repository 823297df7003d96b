package com.solterix.core.network.socketn;

import java.io.IOException;

/**
 * 接收线程上的输入：read 会读满 length 字节，流结束时返回 -1
 */
public interface SockInput {
    int read(byte[] buffer, int offset, int length) throws IOException, SReadInterruptException;
}
