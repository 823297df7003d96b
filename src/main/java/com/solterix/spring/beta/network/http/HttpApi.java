/*
 * Thin entry points that send GETs through RequestSender and form POSTs through RequestExecutor.
 * Each one either requires a token or attaches it only when one is stored.
 */
package com.solterix.spring.beta.network.http;

import okhttp3.FormBody;

public class HttpApi{

	/**
	 * Blocks the calling thread and returns null when the token is missing or the call fails.
	 */
	public static <T> HttpResponse<T> postSync(String apiUrl, FormBody params) {
		return RequestExecutor.executeSync(apiUrl, params, null, true);
	}


	public static void getAsync(HttpRequest url, ResponseCallback callback) {
		RequestSender.enqueueGet(url, true, callback);
	}

	public static void postAsync(String apiUrl, FormBody params, ResponseCallback callback) {
		RequestExecutor.executeAsync(apiUrl, params, null, true, callback);
	}


	public static void getAsyncAnonymous(HttpRequest url, ResponseCallback callback) {
		RequestSender.enqueueGet(url, false, callback);
	}

	public static void postAsyncAnonymous(String apiUrl, FormBody params, ResponseCallback callback) {
		RequestExecutor.executeAsync(apiUrl, params, null, false, callback);
	}


}
