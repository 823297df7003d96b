package com.mitevex.plugin.module;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * 模块包：[4字节长度][2字节类型]{[1字节tag][值]}，length 为类型加全部字段的字节数。
 * int 字段占 5 字节（tag + 4字节值），字符串为 tag + 4字节长度 + UTF-8 内容。
 */
public class BaseModule {
    public short type;
    public int length;
    public ByteBuffer buffer;

    /**
     * 写入包头，子类随后按构造时计算长度的顺序写入字段
     */
    public void encode() {
        this.buffer = ByteBuffer.allocate(4 + this.length);
        this.buffer.putInt(this.length);
        this.buffer.putShort(this.type);
    }

    protected void writeInt(byte tag, ByteBuffer buffer, int value) {
        buffer.put(tag);
        buffer.putInt(value);
    }

    protected void writeString(byte tag, ByteBuffer buffer, String value) {
        byte[] bytes = utf8(value);
        buffer.put(tag);
        buffer.putInt(bytes.length);
        buffer.put(bytes);
    }

    /**
     * 字符串字段所占字节数
     */
    protected static int stringLength(String value) {
        return 5 + utf8(value).length;
    }

    private static byte[] utf8(String value) {
        return (value == null ? "" : value).getBytes(Charset.forName("UTF-8"));
    }
}
