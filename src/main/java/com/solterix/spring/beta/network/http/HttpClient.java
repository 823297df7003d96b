package com.solterix.spring.beta.network.http;

import com.solterix.spring.AppContext;
import com.solterix.spring.R;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import com.solterix.spring.beta.common.util.StringUtils;

public class HttpClient {

	private static OkHttpClient client;
	private static <T>ApiResponse<T> parseEnvelope(String body) throws JSONException {
		JSONObject object = new JSONObject(body);
		String msg = object.optString("msg");
		int code = object.optInt("code");
		String tops = object.optString("tops");
		ApiResponse<T> response = new ApiResponse<>();

		response.msg = msg;
		response.code = code;
		response.tops = (T) tops;
		if (code == 0) {
			response.dataJson = StringUtils.nullToEmpty(object.optString("data"));
		}
		return response;
	}


	static <T> ApiResponse<T> executeSync(final Request request) {
		ApiResponse<T> response = null;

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
		enqueue2(request, callback);
	}


	private static <T> void dispatchBody(String bodyString,
										ResponseCallback callback) throws HEEmptyData,
			HEResultCode, JSONException {
		String expectBody = null;
		if (callback.isRaw()) {
			expectBody = bodyString;
		} else {
			ApiResponse<T> re = parseEnvelope(bodyString);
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


	private static void enqueue2(final Request request, final ResponseCallback callback) {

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
				    if(isEmptyResponse(response)){
                        throw new HEEmptyResult();
                    }
                    result = response.body().string();
                    if(StringUtils.isAnyEmpty(new String[]{})) {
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
