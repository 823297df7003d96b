/*
 * Receives framed binary messages from a ScreenStreamClient and dispatches them on a big-endian
 * 16-bit type: video frames become MediaPackets, while the other known types become numeric
 * listener events. Packets go to the inner DecodeWorker, either directly on the delivering thread
 * or through a BlockingConsumer queue when the config is async. The worker rebuilds its codec on
 * every type-7 (SPS/PPS) packet, may block until restart() reports a resize, and then feeds
 * frames, optionally folding timings into periodic stats text. open() creates the connection,
 * close() tears down the connection plus the queue or codec, and restart() either wakes a resize
 * wait or runs close() then open().
 */
package com.mitevex.components.streamplayer.gsplayer.channels;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.solterix.core.common.log.Logger;
import com.solterix.core.network.socketn.SockConnState;
import com.solterix.core.network.socketn.SockStateListener;
import com.mitevex.components.streamplayer.connection.ScreenStreamClient;
import com.mitevex.components.streamplayer.content.BlockingConsumer;
import com.mitevex.components.streamplayer.content.H264Parser;
import com.mitevex.components.streamplayer.content.StreamInfo;
import com.mitevex.components.streamplayer.content.VideoDecoder;
import com.mitevex.components.streamplayer.gsplayer.BasePlayer;
import com.mitevex.components.streamplayer.gsplayer.ControlMessage;
import com.mitevex.components.streamplayer.gsplayer.GSCodecFFMpeg;
import com.mitevex.components.streamplayer.gsplayer.GSConfig;
import com.mitevex.components.streamplayer.gsplayer.GSPlayer;
import com.mitevex.components.streamplayer.gsplayer.GSState;
import com.mitevex.components.streamplayer.gsplayer.IntComparator;
import com.mitevex.components.streamplayer.gsplayer.MediaCodecDecoder;
import com.mitevex.components.streamplayer.gsplayer.MediaPacket;
import com.mitevex.components.streamplayer.gsplayer.PlayerCommands;
import com.mitevex.plugin.ByteReader;
import com.mitevex.plugin.module.ProgressInfo;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class StreamPlayer extends BasePlayer implements SockStateListener, ScreenStreamClient.FrameListener {

    /**
     * Created lazily in open() and set to null in close(); getState reports IDLE while it is null.
     */
    private ScreenStreamClient connection;
    /**
     * Static, so the value is per thread and shared by all instances.
     */
    private static ThreadLocal<Long> threadSequence = new ThreadLocal<>();
    private DecodeWorker decoder;
    /**
     * Used only in async mode and always accessed under this object's monitor.
     */
    private BlockingConsumer<MediaPacket> frameQueue = null;
    /**
     * Set by close() in async mode, so frames that arrive late do not start a new queue; cleared
     * by open().
     */
    private boolean closed;
    /**
     * Written on the frame-receiving thread and read by reportStats on the decode thread.
     */
    private H264Parser.SpsInfo resolution;
    /**
     * Accumulates the current stats interval; it is set to null after each report and recreated on
     * the next frame.
     */
    private DecodeStats stats;
    private String statsInfo;
    private PlayerCommands.OrientationChecker orientationChecker;

    public StreamPlayer(GSPlayer player) {
        super(player);

        this.decoder = new DecodeWorker();
    }

    /**
     * close() already holds this monitor when it calls this method, and the re-entry is allowed
     * because Java monitors are reentrant.
     */
    private void drainQueue() {
        synchronized (this) {
            if (frameQueue != null && frameQueue.isRunning()) {
                Logger.debug("exitsqe","11");
                // Hands the queue 5 and stopWorker as a callback; BlockingConsumer decides how
                // they are used.
                frameQueue.stop(5, this::stopWorker);
                Logger.debug("exitsqe","21");
            }
        }
    }

    private void stopWorker() {
        this.getWorker().stopCodec();
    }

    /**
     * In sync mode the frame is decoded on the connection's callback thread, which can then block
     * inside waitForResize.
     */
    private void dispatchFrame(MediaPacket packet) {
        if (isMultiThread()) {
            synchronized (this) {
                if (closed)
                    return;

                // A queue stopped by close() is replaced by a new one.
                if (frameQueue == null || !frameQueue.isRunning()) {
                    // The queue's consumer is deliverFrame, so queued packets still reach
                    // DecodeWorker.decodeFrame.
                    frameQueue = new BlockingConsumer<>(5, StreamPlayer.this::deliverFrame);
                    frameQueue.start();
                }

                frameQueue.offer(packet);
            }
        } else {
            getWorker().decodeFrame(packet);
        }
    }

    private DecodeWorker getWorker() {
        return decoder;
    }

    /**
     * Each event's duration is added to the total matching its name, and names not listed, such as
     * "going-to-decode", are ignored. Only the receive-finished event also adds the packet size,
     * which feeds the traffic figure.
     */
    private void updateDecodeStats(MediaPacket packet, StreamInfo.Event event) {
        long duration = event.getDuration();
        event.markHandled();

        final String name = event.getName();
        switch (name) {
            case "frame_recive_over":
                stats.netTime += duration;
                stats.netBytes += packet.getSize();
                break;

            case "decode-started":
                stats.decodeDelay += duration;
                break;

            case "decode-end":
                stats.decodeTime += duration;
                break;
        }
    }

    /**
     * Adds this frame to the interval totals. Once the time since stats.startTime reaches the
     * listener's timeout, it builds the report text, caches it, and starts a new interval. Every
     * call posts event 82 with the cached text, which stays empty until the first report.
     */
    private void reportStats(MediaPacket packet, StreamInfo info) {
        if (stats == null) {
            stats = new DecodeStats();
        }

        stats.totalFrameTime += info.getDuration();
        stats.frameCount++;

        info.forEachEvent(event -> updateDecodeStats(packet, event));

        long interval = getListener().getTimeoutMillis();
        long now = System.currentTimeMillis();
        long duration = now - stats.startTime;

        StringBuilder builder = new StringBuilder();
        // Averages are totals divided by frame count, so 30 frames with netTime 600 show 20ms.
        if (duration >= interval) {
            StringBuilder statsBuilder = new StringBuilder();
            statsBuilder.append("\u914d\u7f6e\u4fe1\u606f: ");
            statsBuilder.append(isHardwareDecode() ? "\u786c\u89e3" : "\u8f6f\u89e3");
            statsBuilder.append("/");
            statsBuilder.append(isMultiThread() ? "\u591a\u7ebf\u7a0b" : "\u5355\u7ebf\u7a0b");
            statsBuilder.append("\n");

            H264Parser.SpsInfo res = resolution;
            if (res != null) {
                statsBuilder.append("\u7801\u6d41\u4fe1\u606f: ");
                statsBuilder.append("h264; WxH: ");
                statsBuilder.append(res.width).append("x").append(res.height);
                statsBuilder.append("\n");
            }

            statsBuilder.append("\n").append("\u5f53\u524d\u5e73\u5747\u5e27\u6570: ").append("\n");

            float count = Math.max(1f, stats.frameCount * 1f);
            statsBuilder.append("\t\t").append("\u7f51\u7edc\u8017\u65f6\uff1a").append((int) (stats.netTime / count)).append("ms").append("\n")
                    .append("\t\t").append("\u89e3\u7801\u5ef6\u8fdf\uff1a").append((int) (stats.decodeDelay / count)).append("ms").append("\n")
                    .append("\t\t").append("\u89e3\u7801\u8017\u65f6\uff1a").append((int) (stats.decodeTime / count)).append("ms")
                    .append("\n").append("\n").append("\u5176\u4ed6\u4fe1\u606f: ").append("\n");

            // Traffic is bytes per second: 3,000,000 bytes over 2000 ms gives 1,500,000, formatted
            // as "1.43MB/s". FPS divides frame count by summed milliseconds, so 30 frames
            // totalling 1000 ms gives 30; a zero total yields float infinity, which the int cast
            // turns into Integer.MAX_VALUE.
            statsBuilder.append("\t\t").append("\u7f51\u7edc\u6d41\u91cf\uff1a").append(ByteSizeFormat.formatSize((int) (stats.netBytes * 1000f / duration))).append("/s").append("\n")
                    .append("\t\t").append("FPS-(\u6574\u4f53\u901f\u5ea6)\uff1a").append((int) (1000f * count / stats.totalFrameTime)).append("\n")
                    .append("\t\t").append("FPS-(\u6700\u5927\u89e3\u7801\u901f\u5ea6)\uff1a").append((int) (1000f * count / stats.decodeTime)).append("\n")
                    .append("\t\t").append("FPS\u66f4\u65b0\u95f4\u9694\uff1a").append(interval).append("ms").append("\n");

            // A null here makes the next call create a DecodeStats with a fresh startTime.
            stats = null;

            statsInfo = statsBuilder.toString();
        }

        if (statsInfo != null)
            builder.append(statsInfo);

        Bundle bundle = new Bundle();
        bundle.putString("info", builder.toString());
        getListener().notifyEventWithData(82, bundle);
    }

    /**
     * Returns false only when decodeFrame was interrupted while waiting for a resize.
     */
    private boolean deliverFrame(MediaPacket packet) {
        return this.getWorker().decodeFrame(packet);
    }

    /**
     * The first call on a thread stores 1 in the ThreadLocal and returns it.
     */
    private long nextSequence() {
        if (threadSequence.get() == null) {
            threadSequence.set(1L);
            return 1;
        }

        return threadSequence.get() + 1;
    }

    /**
     * Used only to label the stats report.
     */
    private boolean isHardwareDecode() {
        return getListener().getConfig().getType() == GSConfig.VideoCodecType.MEDIACODEC;
    }

    @Override
    public void open() {
        // Frames are accepted again after a close(), e.g. through restart().
        synchronized (this) {
            closed = false;
        }
        if (connection == null) {
            GSConfig config = getListener().getConfig();
            connection = new ScreenStreamClient(config.getUrl(), config.getReferer(), config.getUserAgent(),config.getModule());
            connection.sendText("Thread-Yp-Player-Stream");
            connection.setStateListener(this);
            connection.setFrameListener(this);
        }
        connection.stopStream();
    }

    /**
     * Does nothing before open() or after close().
     */
    public void setSurfaceSize(int width, int height) {
        if (connection != null) {
            connection.sendPixelSize(width, height);
        }
    }

    public void sendTouchEvent(MotionEvent motionEvent, float videoX, float videoY) {
        Log.d("ScriptEditor|7702",  "CStreamPlayer#sendTouchEvent||enter");
        if (motionEvent!=null&&connection != null) {
            connection.sendTouchEvent(motionEvent, videoX, videoY);
            Log.d("ScriptEditor|7702",  "CStreamPlayer#sendTouchEvent||exit");
        }else{
            Log.d("ScriptEditor|7702",  "CStreamPlayer#sendTouchEvent||enter-interrupt");
        }
    }

    public void setOrientationChecker(PlayerCommands.OrientationChecker checker) {
        this.orientationChecker = checker;
    }

    public void onEventReceived(ControlMessage message) {

    }

    @Override
    public void onFrame(byte[] buffer, int length, StreamInfo info) {
        // At least two bytes are needed for the type, and length must fit inside the buffer.
        if (buffer == null || length < 2 || length > buffer.length) {
            return;
        }
        short type = ByteReader.readShortBigEndian(buffer, 0);
        switch (type) {
            case 769:
                // video frame: NAL type at offset 2, payload after a 12-byte header
                if (length < 12 + 5) {
                    break;
                }
                int payload = H264Parser.readLengthField(buffer, 2);
                byte[] data = new byte[length - 12];
                System.arraycopy(buffer, 12, data, 0, data.length);
                MediaPacket packet = new MediaPacket(data, payload);
                packet.setFlags(data[4]);

                // A type-7 payload holds the SPS followed by the PPS, split at the next NAL start.
                // For example, 30 bytes with the next NAL at 14 give a 14-byte SPS and a 16-byte
                // PPS.
                if (payload == 7) {
                    int pps = H264Parser.findNextNalOffset(data, 0, data.length);
                    // An offset of 0, or one past the end, means no split point was found, so the
                    // packet is dropped.
                    if (pps <= 0 || pps > data.length) {
                        break;
                    }
                    byte[] sps = new byte[pps];
                    byte[] pp = new byte[data.length - pps];
                    System.arraycopy(data, 0, sps, 0, pps);
                    System.arraycopy(data, pps, pp, 0, data.length - pps);

                    H264Parser.SpsInfo res = H264Parser.parseSps(sps, sps.length);
                    if (res != null) {
                        this.resolution = res;
                        packet.setExtraHeader(sps);
                        packet.setExtraTrailer(pp);
                        packet.setFormat(res);
                    } else {
                        // An unparseable SPS throws out of onFrame into the connection code that
                        // called it.
                        throw new NullPointerException("resolution from sps&pps is null");
                    }
                } else if (payload != 1 &&
                        payload != 5) {
                    break;
                }

                // Records the time before the packet is queued, so later event durations include
                // any wait in the queue.
                info.addEvent("going-to-decode");

                packet.setInfo(info);
                packet.setTimestamp(nextSequence());
                dispatchFrame(packet);
                break;
            case 524:
                getListener().notifyEvent(15);
                break;

            case 525:
                // The progress data starts after the two type bytes.
                ProgressInfo progress = ProgressInfo.parse(buffer, 2, length - 2);
                Bundle bundle = new Bundle();
                bundle.putInt("step", progress.step);
                bundle.putInt("process", progress.process);
                getListener().notifyEventWithData(14, bundle);
                break;
        }
    }

    @Override
    public void close() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }

        // closed is set before draining, under the same monitor that dispatchFrame uses, so a
        // frame that races with close() cannot start a new queue.
        if (isMultiThread()) {
            synchronized (this) {
                closed = true;
                drainQueue();
            }
        } else {
            getWorker().stopCodec();
        }
    }

    /**
     * Read from the config on every call, so each call follows whichever mode the config reports
     * at that time.
     */
    private boolean isMultiThread() {
        return getListener().getConfig().isAsync();
    }

    @Override
    public GSState getState() {
        if (connection == null) {
            return GSState.IDLE;
        }

        return connection.isConnected() ? GSState.OPENED : GSState.CLOSED;
    }

    /**
     * notifyResized returns true only when a decoder was actually blocked waiting; otherwise a
     * full reconnect follows with a new connection.
     */
    public void restart() {
        // wake a decoder waiting for a resize, otherwise reconnect
        if (!getWorker().notifyResized()) {
            close();
            open();
        }
    }

    @Override
    public void onConnStateChanged(SockConnState state) {
        switch (state) {
            case DISCONNECTED:
                getListener().notifyEvent(6);
                break;

            case TIMEOUT_READ:
            case TIMEOUT_CONN:
                getListener().notifyEvent(1);
                break;

            case ERROR:
                getListener().notifyEvent(2);
                break;

            case CONNECTTED:
                getListener().notifyEvent(3);
                break;

            case CONNECTTING:
                getListener().notifyEvent(4);
                break;

            case RECONNECTING:
                getListener().notifyEvent(5);
                break;

            case TERMINATED:
                getListener().notifyEvent(10);
                break;

            default:
                break;
        }
    }

    /**
     * Holds codec state under its own monitor, since synchronized(this) here means the worker. The
     * resize handshake uses a separate ReentrantLock and Condition, so restart() can signal a
     * decodeFrame that is still holding the monitor.
     */
    private class DecodeWorker {
        private Lock lock;
        private VideoDecoder codec;
        private boolean running;
        private byte[] sps;
        private byte[] pps;
        private boolean waitingResize;
        private Condition resizeCondition;
        private H264Parser.SpsInfo videoSize;
        private boolean pendingStart;

        DecodeWorker() {
            this.lock = new ReentrantLock();
            this.resizeCondition = lock.newCondition();
        }

        /**
         * A resize is needed when width-vs-height ordering differs between the view and the
         * stream. For example, a 1080x1920 view and a 1920x1080 stream need one. An orientation
         * checker, when set, decides instead.
         */
        private boolean needsResize(int width, int height) {
            if (orientationChecker != null) {
                return orientationChecker.isMismatch(width, height);
            }
            // The resize decision compares the result of comparing the listener's width and height
            // with the result for the stream's width and height.
            int A = IntComparator.compare(getListener().getWidth(), getListener().getHeight());
            int B = IntComparator.compare(width, height);
            return A != B;
        }

        /**
         * Always builds a new codec; from decodeFrame this re-enters the monitor it already holds.
         */
        private void startCodec() {
            synchronized (this) {
                running = true;
                codec = createCodec();
                codec.start();
            }
        }

        /**
         * Posts event 11 with the stream size, then waits until notifyResized clears
         * waitingResize. The 5-second timeout only re-checks the flag, so the wait ends only on a
         * signal or an interrupt, which propagates to decodeFrame.
         */
        private void waitForResize(int width, int height) throws InterruptedException {
            Lock lock = this.lock;
            Condition condition = this.resizeCondition;
            try {
                lock.lockInterruptibly();
                waitingResize = true;

                Bundle bundle = new Bundle();
                bundle.putInt("width", width);
                bundle.putInt("height", height);
                getListener().notifyEventWithData(11, bundle);

                while (waitingResize) {
                    condition.await(5, TimeUnit.SECONDS);
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * Returns true only if a waiter was flagged, in which case it clears the flag and signals
         * one waiter. restart() reads false as a request to reconnect.
         */
        private boolean notifyResized() {
            Lock lock = this.lock;
            Condition condition = this.resizeCondition;
            try {
                lock.lockInterruptibly();
                if (!waitingResize) {
                    return false;
                }
                waitingResize = false;
                condition.signal();
            } catch (InterruptedException e) {
                e.printStackTrace();
                return false;
            } finally {
                lock.unlock();
            }
            return true;
        }

        /**
         * FFmpeg is used only when it is configured and GSCodecFFMpeg.LOADED is true; every other
         * case uses MediaCodecDecoder.
         */
        private VideoDecoder createCodec() {
            return getListener().getConfig().getType() == GSConfig.VideoCodecType.FFMPEG && GSCodecFFMpeg.LOADED ?
                    new GSCodecFFMpeg() :
                    new MediaCodecDecoder();
        }

        /**
         * running is cleared even when there is no codec, but sps, pps and videoSize are reset
         * only when a codec existed.
         */
        public void stopCodec() {
            synchronized (this) {
                running = false;
                if (codec != null) {
                    codec.stop();
                    codec = null;

                    pps = sps = null;
                    videoSize = null;
                }
            }
        }

        /**
         * A type-7 packet replaces the codec and configures it. Other packets are fed only while
         * running, so frames before the first SPS or after stopCodec are skipped but still return
         * true. pendingStart makes the first frame fed after a configuration send event 12 exactly
         * once.
         */
        public boolean decodeFrame(MediaPacket packet) {
            synchronized (this) {
                if (packet.getType() == 7) {
                    stopCodec();
                    startCodec();
                    pendingStart = true;

                    sps = packet.getExtraHeader();
                    pps = packet.getExtraTrailer();
                    videoSize = packet.getFormat();

                    if (needsResize(videoSize.width, videoSize.height)) {
                        try {
                            waitForResize(videoSize.width, videoSize.height);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return false;
                        }
                    }

                    // The surface is read after any resize wait, so it is the listener's surface
                    // at that moment.
                    codec.setSurface(getListener().getSurface());
                    codec.feedFrame(sps, pps, videoSize, true);
                } else {
                    if (running) {
                        StreamInfo info = packet.getInfo();

                        info.addEvent("decode-started");

                        codec.feed(packet.getData(), packet.getType());

                        info.addEvent("decode-end");

                        // Stats are collected only when the config enables them.
                        if (getListener().getConfig().isEnabled()) {
                            reportStats(packet, info);
                        }

                        if (pendingStart) {
                            pendingStart = false;
                            getListener().notifyEvent(12);
                        }
                    }
                }
            }
            return true;
        }
    }

    private static class DecodeStats {
        /**
         * Marks the start of the interval; reportStats compares it with the current time and the
         * listener's timeout.
         */
        final long startTime;

        /**
         * Millisecond sums of event durations, except netBytes and frameCount, which are plain
         * counts.
         */
        long netTime;
        long netBytes;
        long decodeDelay;
        long decodeTime;
        long frameCount;

        long totalFrameTime;

        DecodeStats() {
            this.startTime = System.currentTimeMillis();
        }
    }
}
