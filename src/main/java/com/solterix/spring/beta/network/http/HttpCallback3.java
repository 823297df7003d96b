package com.solterix.spring.beta.network.http;

import android.app.Activity;

/**
 * 只关心成功与否的接口回调: 成功时 onSuccess(), 不解析 data.
 */
public class HttpCallback3 extends HttpCallback2<String> {

	public HttpCallback3() {
		super(String.class);
	}

	public HttpCallback3(Activity activity) {
		super(activity, String.class);
	}

	@Override
	public void onResponse(String response) {
		onSuccess();
	}

	public void onSuccess() {
	}
}
