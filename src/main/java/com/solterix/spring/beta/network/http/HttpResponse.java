package com.solterix.spring.beta.network.http;

import java.util.List;

import com.solterix.spring.beta.common.util.CommonUtils;

public class HttpResponse<T> {
	String msg;
	int code;
	T tops;
	String dataJson;

	public T getData(Class<T> classOfT){
		return CommonUtils.fromJson(dataJson, classOfT);
	}

	public String getMsg() {
		return msg;
	}

	public List<T> parseList(Class<T> classOfT) {
		return CommonUtils.parseJsonList(dataJson, classOfT);
	}

	public boolean isSuccess() {
		return code == 0 && dataJson != null;
	}

}
