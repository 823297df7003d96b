package com.solterix.plugin.module;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * 按 tag 映射字段的模块：pack() 生成 [4字节长度][2字节类型]{[tag][值]}，解析构造函数读取 {[tag][值]}。
 * int 为 4 字节，short 为 2 字节，String 与 ByteBuffer 为 4字节长度 + 内容。
 */
public abstract class Module {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	protected short type;
	protected Map<Byte, Field> fields = new HashMap<Byte, Field>();
	public ByteBuffer buffer;

	public abstract void initField();

	public Module(short type) {
		this.type = type;
		initField();
	}

	public Module(byte[] src, int offset, int length) {
		initField();
		ByteBuffer input = ByteBuffer.wrap(src, offset, length);
		try {
			while (input.hasRemaining()) {
				Field field = fields.get(input.get());
				if (field == null) break;
				Class<?> fieldType = field.getType();
				if (fieldType == Integer.TYPE) {
					field.setInt(this, input.getInt());
				} else if (fieldType == Short.TYPE) {
					field.setShort(this, input.getShort());
				} else {
					byte[] value = new byte[input.getInt()];
					input.get(value);
					field.set(this, fieldType == String.class ? new String(value, UTF8) : ByteBuffer.wrap(value));
				}
			}
		} catch (IllegalAccessException | RuntimeException e) {
			e.printStackTrace();
		}
	}

	public void pack() {
		try {
			int length = 2;
			for (Field field : fields.values()) length += 1 + valueOf(field).length;
			buffer = ByteBuffer.allocate(4 + length);
			buffer.putInt(length);
			buffer.putShort(type);
			for (Map.Entry<Byte, Field> e : fields.entrySet()) {
				buffer.put(e.getKey());
				buffer.put(valueOf(e.getValue()));
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	private byte[] valueOf(Field field) throws IllegalAccessException {
		Class<?> fieldType = field.getType();
		if (fieldType == Integer.TYPE) return ByteBuffer.allocate(4).putInt(field.getInt(this)).array();
		if (fieldType == Short.TYPE) return ByteBuffer.allocate(2).putShort(field.getShort(this)).array();
		Object value = field.get(this);
		byte[] bytes;
		if (value instanceof ByteBuffer) {
			ByteBuffer data = ((ByteBuffer) value).duplicate();
			bytes = new byte[data.remaining()];
			data.get(bytes);
		} else {
			bytes = value == null ? new byte[0] : value.toString().getBytes(UTF8);
		}
		return ByteBuffer.allocate(4 + bytes.length).putInt(bytes.length).put(bytes).array();
	}
}
