package com.mitevex.plugin;

import android.util.DisplayMetrics;
import android.view.MotionEvent;

import java.nio.ByteBuffer;

public class PacketTypes {

    public static class TouchEventPacket {
        public int action;
        public int pointerCount;
        public int[] pointerIds;
        public MotionEvent.PointerCoords[] pointerCoords;

        /**
         * Big-endian layout: a short type 1031, an int action and an int count, then an int id, x
         * and y for each pointer. Coordinates are truncated to int. pointerIds and pointerCoords
         * need at least pointerCount entries. A 10-byte header plus 12 bytes per pointer fits up
         * to 852 pointers in 0x2800 bytes.
         */
        public byte[] toBytes() {
            ByteBuffer content = ByteBuffer.allocate(0x2800);
            content.putShort((short) 1031);
            content.putInt(action);
            content.putInt(pointerCount);
            for(int i= 0;i<pointerCount;i++){
                content.putInt(pointerIds[i]);
                content.putInt((int)pointerCoords[i].x);
                content.putInt((int)pointerCoords[i].y);
            }
            // Copy only the bytes written, not the whole buffer.
            byte[] data = new byte[content.position()];
            content.flip();
            content.get(data);
            return data;
        }
    }

    public static class ScreenInfoPacket {
        public DisplayMetrics displayMetrics = new DisplayMetrics();

        /**
         * 10 bytes in total: a short type 1040, then width and height as big-endian ints.
         */
        public byte[] toBytes() {
            ByteBuffer content = ByteBuffer.allocate(0x2800);
            content.putShort((short) 1040);
            content.putInt(displayMetrics.widthPixels);
            content.putInt(displayMetrics.heightPixels);
            byte[] data = new byte[content.position()];
            content.flip();
            content.get(data);
            return data;
        }
    }
}
