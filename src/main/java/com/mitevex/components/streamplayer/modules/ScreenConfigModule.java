package com.mitevex.components.streamplayer.modules;

import com.mitevex.plugin.module.BaseModule;

public class ScreenConfigModule extends BaseModule {
    public int firstValue;
    public int secondValue;
    public int thirdValue;

    /**
     * Leaves the values at 0 and does not set type or length.
     */
    public ScreenConfigModule() {
    }

    public ScreenConfigModule(int firstValue, int secondValue, int thirdValue) {
        this.type = 2049;
        // The length starts at 2 and each of the three fields adds 5, giving 2 + 3 × 5 = 17.
        this.length = 2; // length 代表总长

        this.firstValue = firstValue;
        this.length += 5; // 加上该字段的长度

        this.secondValue= secondValue;
        this.length += 5; // 加上该字段的长度

        this.thirdValue = thirdValue;
        this.length += 5; // 加上该字段的长度

    }

    @Override
    public void encode() {
        super.encode();
        // The field order and the tags 80, 81 and 82 must stay in step with the lengths counted in
        // the constructor.
        writeInt((byte) 80, this.buffer, this.firstValue);
        writeInt((byte) 81, this.buffer, this.secondValue);
        writeInt((byte) 82, this.buffer, this.thirdValue);
    }
}
