package com.mitevex.components.streamplayer.connection;

/**
 * 数据接收接口
 */
public interface DataReceiver {
    /**
     * Only the first size bytes of data are valid.
     */
    void onSocketReceivedData(byte[] data, int size);
}
