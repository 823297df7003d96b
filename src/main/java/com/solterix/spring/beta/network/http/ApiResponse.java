package com.solterix.spring.beta.network.http;

import java.util.List;

import com.solterix.spring.beta.common.util.StringUtils;

public class ApiResponse<T> {
	String msg;
	int code;
	T tops;
	String dataJson;

	public T getData(Class<T> classOfT){
		return StringUtils.parseObject(dataJson, classOfT);
	}

	public String getMsg() {
		return msg;
	}

	public List<T> getDataList(Class<T> classOfT) {
		return StringUtils.parseList(dataJson, classOfT);
	}

	public boolean isSuccess() {
		return code == 0 && dataJson != null;
	}

}
