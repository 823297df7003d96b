package com.solterix.spring.beta.network.http;

import android.app.Activity;

public class HttpCallback2<T> extends HttpCallback<T> {

	public HttpCallback2(Class<T> responseClass) {
		super(responseClass);
	}

	public HttpCallback2(Activity activity, Class<T> responseClass) {
		super(activity, responseClass);
	}

	public HttpCallback2(Class<T> responseClass, boolean autoHandleError) {
		super(responseClass, autoHandleError);
	}
}
