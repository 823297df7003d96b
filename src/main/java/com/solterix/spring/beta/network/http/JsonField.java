/*
 * Holds one extra top-level response field decoded to a given class. Strings are kept as they are;
 * other types go to the custom Parser if one was given, or else to Gson.
 */
package com.solterix.spring.beta.network.http;

import com.google.gson.Gson;

public class JsonField<Type> {
	private Type value;
	private Parser<Type> parser;
	private Class<Type> type;
	@SuppressWarnings("unused")
	private JsonField(){

	}
	public JsonField(Class<Type> typeClass){
		this(typeClass, null);
	}
	public JsonField(Class<Type> typeClass, Parser<Type> parser){
		this.type = typeClass;
		this.parser = parser;
	}
	void setFromString(String value){
		// A field with no class or no text keeps its earlier value.
		if(type == null || value == null) {
			return;
		}
		this.value = type == String.class ? ((Type)value) : parser != null ? parser.parse(value, type) : new Gson().fromJson(value, type);
	}
	public Type getValue(Class<?> clazz) {
		// Only the identical Class object returns the value; any other class, even a subclass or
		// superclass, gets null.
		if(clazz == type) {
			return value;
		}
		return null;
	}

	public interface Parser<TypeOf> {
		TypeOf parse(String value, Class<TypeOf> clazz);
	}
}
