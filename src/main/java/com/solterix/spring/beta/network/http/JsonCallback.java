package com.solterix.spring.beta.network.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

import java.util.List;

/**
 * data 为数组的接口回调: onHandledSuccess 收到解析出的列表.
 */
public class JsonCallback<T> extends HttpCallback2<T> {

	private final Class<T> itemClass;

	@SuppressWarnings("unchecked")
	public JsonCallback(Class<T> itemClass) {
		super((Class<T>) (Class<?>) String.class);
		this.itemClass = itemClass;
	}

	@SuppressWarnings("unchecked")
	public JsonCallback(Class<T> itemClass, boolean autoHandleError) {
		super((Class<T>) (Class<?>) String.class, autoHandleError);
		this.itemClass = itemClass;
	}

	protected List<T> onCustomParssingArray(String json) throws JSONException {
		return new Gson().fromJson(json, TypeToken.getParameterized(List.class, itemClass).getType());
	}

	@Override
	public void onResponse(T response) {
		try {
			onHandledSuccess(onCustomParssingArray((String) (Object) response));
		} catch (JSONException e) {
			onFailure(e);
		}
	}

	public void onHandledSuccess(List<T> result) {
	}
}
