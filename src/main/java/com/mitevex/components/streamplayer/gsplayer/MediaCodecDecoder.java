/*
 * Hardware H.264 decoding with Android MediaCodec, driven lazily from the thread that feeds NAL
 * units. No codec exists until the first handleInput. Each call checks the stop and pause
 * requests, recreates the codec when needsRecreate says so, applies a pending configuration, and
 * decodes only once both FLAG_CONFIGURATED and FLAG_RUNNING are set. configureStream and
 * setSurface only raise bits in stateFlags, and the next input acts on them. Errors clear
 * stateFlags and set FLAG_RESET, so the following frame rebuilds the codec from scratch. Output
 * buffers are rendered directly to the surface, and a frame-rate count is pushed to FpsListener
 * about once a second.
 */
package com.mitevex.components.streamplayer.gsplayer;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.solterix.core.content.debug.Debugger;
import com.mitevex.components.streamplayer.content.H264Parser.SpsInfo;
import com.mitevex.components.streamplayer.content.SdkFlags;
import com.mitevex.components.streamplayer.content.VideoDecoder;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;

public class MediaCodecDecoder implements VideoDecoder{

    /**
     * Counters of frames offered, buffers queued and buffers rendered, with derived backlog
     * figures, formatted by toString.
     */
    public static class DecodeStats {
        private long startTime;
        private long totalInputs;
        private long frames;
        private long inputs;
        private long outputs;
        private long inputMisses;
        private long outputMisses;
        private long totalOutputs;
        private double inputFps;
        private double outputFps;
        private double lossRatio;
        private DecimalFormat oneDecimal = new DecimalFormat("#.0");
        private DecimalFormat twoDecimal = new DecimalFormat("#.00");
        private long lastTime;

        DecodeStats() {
            resetCounters();
        }

        /**
         * Clears the window counters and the timer; inputMisses, outputMisses and totalOutputs
         * keep counting.
         */
        private void resetCounters() {
            frames = 0;
            inputs = 0;
            outputs = 0;
            startTime = 0;
            lastTime = 0;
            totalInputs = 0;
        }

        void countInputMiss() {
            inputMisses++;
        }

        void countOutputMiss() {
            outputMisses++;
        }

        void countInput() {
            inputs++;
            totalInputs++;
        }

        void countOutput() {
            outputs++;
            totalOutputs++;
        }

        void countFrame() {
            frames++;
        }

        /**
         * Only the first call after a reset records a time, because startTime is zero only until
         * then.
         */
        void startTimer() {
            if (startTime == 0L) {
                startTime = System.currentTimeMillis();
                lastTime = startTime;
            }
        }

        /**
         * For example, 10 frames counted with 8 input buffers obtained gives 2 pending inputs.
         */
        long getPendingInputs() {
            return frames - inputs;
        }

        long getPendingOutputs() {
            return inputs - outputs;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            // Backlog values are capped at 999, and the rate gap is clamped at zero so that output
            // running ahead of input shows 0.
            sb.append("解码: FPS(I/O): ").append(oneDecimal.format(inputFps)).append("/").append(oneDecimal.format(outputFps)).
                    append("  ||  LS(I/O/FFMPEG): ").append((int) (this.lossRatio * 100)).append("%/").append((int) (this.lossRatio * 100)).append("%/").
                    append(Math.min(999, getPendingInputs())).append("  ||  LF(R/FFMPEG): ").append(Math.max(0, (int) (inputFps - outputFps))).append("/").append(Math.min(999, getPendingOutputs())).append("\n").
                    append("内存：");
            return sb.toString();
        }
    }

