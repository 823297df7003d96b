/*
 * Holds the settings for a stream decoder: codec type and sync or async mode, fixed at
 * construction, plus a URL, referer, user agent, profile, thread count and enabled switch.
 * Instances come only from GSConfigBuilder. The builder writes straight into one GSConfig it
 * created up front, and build returns that same object, so setter calls made on the builder after
 * build still change the returned config. isComplete reports whether all three HTTP strings are
 * non-empty.
 */
package com.mitevex.components.streamplayer.gsplayer;

import android.text.TextUtils;

import com.mitevex.plugin.module.StreamProfile;

public class GSConfig {

    public static class GSConfigBuilder {

        private GSConfig config;

        /**
         * The parameters are passed to the GSConfig constructor in the opposite order, mode first,
         * and null values fall back to the defaults there.
         */
        private GSConfigBuilder(GSConfig.VideoCodecType type, GSConfig.VideoCodecMode mode) {
            config = new GSConfig(mode, type);
        }

        public static GSConfigBuilder create(GSConfig.VideoCodecType type, GSConfig.VideoCodecMode mode) {
            return new GSConfigBuilder(type, mode);
        }

        public GSConfigBuilder setThreadCount(int threadCount) {
            config.threadCount = threadCount;
            return this;
        }

        /**
         * Copies every field except type and mode, which stay as given to create; a null source
         * leaves the builder unchanged.
         */
        public GSConfigBuilder copyFrom(GSConfig config) {
            if (config != null) {
                setUrl(config.url)
                        .setReferer(config.referer)
                        .setUserAgent(config.userAgent)
                        .setModule(config.module)
                        .setThreadCount(config.threadCount)
                        .setEnabled(config.enabled);
            }
            return this;
        }

        public GSConfigBuilder setModule(StreamProfile module) {
            config.module = module;
            return this;
        }

        public GSConfigBuilder setUrl(String url) {
            config.url = url;
            return this;
        }

        public GSConfigBuilder setEnabled(boolean enabled) {
            config.enabled = enabled;
            return this;
        }

        public GSConfig build() {
            return config;
        }

        public GSConfigBuilder setReferer(String referer) {
            config.referer = referer;
            return this;
        }

        public GSConfigBuilder setUserAgent(String userAgent) {
            config.userAgent = userAgent;
            return this;
        }
    }

    public enum VideoCodecMode {
        ASYNC, //异步
        SYNC, //同步
    }

    public enum VideoCodecType {
        FFMPEG,  //ffmpeg 软解码
        MEDIACODEC, //	mediacodec 硬解码
    }

    private StreamProfile module;
    private boolean enabled; // 是否使用
    private int threadCount;
    private final GSConfig.VideoCodecType type;//ffmpeg 软解码 mediacodec 硬解码
    private final GSConfig.VideoCodecMode mode; //同步或异步解码
    private String url;
    private String referer;
    private String userAgent;


    /**
     * A null mode becomes ASYNC and a null type becomes MEDIACODEC, so getMode and getType never
     * return null.
     */
    private GSConfig(GSConfig.VideoCodecMode mode, GSConfig.VideoCodecType type) {
        this.mode = mode == null ? GSConfig.VideoCodecMode.ASYNC : mode;
        this.type = type == null ? GSConfig.VideoCodecType.MEDIACODEC : type;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public StreamProfile getModule() {
        return module;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public GSConfig.VideoCodecType getType() {
        return type;
    }

    public GSConfig.VideoCodecMode getMode() {
        return mode;
    }

    public boolean isAsync() {
        return mode == GSConfig.VideoCodecMode.ASYNC;
    }

    public String getUrl() {
        return url;
    }

    public String getReferer() {
        return referer;
    }

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * All three must be non-null and non-empty; for example, a config with a URL and user agent
     * but an empty referer returns false.
     */
    public boolean isComplete() {
        return !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(referer)
                && !TextUtils.isEmpty(userAgent);
    }
}
