package com.mitevex.plugin;

import java.io.UnsupportedEncodingException;

public class ByteReader {

    /**
     * 解析四字节32BIT值
     * @param bytes  数据
     * @param offset 偏移
     * @return 对应值
     */
    public static int readIntBigEndian(byte[] bytes, int offset) {
        // Does no bounds check, so offset+4 must not exceed the array length. For example, bytes
        // 00 00 01 02 give 258.
        int value = 0;
        for(int i=0;i<4;i++){
            value += (bytes[offset+i]&0xFF) << ((3-i)*8);
        }
        return value;
    }

    /**
     * Returns null only if the platform lacks UTF-8.
     */
    public static String readUtf8String(byte[] array, int start, int length){
        try {
            return new String(array,start,length,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从字节流中读取 2字节16BIT数字
     *
     * @param data 数据
     * @param off  偏移位置
     * @return 读取出来的数字
     */
    public static short readShortBigEndian(byte[] data, int off) {
        // Out of range returns -1, which is the same result as reading bytes FF FF.
        if ((off + 2) > data.length) {
            return -1;
        }

        // The cast to short drops the sign-extended upper bits of the high byte. For example,
        // bytes 01 02 give 258.
        return (short) (((data[off] << 8) | 0) | (data[off + 1] & 0xFF));
    }
}