    // 解码器状态位
    private static final int FLAG_RESET = 4; // 请求重新创建
    /**
     * The FLAG_ constants are single bits of stateFlags and can be combined, with FLAG_ERROR (128)
     * declared further down.
     */
    private static final int FLAG_INIT_CODEC = 1; // 请求重新配置
    private static final int FLAG_CONFIGURATED = 8;
    private static final int FLAG_RUNNING = 2;
    private static final int FLAG_REQUEST_KEY_FRAME = 16; // 请求旧的I帧
    private static final int FLAG_REQUEST_START = 32;
    private static final int FLAG_DELAY_START = 64;
    /**
     * REQUEST_ values are bits of requestFlags, a separate field, which is why REQUEST_STOP can
     * share the value 2 with FLAG_RUNNING.
     */
    private static final int REQUEST_STOP = 2;
    private static final int REQUEST_PAUSE = 1;
    private static final int CODEC_OP_RELEASE = 5;
    private static final int CODEC_OP_RESET = 4;
    private static final int CODEC_OP_CONFIGURE = 3;
    private static final int CODEC_OP_STOP = 2;
    private static final int CODEC_OP_START = 1;

    // H.264 IDR 帧的 NAL 类型
    private static final int NAL_TYPE_IDR = 5;

    private long outputCount;
    private long inputCount;
    private MediaCodec.BufferInfo bufferInfo;
    private MediaCodec codec;
    private MediaFormat format;
    /**
     * -1 means no orientation was supplied, and configureStream then skips rotation.
     */
    private int orientation = -1;
    private Surface surface;
    private SpsInfo frameSize;
    private ByteBuffer spsBuffer;
    private ByteBuffer ppsBuffer;
    /**
     * Bitmask of FLAG_ bits; zero counts as uninitialised and makes needsRecreate true.
     */
    private int stateFlags;
    private int requestFlags;

    private MediaCodecDecoder.FpsListener fpsListener;
    private final Object flagLock = new Object();
    private volatile MediaCodecDecoder.NetworkStats networkStats = new MediaCodecDecoder.NetworkStats();
    private boolean active = true;
    private String lastStatus;
    private static final int FLAG_ERROR = 128;
    private long lastStatusTime = 0L;
    private long lastFrameTime = 0L;
    private long fpsWindowStart = 0L;

    // 同一状态最多每 4 秒记录一次
    private void logStatus(String newStatus) {
        // A status that repeats is passed on at most once every 4000 ms, while a new status passes
        // at once; for example, the same text at 0, 3000 and 4500 ms is emitted at 0 and 4500.
        if (newStatus != null) {
            long currentTime = System.currentTimeMillis();
            long timeSinceLast = currentTime - this.lastStatusTime;
            boolean shouldLog = timeSinceLast > 4000L || !newStatus.equals(this.lastStatus);

            if (shouldLog) {
                this.lastStatus = newStatus;
                this.lastStatusTime = currentTime;
                this.logDebug(newStatus);
            }
        }
    }

    private boolean runCodecOp(int op) {
        // Every codec call goes through this lock, and a null codec makes every operation a no-op
        // that returns false.
        synchronized (this) {
            if (this.codec == null) {
                return false;
            } else {
                try {
                    switch (op) {
                        case CODEC_OP_START:
                            // Starting is refused until configure has succeeded, because
                            // MediaCodec throws when started while unconfigured.
                            if (this.hasFlag(FLAG_CONFIGURATED)) {
                                this.codec.start();
                                return true;
                            }
                            break;
                        case CODEC_OP_STOP:
                            this.codec.stop();
                            return true;
                        case CODEC_OP_CONFIGURE:
                            if (this.format != null && this.getSurface() != null) {
                                this.codec.configure(this.format, this.getSurface(), null, 0);
                                return true;
                            }
                            break;
                        case CODEC_OP_RESET:
                            // MediaCodec.reset exists only from API 21, so on older devices this
                            // operation returns false.
                            if (Build.VERSION.SDK_INT >= 21) {
                                this.codec.reset();
                                return true;
                            }
                            break;
                        case CODEC_OP_RELEASE:
                            this.codec.release();
                            return true;
                    }

                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    this.markError();
                    return false;
                }
            }
        }
    }

