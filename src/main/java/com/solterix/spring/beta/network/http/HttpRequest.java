package com.solterix.spring.beta.network.http;

import com.solterix.spring.beta.content.ContentConstants;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;

/**
 * 一个接口请求: 接口路径(相对 ApiConfig 的根地址, 或绝对地址)加参数;
 * GET 时参数拼在 url 上, POST 时作为表单提交.
 */
public class HttpRequest {

	private final String api;
	private final boolean absolute;
	private final Map<String, String> params = new LinkedHashMap<>();

	private HttpRequest(String api, boolean absolute) {
		this.api = api;
		this.absolute = absolute;
	}

	public static HttpRequest create(String api) {
		return new HttpRequest(api, false);
	}

	public static HttpRequest newRequest(String api) {
		return create(api);
	}

	public static HttpRequest createAbsolute(String url) {
		return new HttpRequest(url, true);
	}

	public HttpRequest add(String key, Object value) {
		params.put(key, value == null ? null : String.valueOf(value));
		return this;
	}

	public HttpRequest param(String key, Object value) {
		return add(key, value);
	}

	public HttpRequest addParam(String key, Object value) {
		return add(key, value);
	}

	public HttpRequest intParam(String key, int value) {
		return add(key, value);
	}

	String getApi() {
		return api;
	}

	public String getUrl() {
		HttpUrl.Builder builder = HttpUrl.parse(absolute ? api : ContentConstants.ApiConfig.buildUrl(api)).newBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			builder.addQueryParameter(entry.getKey(), entry.getValue());
		}
		return builder.build().toString();
	}

	FormBody toForm() {
		FormBody.Builder builder = new FormBody.Builder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getValue() != null) {
				builder.add(entry.getKey(), entry.getValue());
			}
		}
		return builder.build();
	}
}
