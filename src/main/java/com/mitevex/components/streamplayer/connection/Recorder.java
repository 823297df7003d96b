package com.mitevex.components.streamplayer.connection;

/**
 * 串流录制，播放器释放时一并释放
 */
public interface Recorder {
    void release();
}
