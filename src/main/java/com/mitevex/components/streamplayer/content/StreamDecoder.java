package com.mitevex.components.streamplayer.content;

import android.view.Surface;

import com.mitevex.components.streamplayer.gsplayer.MediaCodecDecoder;

/**
 * 视频解码：把 769 视频包（12字节包头 + Annex-B 数据）交给 MediaCodecDecoder。
 * onFrame 在调用线程上解码，enqueueFrame 放入队列由解码线程处理。
 */
public class StreamDecoder {

    public interface DecodeListener {
        void onReady();

        void onFps(int fps);

        void onSizeChanged(int width, int height);

        void onFrameRendered();
    }

    private final MediaCodecDecoder codec = new MediaCodecDecoder();
    private final BlockingConsumer<byte[]> queue = new BlockingConsumer<>(5, this::decode);
    private DecodeListener listener;
    private Surface surface;
    private H264Parser.SpsInfo videoSize;
    private long startTime;
    private long frames;
    private long bytes;

    public void setListener(DecodeListener listener) {
        this.listener = listener;
    }

    /**
     * 第一次拿到 surface 时通知 onReady
     */
    public void setSurface(Surface surface, int rotation) {
        boolean first = this.surface == null && surface != null;
        this.surface = surface;
        codec.setSurface(surface, rotation);
        if (first && listener != null) listener.onReady();
    }

    public void enqueueFrame(byte[] buffer, int naluType, int length) {
        queue.start();
        queue.offer(copyFrame(buffer, naluType, length));
    }

    public void onFrame(byte[] buffer, int naluType, int length) {
        decode(copyFrame(buffer, naluType, length));
    }

    /**
     * 第一个字节为 NAL 类型，其后为去掉包头的数据
     */
    private static byte[] copyFrame(byte[] buffer, int naluType, int length) {
        byte[] frame = new byte[length - 11];
        frame[0] = (byte) naluType;
        System.arraycopy(buffer, 12, frame, 1, length - 12);
        return frame;
    }

    private synchronized boolean decode(byte[] frame) {
        int naluType = frame[0];
        byte[] data = new byte[frame.length - 1];
        System.arraycopy(frame, 1, data, 0, data.length);
        if (startTime == 0) startTime = System.currentTimeMillis();
        bytes += frame.length;

        if (naluType == 7) {
            int pps = H264Parser.findNextNalOffset(data, 0, data.length);
            if (pps <= 0 || pps > data.length) return true;
            byte[] sps = new byte[pps];
            byte[] pp = new byte[data.length - pps];
            System.arraycopy(data, 0, sps, 0, pps);
            System.arraycopy(data, pps, pp, 0, pp.length);
            H264Parser.SpsInfo size = H264Parser.parseSps(sps, sps.length);
            if (size == null) return true;
            boolean changed = videoSize == null || videoSize.width != size.width || videoSize.height != size.height;
            videoSize = size;
            codec.feedFrame(sps, pp, size, changed);
            if (changed && listener != null) listener.onSizeChanged(size.width, size.height);
        } else if ((naluType == 1 || naluType == 5) && videoSize != null) {
            codec.feed(data, naluType);
            frames++;
            if (listener != null) {
                listener.onFrameRendered();
                long elapsed = System.currentTimeMillis() - startTime;
                if (elapsed >= 1000) listener.onFps((int) (frames * 1000 / elapsed));
            }
        }
        return true;
    }

    public synchronized String getDecodeStats() {
        long elapsed = Math.max(1, System.currentTimeMillis() - startTime);
        return "解码: " + frames + " 帧, FPS " + (frames * 1000 / elapsed);
    }

    public synchronized String getNetworkSummary() {
        long elapsed = Math.max(1, System.currentTimeMillis() - startTime);
        return "网络: " + (bytes * 1000 / elapsed) + " B/s";
    }

    public void stop() {
        queue.stop(5, null);
        codec.stop();
    }
}
