/*
 * Runs OkHttp calls and turns their bodies into results for a ResponseCallback. Asynchronous
 * requests go through enqueue, which reads the body on OkHttp's thread. dispatchBody then unwraps
 * the JSON envelope, unless the callback wants the raw body, and passes the data part to the
 * callback. The callback posts results to its own Handler, and any exception on that path ends in
 * callback.postError. The public send, get, post and submit overloads only choose a token mode and
 * forward to HttpApi.
 */
package com.solterix.spring.beta.network.http;

import com.solterix.spring.AppContext;
import com.solterix.spring.R;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import com.solterix.spring.beta.common.util.CommonUtils;

public class HttpClient {

	/**
	 * Shared client for asynchronous calls, built on first use by enqueue. executeSync builds its
	 * own client on every call instead.
	 */
	private static OkHttpClient client;
	private static <T>HttpResponse<T> parseEnvelope(String body) throws JSONException {
		JSONObject object = new JSONObject(body);
		String msg = object.optString("msg");
		int code = object.optInt("code");
		String tops = object.optString("tops");
		HttpResponse<T> response = new HttpResponse<>();

		response.msg = msg;
		response.code = code;
		response.tops = (T) tops;
		// data is read only when code is 0, so dataJson stays unset for any other code.
		if (code == 0) {
			response.dataJson = CommonUtils.nullToEmpty(object.optString("data"));
		}
		return response;
	}


	/**
	 * Blocks until the call ends. Any exception, including a body that is not JSON, is printed and
	 * leaves the result null.
	 */
	static <T> HttpResponse<T> executeSync(final Request request) {
		HttpResponse<T> response = null;

		OkHttpClient client = new OkHttpClient.Builder()
				.connectTimeout(10L, TimeUnit.SECONDS)
				.writeTimeout(10L, TimeUnit.SECONDS)
				.readTimeout(10L, TimeUnit.SECONDS)
				.build();

		try {
			Call call = client.newCall(request);
			Response responses = call.execute();

			String bodyString = responses.body().string();
			response = parseEnvelope(bodyString);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}

	static void send(Request request, ResponseCallback callback) {
		enqueue(request, callback);
	}

	/** GET, 带 token */
	public static void send(HttpRequest request, ResponseCallback callback) {
		HttpApi.getAsync(request, callback);
	}

	public static void get(HttpRequest request, ResponseCallback callback) {
		send(request, callback);
	}

	public static void query(HttpRequest request, ResponseCallback callback) {
		send(request, callback);
	}

	/** GET, token 可选 (有则带上) */
	public static void execute(HttpRequest request, ResponseCallback callback) {
		sendPublic(request, callback);
	}

	/** GET, 不需要 token */
	public static void sendPublic(HttpRequest request, ResponseCallback callback) {
		HttpApi.getAsyncAnonymous(request, callback);
	}

	/** POST 表单, 带 token */
	public static void post(String api, FormBody params, ResponseCallback callback) {
		HttpApi.postAsync(api, params, callback);
	}

	/**
	 * Sends the request's api name and form fields as a POST that requires a token.
	 */
	public static void post(HttpRequest request, ResponseCallback callback) {
		post(request.getApi(), request.toForm(), callback);
	}

	public static void submit(String api, FormBody params, ResponseCallback callback) {
		post(api, params, callback);
	}

	/** POST 表单, token 可选 (有则带上) */
	public static void postForm(String api, FormBody params, ResponseCallback callback) {
		postPublic(api, params, callback);
	}

	/**
	 * Goes through post, so unlike postForm it requires a token.
	 */
	public static void submitForm(String api, FormBody params, ResponseCallback callback) {
		post(api, params, callback);
	}

	/** 同步 POST 表单, 带 token; 失败时返回 null */
	public static <T> HttpResponse<T> submit(String api, FormBody params) {
		return HttpApi.postSync(api, params);
	}

	/** POST 表单, 不需要 token */
	public static void postPublic(String api, FormBody params, ResponseCallback callback) {
		HttpApi.postAsyncAnonymous(api, params, callback);
	}


	private static <T> void dispatchBody(String bodyString,
										ResponseCallback callback) throws HEEmptyData,
			HEResultCode, JSONException {
		String expectBody = null;
		// In raw mode the whole body reaches handleBody. Otherwise a failed envelope throws
		// HEResultCode with its code and msg. A successful one stores code as the tag and msg as
		// the toast text, fills the registered extra fields from the full body, and then passes on
		// only the data part.
		if (callback.isRaw()) {
			expectBody = bodyString;
		} else {
			HttpResponse<T> re = parseEnvelope(bodyString);
			if (!re.isSuccess()) {
				throw new HEResultCode(re.msg, re.code);
			} else {
				callback.setTag(re.code);
				callback.setToastMessage(re.msg);
				callback.parseFields(bodyString);
				expectBody = re.dataJson;
			}
		}
		callback.handleBody(expectBody);
	}


	private static void enqueue(final Request request, final ResponseCallback callback) {

		final long startAt = System.currentTimeMillis();
		if(client == null) {
			client = new OkHttpClient.Builder()
					.connectTimeout(10L, TimeUnit.SECONDS)
					.writeTimeout(10L, TimeUnit.SECONDS)
					.readTimeout(10L, TimeUnit.SECONDS)
					.build();
		}
		Call call = client.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// Transport failures such as timeouts reach the callback as an HEResultCode with
				// code -1 and a localized network-error text.
				if(callback != null)
					callback.postError(new HEResultCode(AppContext.getInstance().getResources().getString(R.string.string_exception_networkhttp_simplehttprequestor_neterror), -1));
			}

			private boolean isEmptyResponse(Response res) {
				return res == null || res.body() == null;
			}

			@Override
			public void onResponse(Call call, Response response) {
				String result = null;
				try {
				    // A missing response, a missing body and an empty body string all become
				    // HEEmptyResult, which the catch below posts as an error.
				    if(isEmptyResponse(response)){
                        throw new HEEmptyResult();
                    }
                    result = response.body().string();
                    if(CommonUtils.isAnyEmpty(new String[]{result})) {
						throw new HEEmptyResult();
					}
					if (callback != null) {
						HttpClient.dispatchBody(result, callback);
					}
				} catch (Exception e) {
					if(callback != null)
						callback.postError(e);
				}
			}
		});
	}
}
