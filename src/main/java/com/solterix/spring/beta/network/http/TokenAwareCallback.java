/*
 * Callback whose errors, when autoHandle is on, pass through ErrorHandler before onError runs;
 * ErrorHandler logs the account out for codes 2 and 30002. handleException is final, so subclasses
 * can react only in onError.
 */
package com.solterix.spring.beta.network.http;

import android.app.Activity;

public abstract class TokenAwareCallback<T> extends ResponseCallback<T> {

	private boolean autoHandle;

	private ErrorHandler.ReTokenListener reTokenListener;

	public TokenAwareCallback(Class<T> responseClass) {
		// Constructors that take no flag turn auto handling on.
		this(responseClass, true);
	}

	public TokenAwareCallback(Activity activity, Class<T> responseClass) {
		this(responseClass);
		setActivity(activity);
	}

	public TokenAwareCallback(Class<T> responseClass, boolean autoHandleError) {
		super(responseClass);
		this.autoHandle = autoHandleError;
	}

	@Override
	public void onError(Exception ex, int code, String msg) {

	}

	@Override
	public final void handleException(Exception ex) {
		if (autoHandle) {
			ErrorHandler.ErrorInfo errorInfo = ErrorHandler.buildErrorInfo(ex, reTokenListener);
			onError(ex, errorInfo.code, errorInfo.msg);
		} else {
			super.handleException(ex);
		}
	}
}