    /**
     * Only single flags have labels; a combined mask or an unlisted value such as FLAG_ERROR
     * yields the NONE text followed by the number.
     */
    private String describeFlag(int flag) {
        String s = " ～NONE～ " + flag;
        switch (flag) {
            case FLAG_INIT_CODEC:
                s = " ～解码-请求重新配置～ ";
                break;
            case FLAG_CONFIGURATED:
                s = " ～解码-配置完成～ ";
                break;
            case FLAG_RUNNING:
                s = " ～解码-进行中～ ";
                break;
            case FLAG_RESET:
                s = " ～解码-请求重新创建～ ";
                break;
            case FLAG_REQUEST_START:
                s = " ～解码-请求重新配置～ REAL ";
                break;
            case FLAG_REQUEST_KEY_FRAME:
                s = " ～解码-请求旧的I帧～ ";
                break;
            default:
                break;
        }

        return s;
    }

    private void logDebug(String info) {
        String result = "";
        Surface surfaceObj = this.getSurface();
        if (surfaceObj != null) {
            result = " SF[" + surfaceObj.hashCode() + "] ";
        }
    }

    /**
     * With a combined mask, the bits are ORed in unless all of them are already set.
     */
    private void addFlag(int flag) {
        if (!this.hasFlag(flag)) {
            this.stateFlags |= flag;
            this.logDebug(" 新增 " + this.describeFlag(flag));
        }

    }

    private long sequence = 0L;
    private long framesInWindow = 0L;
    private volatile MediaCodecDecoder.DecodeStats decodeStats = new MediaCodecDecoder.DecodeStats();
    private long lastDequeueTime = 0L;
    /**
     * -1 means the timeout has not been loaded yet; getTimeoutUs then reads it from the debugger
     * config.
     */
    private long timeoutUs = -1L;
    private boolean paused = false;
    private final Object stateLock = new Object();
    private boolean stopRequested = false;

    public MediaCodecDecoder() {
        this.bufferInfo = new MediaCodec.BufferInfo();
    }

    /**
     * Nothing happens here, because the codec is created on the first handleInput.
     */
    @Override
    public void start() {
    }

    @Override
    public void setSurface(Surface surface) {
        this.setSurface(surface, -1);
    }

    /**
     * A new, different surface requests a key frame and a restart. FLAG_INIT_CODEC is set even
     * when the surface is null, which makes the next input reconfigure the codec.
     */
    public void setSurface(Surface surface, int videoOrientation) {
        synchronized (this) {
            this.orientation = videoOrientation;
            if (surface != null) {
                if (surface != this.surface) {
                    this.addFlag(FLAG_REQUEST_KEY_FRAME);
                    this.addFlag(FLAG_REQUEST_START);
                }

                this.surface = surface;
                this.removeFlag(FLAG_DELAY_START);
                // Because removeFlag needs every bit of the mask, this clears FLAG_ERROR and
                // FLAG_REQUEST_KEY_FRAME only when both are set.
                this.removeFlag(FLAG_ERROR | FLAG_REQUEST_KEY_FRAME);
            }

            this.addFlag(FLAG_INIT_CODEC);
        }
    }

    @Override
    public void feed(byte[] frame, int nalUnitType) {
        handleInput(frame, nalUnitType);
    }

    @Override
    public void feedFrame(byte[] sps, byte[] pps, SpsInfo info, boolean changed) {
        this.configureStream(sps, pps, info, changed);
    }

    @Override
    public void stop() {
        stop2();
    }

