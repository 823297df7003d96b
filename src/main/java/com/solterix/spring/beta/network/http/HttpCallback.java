package com.solterix.spring.beta.network.http;

import android.app.Activity;

/**
 * 接口回调: 成功时 onResponse 收到 data 解析出的对象, 失败时 onFailure 收到错误码和信息.
 */
public class HttpCallback<T> extends TokenAwareCallback<T> {

	public HttpCallback(Class<T> responseClass) {
		super(responseClass);
	}

	public HttpCallback(Activity activity, Class<T> responseClass) {
		super(activity, responseClass);
	}

	public HttpCallback(Class<T> responseClass, boolean autoHandleError) {
		super(responseClass, autoHandleError);
	}

	@Override
	public void onSuccess(T t) {
		onRequestSuccess();
		onResponse(t);
	}

	@Override
	public void onError(Exception ex, int code, String msg) {
		onFailure(ex, code, msg);
	}

	protected void onRequestSuccess() {
	}

	public void onResponse(T response) {
	}

	public void onFailure(Exception e, int code, String msg) {
	}

	public void onFailure(Exception e) {
		onFailure(e, -1, HEResultCode.getMsg(e));
	}

	public int getCode() {
		return getTag();
	}

	public String getMsg() {
		return getToastMessage();
	}
}
