/*
 * Callback that hands the envelope's data text to subclasses as a String. onRequestStart is a hook
 * that runs on the Handler thread before the result arrives.
 */
package com.solterix.spring.beta.network.http;

import android.app.Activity;

public class StringCallback extends TokenAwareCallback {
	public StringCallback(){
		super(String.class);
		setAllowEmpty(true);
	}

	public StringCallback(Activity activity){
		super(activity, String.class);
		setAllowEmpty(true);
	}

	@Override
	public void onError(Exception ex, int code, String msg) {

	}

	@Override
	public void onSuccess(Object result) {
		String body = (String) result;
		deliverBody(body);
	}

	/**
	 * deliverBody is final and ends in ResponseCallback's empty onSuccess.
	 */
	public final void deliverBody(String body) {
		super.onSuccess(body);
	}

	public void onRequestStart() {

	}

	@Override
	protected void onBegin() {
		super.onBegin();
		onRequestStart();
	}
}