    /**
     * Decoding happens on the caller's thread, and every state change requested elsewhere takes
     * effect here.
     */
    public void handleInput(byte[] frame, int nalUnitType) {
        this.updateTimeout();
        // Stop takes priority over pause, and pause over decoding; during a pause, the frame is
        // dropped.
        if (this.hasRequestFlag(REQUEST_STOP)) {
            this.logDebug("  执行 ～结束～ ");
            this.releaseAll();
        } else if (this.hasRequestFlag(REQUEST_PAUSE)) {
            this.logStatus(" 执行 ～暂停～ 开启 ");
            if (this.hasFlag(FLAG_RUNNING)) {
                this.logDebug(" 执行 ～暂停～ 正常执行 ");
                this.stopCodec();
            }

        } else if (!this.hasFlag(FLAG_DELAY_START)) {
            long startTime;
            if (this.needsRecreate()) {
                this.logDebug(" 执行 ～创建～ ");
                startTime = System.currentTimeMillis();
                this.createDecoder();
                this.logDebug(" 执行 ～ 创建 ～ 结束 结果： " + (this.codec != null ? "成功" : "失败") + ", 耗时：" + (System.currentTimeMillis() - startTime) + "ms");
            }

            if (this.hasFlag(FLAG_INIT_CODEC)) {
                this.logDebug(" 执行 ～请求重置配置～ ");
                this.configureFormat();
            }

            // Without a configured codec the frame is dropped and reconfiguration is requested
            // again, so every later input retries.
            if (!this.hasFlag(FLAG_CONFIGURATED)) {
                this.addFlag(FLAG_INIT_CODEC);
            } else if (this.hasFlag(FLAG_RUNNING)) {
                this.decodeFrame(frame, nalUnitType);
                // FLAG_ERROR acts as a marker that is cleared by the first non-IDR frame decoded
                // after it was raised.
                if (this.hasFlag(FLAG_ERROR) && nalUnitType != NAL_TYPE_IDR) {
                    this.removeFlag(FLAG_ERROR);

                    final MediaCodecDecoder.FpsListener fpsListener = this.fpsListener;
                }

            }
        }
    }

    /**
     * The value is cached, so a config change is seen only after timeoutUs returns to -1.
     */
    private long getTimeoutUs() {
        if (this.timeoutUs == -1L) {
            this.timeoutUs = Debugger.getInstance().getConfig().getDecodeTimeout();
        }

        return this.timeoutUs;
    }
    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;

