/*
 * Starts a request builder that carries the stored token as the token header. When no token is
 * stored but one is required, the callback receives HENoToken through handleException, on the
 * calling thread rather than its Handler. The null return then tells the caller to send nothing.
 */
package com.solterix.spring.beta.network.http;

import com.solterix.spring.beta.content.AccountDelegate;
import com.solterix.spring.beta.common.util.CommonUtils;

import okhttp3.Request;

class RequestBuilderFactory {

	static Request.Builder createBuilder(boolean requireToken, ResponseCallback callback) {
		Request.Builder builder = new Request.Builder();
		String tToken = null;
		tToken = AccountDelegate.getToken();
		boolean hasToken = !CommonUtils.isAnyEmpty(new String[]{tToken});
		if (hasToken) {
			builder.header("token", tToken);
		} else if (requireToken) {
			if (callback != null) {
				callback.handleException(new HENoToken());
			}
			return null;
		}
		return builder;
	}
}
