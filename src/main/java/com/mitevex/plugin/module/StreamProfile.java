package com.mitevex.plugin.module;

/**
 * 画面参数（握手时发送）：帧率、码率、宽、高，以及固定的模式和音频参数
 */
public class StreamProfile extends BaseModule {
    public int fps;
    public int bitrate;
    public int width;
    public int height;
    public int mode;
    public int sampleRate;
    public int channelCount;

    public StreamProfile(int fps, int bitrate, int width, int height) {
        this.type = 0x010A;
        // 2 + 7 × 5 = 37
        this.length = 2;
        this.fps = fps;
        this.length += 5;
        this.bitrate = bitrate;
        this.length += 5;
        this.width = width;
        this.length += 5;
        this.height = height;
        this.length += 5;
        this.mode = 1;
        this.length += 5;
        this.sampleRate = 44100;
        this.length += 5;
        this.channelCount = 2;
        this.length += 5;
    }

    @Override
    public void encode() {
        super.encode();
        writeInt((byte) 64, this.buffer, this.fps);
        writeInt((byte) 65, this.buffer, this.bitrate);
        writeInt((byte) 66, this.buffer, this.width);
        writeInt((byte) 67, this.buffer, this.height);
        writeInt((byte) 68, this.buffer, this.mode);
        writeInt((byte) 69, this.buffer, this.sampleRate);
        writeInt((byte) 70, this.buffer, this.channelCount);
    }
}
