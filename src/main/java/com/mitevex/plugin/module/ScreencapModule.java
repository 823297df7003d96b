package com.mitevex.plugin.module;

import com.solterix.plugin.module.Module;

import java.nio.ByteBuffer;

/**
 * 截图数据：pic 为图片文件的字节
 */
public class ScreencapModule extends Module {
    public ByteBuffer pic;

    public ScreencapModule(byte[] src, int offset, int length) {
        super(src, offset, length);
    }

    @Override
    public void initField() {
        try {
            fields.put((byte) 0x2C, getClass().getField("pic"));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }
}
