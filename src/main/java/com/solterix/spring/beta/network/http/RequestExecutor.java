/*
 * Builds form POST requests to URLs made from an api name, then runs them either blocking or
 * through HttpClient's queue. A null request from buildRequest means the token check failed, so
 * nothing is sent.
 */
package com.solterix.spring.beta.network.http;

import com.solterix.spring.beta.content.ContentConstants;
import com.solterix.spring.beta.common.util.CommonUtils;

import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Request;

class RequestExecutor {

	/**
	 * No callback is passed here, so a missing token shows only as a null return.
	 */
	static <T> HttpResponse<T> executeSync(String api, FormBody params, Map<String, String> headers, boolean requireToken) {
		Request request = buildRequest(api, params, headers, requireToken, null);
		// 发起网络请求
		if(request != null) {
			HttpResponse<T> re = HttpClient.executeSync(request);
			return re;
		}
		return null;
	}

	static void executeAsync(String api, FormBody params, Map<String, String> headers, boolean requireToken, ResponseCallback callback) {
		Request request = buildRequest(api, params, headers, requireToken, callback);
		// 发起网络请求
		if(request != null) {
			HttpClient.send(request, callback);
		}
	}

	/**
	 * Headers are added in this order: token, then the common set, then the caller's extras, whose
	 * empty values are skipped. addHeader appends, so a repeated name is sent twice.
	 */
	private static Request buildRequest(String api, FormBody params, Map<String, String> headers, boolean requireToken, ResponseCallback callback) {
		String url = null;
		String apiUrl = ContentConstants.ApiConfig.buildUrl(api);
		url = apiUrl;
		Request request = null;
		Request.Builder builder = RequestBuilderFactory.createBuilder(requireToken,callback);
		boolean isValid = builder != null;
		if (isValid) {
			// 添加公共的请求头
			HeaderInjector.addCommonHeaders(builder);
			// url and post return the same builder, so building from builder keeps the url, the
			// body and the extra headers.
			Request.Builder postBuilder = builder.url(url).post(params);
			//加入附加的请求头
			if (headers != null) {
				Set<String> ds = headers.keySet();
				for (String key : ds) {
					String value = headers.get(key);
					if(CommonUtils.isAnyEmpty(value)) continue;
					postBuilder.addHeader(key, value);
				}
			}
			request = builder.build();
		}
		return request;
	}
}
