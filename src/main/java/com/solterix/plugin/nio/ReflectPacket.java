/*
 * Serializes packet subclasses into length-prefixed byte buffers by reflecting over fields
 * registered under one-byte tags. computeSize adds up the expected bytes, serialize allocates that
 * plus a 4-byte prefix, writes the short type id and then each field as tag, 4-byte length and
 * value, and finally fills in the prefix. The type code from typeOf picks both the size formula
 * and the writer, so the two switches must stay in step. List fields nest other ReflectPacket
 * objects, each written as a length and then its fields, with no type id.
 */
package com.solterix.plugin.nio;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ReflectPacket {
    /**
     * Maps tag to field; HashMap iteration order, not registration order, decides the order fields
     * are sized and written.
     */
    protected Map<Byte, Field> fieldsByTag;
    protected short typeId;

    public abstract void defineFields();

    public ReflectPacket(short typeId) {
        fieldsByTag = new HashMap<Byte, Field>();
        // Runs inside this constructor, after the map exists but before typeId is set and before
        // the subclass's constructor body runs.
        defineFields();
        this.typeId = typeId;
    }

    public int computeSize() {
        // Starts at 2 for the short type id written by writeTo; fields holding null add nothing.
        int size = 2;
        for (Map.Entry<Byte, Field> e : fieldsByTag.entrySet()) {
            Field field = e.getValue();
            try {
                Object value = field.get(this);
                if (value != null) {
                    size += valueSize(value);
                }
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            }
        }
        return size;
    }

    // 前 4 字节为后续内容的长度
    public ByteBuffer serialize() {
        // Example: a packet with one int field computes 2 + 9 = 11, so 15 bytes are allocated.
        ByteBuffer data = ByteBuffer.allocate(computeSize() + 4);
        // Placeholder for the length, overwritten once the body is written.
        data.putInt(0);
        writeTo(data);
        // In the example this stores 11, the type id plus the field; the absolute put leaves the
        // position at the end.
        data.putInt(0, data.position() - 4);
        // Still in write mode, which NioSocketClient.write and NioMessageSender.send expect
        // because both flip before sending.
        return data;
    }

    private ByteBuffer writeTo(ByteBuffer output) {
        output.putShort(typeId);
        writeFields(output);
        return output;
    }

    protected ByteBuffer writeFields(ByteBuffer output) {
        for (Map.Entry<Byte, Field> e : fieldsByTag.entrySet()) {
            // The Byte key is widened to int here and narrowed back in writeField.
            int tag = e.getKey();
            Field field = e.getValue();
            writeField(field, tag, output);
        }
        return output;
    }

    private void writeField(Field field, int tag, ByteBuffer output) {
        // Dispatches on the type code of the field's declared type; code 0 writes nothing.
        switch (fieldSize(field)) {
            case 1:
                writeStringField(field, (byte) tag, output);
                break;
            case 2:
                writeIntField(field, (byte) tag, output);
                break;
            case 3:
                writeShortField(field, (byte) tag, output);
                break;
            case 4:
                writeByteBufferField(field, (byte) tag, output);
                break;
            case 5:
                writeBooleanField(field, (byte) tag, output);
                break;
            case 6:
                writeListField(field, (byte) tag, output);
                break;
            default:
                break;
        }
    }

    // 1(tag) + 4(length) + bytes.length
    private int stringSize(String value) {
        // Uses the platform default charset, the same encoding writeStringField writes with.
        int strstr = value.getBytes().length;
        return strstr + 5;
    }

    // 1(tag) + 4(length) + 4(int)
    private int intFieldSize() {
        return 9;
    }

    // 1(tag) + 4(length) + 2(short)
    private int shortFieldSize() {
        return 7;
    }

    // 1(tag) + 4(length) + 1(boolean)
    private int booleanFieldSize() {
        return 6;
    }

    // 1(tag) + 4(length) + buffer.limit()
    private int bufferSize(ByteBuffer buffer) {
        int limit = buffer.limit();
        return 5 + limit;
    }

    private boolean writeStringField(Field field, byte tag, ByteBuffer output) {
        boolean result = false;
        try {
            String value = (String) field.get(this);
            result = true;
            // A null value or tag 0 writes nothing and returns false; every writer skips tag 0.
            if (value != null && tag != 0) {
                output.put(tag);
                int valueLength = value.getBytes().length;
                output.putInt(valueLength);
                output.put(value.getBytes());
            } else {
                result = false;
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return result;
    }

    private boolean writeIntField(Field field, byte keyTag, ByteBuffer output) {
        boolean result = false;
        try {
            Object raw = field.get(this);
            if (raw != null && keyTag != 0) {
                // Reading through Number lets a field declared int or Integer be written.
                int value = ((Number) raw).intValue();
                output.put(keyTag);

                // The length is always 4, making the entry the 9 bytes that intFieldSize counts.
                int valueLength = 4;
                output.putInt(valueLength);
                output.putInt(value);
                result = true;
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return result;
    }

    private boolean writeShortField(Field field, byte keyTag, ByteBuffer output) {
        boolean result = false;
        try {
            Object raw = field.get(this);
            if (raw != null && keyTag != 0) {
                short value = ((Number) raw).shortValue();

                output.put(keyTag);
                // The length is always 2, making the entry the 7 bytes that shortFieldSize counts.
                int valueLength = 2;
                output.putInt(valueLength);
                output.putShort(value);
                result = true;
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean writeListField(Field field, byte keyTag, ByteBuffer output) {
        boolean result = false;
        try {
            List list = (List) field.get(this);
            if (list != null && keyTag != 0) {

                output.put(keyTag);
                // Remembers where the list length goes, so it can be filled in after the elements
                // are written.
                int sizeFlag = output.position();
                output.putInt(0);
                for (Object obj : list) {
                    // Each element must be a ReflectPacket or this cast throws.
                    ReflectPacket module = (ReflectPacket) obj;
                    int sizeFlag1 = output.position();
                    output.putInt(0);
                    // Writes only the element's fields, not its type id.
                    module.writeFields(output);
                    int sizeFlag2 = output.position();
                    // Fills in the element length: an element whose fields take 9 bytes stores 9.
                    output.putInt(sizeFlag1, (sizeFlag2 - sizeFlag1 - 4));
                }

                int end = output.position();
                // The total covers every element's length prefix and body; for that one element it
                // is 4 + 9 = 13.
                output.putInt(sizeFlag, end - sizeFlag - 4);
                result = true;
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return result;
    }

    private boolean writeBooleanField(Field field, byte keyTag, ByteBuffer output) {
        boolean result = false;
        try {
            Boolean value = (Boolean) field.get(this);
            if (value != null && keyTag != 0) {
                output.put(keyTag);
                int valueLength = 1;
                output.putInt(valueLength);
                // Written as one byte, 1 for true and 0 for false.
                output.put(value ? (byte) 1 : (byte) 0);
                result = true;
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return result;
    }

    private boolean writeByteBufferField(Field field, byte keyTag, ByteBuffer output) {
        boolean result = false;
        try {
            ByteBuffer value = (ByteBuffer) field.get(this);
            if (value != null && keyTag != 0) {
                output.put(keyTag);
                // The length is the value's limit; put copies from the value's current position up
                // to its limit and moves its position to the limit.
                int valueLength = value.limit();
                output.putInt(valueLength);
                output.put(value);
                result = true;
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return result;
    }

    private int valueSize(Object input) {
        int result = 0;

        // Dispatches on the value's runtime class, while writeField uses the field's declared
        // type.
        switch (typeOf(input.getClass())) {
            case 1:
                result = stringSize((String) input);
                break;
            case 2:
                result = intFieldSize();
                break;
            case 3:
                result = shortFieldSize();
                break;
            case 4:
                result = bufferSize((ByteBuffer) input);
                break;
            case 5:
                result = booleanFieldSize();
                break;
            case 6:
                result = listSize((List) input);
                break;
        }
        return result;
    }

    private int listSize(List list) {
        // 1 tag byte plus 4 length bytes, then each element adds 4 plus its computeSize.
        int listSize = 1 + 4;
        for (int i = 0; i < list.size(); i++) {
            Object obj = list.get(i);
            if (obj != null && obj instanceof ReflectPacket) {
                listSize += 4;
                listSize += ((ReflectPacket) obj).computeSize();
            } else {
                // Null elements and elements that are not ReflectPacket add nothing to the size.
                FairyLog.warn("cale array size error array member must be instanceof YpModule");
            }
        }
        return listSize;
    }

    // 0 -- unknown
    // 1 -- string
    // 2 -- int
    // 3 -- short
    // 4 -- bytebuffer
    // 5 -- boolean
    // 6 -- List
    private int fieldSize(Field field) {
        int result = 0;

        // Returns the type code listed above for the field's declared type.
        result = typeOf(field.getType());
        return result;
    }

    /**
     * Primitive and boxed forms map to the same code; ByteBuffer and List match any subtype, other
     * classes must match exactly, and anything else gives 0.
     */
    public static int typeOf(Class clazz) {
        int result = 0;
        if (clazz.equals(String.class)) {
            result = 1;
        } else if (clazz.equals(Integer.class) || clazz.equals(Integer.TYPE)) {
            result = 2;
        } else if (clazz.equals(Short.class) || clazz.equals(Short.TYPE)) {
            result = 3;
        } else if (ByteBuffer.class.isAssignableFrom(clazz)) {
            result = 4;
        } else if (clazz.equals(Boolean.class) || clazz.equals(Boolean.TYPE)) {
            result = 5;
        } else if (List.class.isAssignableFrom(clazz)) {
            result = 6;
        }
        return result;
    }
}
