package com.mitevex.plugin.module;

import com.solterix.plugin.module.Module;

/**
 * 安装进度（0x020D）：step 为阶段，process 为百分比
 */
public class ProgressInfo extends Module {
    public int step;
    public int process;

    private ProgressInfo(byte[] src, int offset, int length) {
        super(src, offset, length);
    }

    public static ProgressInfo parse(byte[] src, int offset, int length) {
        return new ProgressInfo(src, offset, length);
    }

    @Override
    public void initField() {
        try {
            fields.put((byte) 0x2A, getClass().getField("step"));
            fields.put((byte) 0x2B, getClass().getField("process"));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }
}
