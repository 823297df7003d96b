/*
 * Builds GET requests from an HttpRequest's URL with the token and common headers, and queues them
 * through HttpClient. When a required token is absent, nothing is sent.
 */
package com.solterix.spring.beta.network.http;

import okhttp3.Request;

class RequestSender {

	static void enqueueGet(HttpRequest url, boolean requireToke, ResponseCallback callback) {
		buildAndEnqueue(url, requireToke, false, callback);
	}

	static void buildAndEnqueue(HttpRequest url, boolean requireToke, boolean requireEnvelop, ResponseCallback callback) {
		Request.Builder builder = RequestBuilderFactory.createBuilder(requireToke, callback);
		boolean isValid = builder != null;
		if (isValid) {
			HeaderInjector.addCommonHeaders(builder);
			Request request = builder.url(url.getUrl()).build();
			HttpClient.send(request, callback);
		}
	}
}
