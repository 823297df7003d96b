/*
 * Holds one frame's bytes with its type and size; stream info, the parsed SPS format and extra
 * header and trailer bytes are attached afterwards through setters.
 */
package com.mitevex.components.streamplayer.gsplayer;

import com.mitevex.components.streamplayer.content.H264Parser;
import com.mitevex.components.streamplayer.content.StreamInfo;

/**
 * 视频帧数据包
 */
public class MediaPacket {

    private long timestamp;
    private long size;
    private byte flags;
    private StreamInfo info;
    private byte[] data;

    /**
     * Null until setFormat is called, as are info, extraHeader and extraTrailer until their
     * setters run.
     */
    private H264Parser.SpsInfo format;
    private byte[] extraHeader;
    private byte[] extraTrailer;
    private boolean keyFrame = false;


    private int type;

    /**
     * size is data.length taken at construction, and a null array throws NullPointerException
     * here. The array is stored without copying, so the caller and this packet share the same
     * bytes.
     */
    public MediaPacket(byte[] data, int type) {
        this.data = data;
        this.type = type;
        this.size = data.length;
    }



    public StreamInfo getInfo() {
        return info;
    }

    public void setFlags(byte flags) {
        this.flags = flags;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setInfo(StreamInfo info) {
        this.info = info;
    }

    public void setFormat(H264Parser.SpsInfo format) {
        this.format = format;
    }

    public void setExtraHeader(byte[] extraHeader) {
        this.extraHeader = extraHeader;
    }

    public long getSize() {
        return size;
    }

    public void setExtraTrailer(byte[] extraTrailer) {
        this.extraTrailer = extraTrailer;
    }

    public byte[] getExtraHeader() {
        return extraHeader;
    }

    public byte[] getExtraTrailer() {
        return extraTrailer;
    }

    public H264Parser.SpsInfo getFormat() {
        return format;
    }

    public byte[] getData() {
        return data;
    }

    public int getType() {
        return type;
    }
}
