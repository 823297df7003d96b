/*
 * Lists the supported audio stream setups, each with a numeric id, two codec-specific bytes, a
 * sample rate and a channel count; AacDecoder reads all of these except the id. NONE is the
 * fallback and disables decoding.
 */
package com.mitevex.components.streamplayer.content;

public enum EStreamAudioConfig{
    NONE(0, (byte) 0, (byte) 0, 0, 0),
    LC480_2(1, (byte) 0b00010001, (byte) 0b10010000, 48000, 2),
    LC480_1(2, (byte) 0b00010001, (byte) 0b10001000, 48000, 1),
    LC441_2(3, (byte) 0b00010010, (byte) 0b00010000, 44100, 2),
    LC320_2(4, (byte) 0b00010010, (byte) 0b10010000, 32000, 2),
    LC320_1(5, (byte) 0b00010010, (byte) 0b10001000, 32000, 1);

    private final int number, rate, channel;
    private final byte csd0, csd1;

    EStreamAudioConfig(int number, byte csd0, byte csd1, int rate, int channel) {
        this.number = number;
        this.csd0 = csd0;
        this.csd1 = csd1;
        this.rate = rate;
        this.channel = channel;
    }

    /**
     * Linear scan by id; an unknown id returns NONE. For example, 7 gives NONE and 3 gives
     * LC441_2.
     */
    public static EStreamAudioConfig getAudioConfigWithNumber(int number) {
        EStreamAudioConfig result = EStreamAudioConfig.NONE;
        for (EStreamAudioConfig config : EStreamAudioConfig.values()) {
            if (config.number == number) {
                result = config;
                break;
            }
        }
        return result;
    }

    /**
     * First of the two bytes AacDecoder passes as csd-0.
     */
    public byte getB0() {
        return csd0;
    }

    public byte getB1() {
        return csd1;
    }

    public int getChannel() {
        return channel;
    }

    public int getNumber() {
        return number;
    }

    public int getRate() {
        return rate;
    }
}