    /**
     * Decodes one frame: it queues the NAL unit into an input buffer if one frees up within the
     * timeout, then drains and renders every output buffer that is ready. It finishes by updating
     * the one-second frame-rate window.
     */
    private void decodeFrame(byte[] nalUnit, int nalUnitType) {
        this.logStatus(" 执行 ～正常解码～  " + nalUnitType);
        if (NAL_TYPE_IDR == nalUnitType) {
            this.logDebug("执行 ～正常解码～  I FRAME ");
        }
        this.decodeStats.startTimer();
        this.decodeStats.countFrame();
        long now = System.currentTimeMillis();
        // Before API 21, MediaCodec exposes only buffer arrays, which are fetched once and then
        // indexed directly.
        if (Build.VERSION.SDK_INT < 21) {
            if (this.inputBuffers == null) {
                this.inputBuffers = this.codec.getInputBuffers();
            }

            if (this.outputBuffers == null) {
                this.outputBuffers = this.codec.getOutputBuffers();
            }
        }

        try {
            long delta = this.getTimeoutUs();
            ByteBuffer inputBuffer = null;
            this.lastDequeueTime = now;
            int inputBufferIndex = this.codec.dequeueInputBuffer(delta);//等待可用的输入缓冲区
            if (inputBufferIndex >= 0) {
                this.decodeStats.countInput();
                if (Build.VERSION.SDK_INT < 21) {
                    ((Buffer) this.inputBuffers[inputBufferIndex]).clear();
                    this.inputBuffers[inputBufferIndex].put(nalUnit, 0, nalUnit.length);
                } else {
                    inputBuffer = this.codec.getInputBuffer(inputBufferIndex);
                    if (inputBuffer != null) {
                        ((Buffer) inputBuffer).clear();
                        inputBuffer.put(nalUnit, 0, nalUnit.length);
                    }
                }

                this.codec.queueInputBuffer(inputBufferIndex, 0, nalUnit.length, delta, 0);
                ++this.inputCount;
            } else {
                this.logDebug(" 执行 ～正常解码～ 失败 错误(inputBufferIndex index < 0) 请求重置配置 ");
                this.logDebug(" 丢帧: " + this.nextSequence());
                this.decodeStats.countInputMiss();
            }

            // 非 I 帧时多等待 200
            int outputBufferIndex = this.codec.dequeueOutputBuffer(this.bufferInfo,
                    nalUnitType == NAL_TYPE_IDR ? this.getTimeoutUs() : this.getTimeoutUs() + 200L);
            if (outputBufferIndex < 0) {
                    this.decodeStats.countOutputMiss();
            }

            // The output drain renders each buffer to the surface (render = true) and keeps
            // polling until dequeue returns a negative code.
            while (outputBufferIndex >= 0) {
                ++this.outputCount;
                this.codec.releaseOutputBuffer(outputBufferIndex, true);
                outputBufferIndex = this.codec.dequeueOutputBuffer(this.bufferInfo, delta);
                this.decodeStats.countOutput();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // An IllegalStateException is handled here, while any other exception is rethrown to
            // the feeder; both mark an error first.
            if (!IllegalStateException.class.isInstance(e)) {
                this.logDebug(" 执行 ～正常解码～  未知异常 回滚到初始化状态");
                this.markError();
                throw e;
            }

            this.logDebug(" 执行 ～正常解码～  状态异常 回滚到初始化状态");
            this.markError();
        }

        now = System.currentTimeMillis();
        long cost = now - this.lastFrameTime;
        ++this.framesInWindow;
        // Rate = frames × 1000 / elapsed ms; for example, 45 frames over 1500 ms gives 30, after
        // which the window restarts.
        if (this.fpsWindowStart > 0L && now - this.fpsWindowStart >= 1000L) {
            int fps = (int) (this.framesInWindow * 1000.0F / (now - this.fpsWindowStart));
            this.logDebug("Codec nom-FPS: " + fps);
            this.framesInWindow = 0L;
            this.fpsWindowStart = now;
            if (this.fpsListener != null) {
                this.fpsListener.onFps(fps);
            }
        }

        // The first decoded frame only opens the window, so the first rate is reported no sooner
        // than 1000 ms later.
        if (this.fpsWindowStart == 0L) {
            this.fpsWindowStart = now;
        }

        this.lastFrameTime = now;
    }

    /**
     * The timeout shrinks by 100 for each queued frame beyond 2, down to 5000; for example, a
     * queue of 12 gives 9000 and a queue of 60 gives 5000.
     */
    private void updateTimeout() {
        synchronized (this) {
            int frameQueueSize = this.getFrameQueueSize();
            if (frameQueueSize > 2) {
                this.timeoutUs = Math.max(5000, 10000 - (frameQueueSize - 2) * 100);
            }
            this.logDebug("当前TS："+this.timeoutUs);
        }
    }

    private int getFrameQueueSize() {
              return 0;
    }

    /**
     * Stores the parameter sets for the next configuration and always requests one through
     * FLAG_INIT_CODEC.
     */
    public void configureStream(byte[] sps, byte[] pps, SpsInfo sizeInfo, boolean sizeChanged) {
        this.spsBuffer = ByteBuffer.wrap(sps);
        this.ppsBuffer = ByteBuffer.wrap(pps);
        if (sizeChanged) {
            // With the SDK flag on and an orientation known, orientation 1 with a landscape frame
            // gets 90, and any other orientation with a portrait frame gets 270; for example,
            // orientation 1 at 1920×1080 gives 90.
            if (SdkFlags.isEnabled() && this.orientation != -1) {
                if (this.orientation == 1) {
                    if (sizeInfo.width > sizeInfo.height) {
                        sizeInfo.extra = 90;
                    }
                } else if (sizeInfo.width < sizeInfo.height) {
                    sizeInfo.extra = 270;
                }
            }

            this.addFlag(FLAG_ERROR);
            this.addFlag(FLAG_ERROR | FLAG_REQUEST_KEY_FRAME);
        }

        this.addFlag(FLAG_INIT_CODEC);
        this.frameSize = sizeInfo;
    }

    /**
     * Bits are cleared only if every bit of the mask is currently set.
     */
    private void removeFlag(int flag) {
        if (this.hasFlag(flag)) {
            this.stateFlags &= ~flag;
            this.logDebug(" 移除 " + this.describeFlag(flag));
        }

    }

    private boolean hasRequestFlag(int flag) {
        return (this.requestFlags & flag) == flag;
    }

    /**
     * True only when all the bits in the mask are set.
     */
    private boolean hasFlag(int flag) {
        return (this.stateFlags & flag) == flag;
    }

    /**
     * Configuration needs both a frame size and the SPS/PPS pair. When either is missing, the
     * format is left partly filled and FLAG_INIT_CODEC stays set for a retry.
     */
    private void configureFormat() {
        String errMsg;
        if (this.format == null) {
            this.format = new MediaFormat();
            this.format.setString("mime", "video/avc");
            this.logDebug(" 执行 ～配置：新建format～ ");
        }

        if (this.frameSize != null) {
            errMsg = " 执行 ～配置：设置分辨率～ " + this.frameSize.width + ", " + this.frameSize.height;
            this.logDebug(errMsg);
            this.format.setInteger("width", this.frameSize.width);
            this.format.setInteger("height", this.frameSize.height);
            if (SdkFlags.isEnabled()) {
                this.format.setInteger("rotation-degrees", this.frameSize.extra);
            }

            if (this.spsBuffer != null && this.ppsBuffer != null) {
                this.logDebug(" 执行 ～配置：设置format sps pps ～ ");
                this.format.setByteBuffer("csd-0", this.spsBuffer);
                this.format.setByteBuffer("csd-1", this.ppsBuffer);
                // A running codec cannot be configured again, so it is stopped. stopCodec also
                // releases and nulls it, and a fresh instance is then created.
                if (this.hasFlag(FLAG_RUNNING)) {
                    this.logDebug(" 执行 ～配置：先停止解码器 ～ ");
                    this.stopCodec();
                    if (this.codec == null) {
                        this.createDecoder();
                    }
                }

                if (!this.hasFlag(FLAG_RUNNING)) {
                    this.logDebug(" 执行 ～配置：进行配置 ～ ");
                    this.configureCodec();
                    if (this.hasFlag(FLAG_CONFIGURATED)) {
                        this.logDebug(" 执行 ～配置：进行配置 ～ 完毕 ");
                        this.startCodec();
                        this.clearLastStatus();
                        this.applyPendingFlags();
                    }
                }

                return;
            }

            errMsg = " 执行 ～配置：设置format sps pps ～ 失败 ";
        } else {
            errMsg = " 执行 ～配置：设置分辨率～ 失败";
        }

        this.logDebug(errMsg);
    }

    private void clearLastStatus() {
        this.lastStatus = "";
    }

    /**
     * FLAG_ERROR is raised right after a start, so that the first non-IDR frame decoded clears it
     * in handleInput.
     */
    private void applyPendingFlags() {
        if (this.hasFlag(FLAG_RUNNING)) {
            this.addFlag(FLAG_ERROR);
        }

        if (this.hasFlag(FLAG_REQUEST_START) && this.fpsListener != null) {
            this.removeFlag(FLAG_REQUEST_START);
        }

    }

    private Surface getSurface() {
        return this.surface;
    }

    /**
     * The replacement is assigned under the lock before the old instance is released, and any
     * failure to release the old one is ignored.
     */
    private void createDecoder() {
        MediaCodec oldCodec = this.codec;

        try {
            synchronized (this) {
                this.codec = MediaCodec.createDecoderByType("video/avc");
            }

            this.removeFlag(FLAG_RESET);
            this.addFlag(FLAG_INIT_CODEC);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (oldCodec != null) {
            try {
                oldCodec.release();
            } catch (Exception e) {
            }
        }

    }

    /**
     * The drop counter saturates at 1,000,000 instead of growing without limit.
     */
    private long nextSequence() {
        this.sequence = Math.min(1000000L, this.sequence + 1L);
        return this.sequence;
    }

    /**
     * Clearing every state flag and then setting FLAG_RESET makes needsRecreate true for the next
     * input.
     */
    private void markError() {
        this.clearCounters();
        this.addFlag(FLAG_RESET);
    }

    private boolean needsRecreate() {
        return this.codec == null || this.stateFlags == 0 || this.hasFlag(FLAG_RESET);
    }

    /**
     * This succeeds only when a format and a surface are both present; success moves the decoder
     * from FLAG_INIT_CODEC to FLAG_CONFIGURATED.
     */
    private void configureCodec() {
        synchronized (this) {
            if (this.runCodecOp(CODEC_OP_CONFIGURE)) {
                this.logDebug(" 执行 ～ 配置Codec成功 ～ ");
                this.addFlag(FLAG_CONFIGURATED);
                this.removeFlag(FLAG_INIT_CODEC);
            } else {
                this.logDebug(" 执行 ～ 配置Codec失败 ～ ");
            }

        }
    }

    /**
     * After a successful start, the buffer array is refreshed, because the arrays belong to the
     * started codec instance.
     */
    private void startCodec() {
        synchronized (this) {
            if (this.runCodecOp(CODEC_OP_START)) {
                this.logDebug(" 执行 ～ 启动Codec成功 ～ ");
                this.inputBuffers = this.codec.getInputBuffers();
                this.addFlag(FLAG_RUNNING);
            } else {
                this.logDebug(" 执行 ～ 启动Codec失败 ～ ");
                this.inputBuffers = null;
            }

        }
    }

    /**
     * Stopping here also releases the codec and drops the reference, so the decoder has to be
     * created again before its next use.
     */
    private void stopCodec() {
        synchronized (this) {
            if (this.runCodecOp(CODEC_OP_STOP)) {
                this.logDebug(" 执行 ～ 停止Codec成功 ～ ");
                this.removeFlag(FLAG_RUNNING);
                this.codec.release();
                this.codec = null;
            } else {
                this.logDebug(" 执行 ～ 停止Codec失败 ～ ");
            }

        }
    }

    /**
     * Releases the codec only if stopping it succeeded.
     */
    private void stopSafely() {
        synchronized (this) {
            if (this.runCodecOp(CODEC_OP_STOP)) {
                this.runCodecOp(CODEC_OP_RELEASE);
                this.codec = null;
            }

        }
    }

    /**
     * Flags are cleared first, so needsRecreate becomes true even if the release fails.
     */
    private void releaseAll() {
        synchronized (this) {
            this.clearCounters();
            if (this.runCodecOp(CODEC_OP_RELEASE)) {
                this.codec = null;
            }

        }
    }

    /**
     * Resets every state flag to zero.
     */
    private void clearCounters() {
        this.stateFlags = 0;
    }

    public void stop2() {
        this.stopSafely();
    }

    private static class NetworkStats {
        private DecimalFormat format;

        private NetworkStats() {
            this.format = new DecimalFormat("#.0");
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("网络: ");
            return sb.toString();
        }
    }

    /**
     * Receives the frame rate measured over each window of at least one second.
     */
    public interface FpsListener {
        void onFps(int fps);
    }

}
