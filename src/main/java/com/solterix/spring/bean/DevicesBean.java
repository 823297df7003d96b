/*
 * Holds a list of DeviceliebiaoBean entries plus user, token, time and count strings and an
 * open_script_tips int. DeviceListBean returns it from getData.
 */
package com.solterix.spring.bean;

import java.util.ArrayList;

public class DevicesBean {
	/**
	 * Explicitly null, so getList returns null until setList runs; callers must check before
	 * iterating.
	 */
	private ArrayList<DeviceliebiaoBean> list = null;
	private String user;
	private String token;
	private String time;
	/**
	 * count is a separate string, so nothing here keeps it equal to the list's size.
	 */
	private String count;
	private int open_script_tips;



	public String getCount() {
		return count;
	}

	public ArrayList<DeviceliebiaoBean> getList() {
		return list;
	}

	public int getOpen_script_tips() {
		return open_script_tips;
	}

	public String getTime() {
		return time;
	}

	public String getToken() {
		return token;
	}

	public String getUser() {
		return user;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setList(ArrayList<DeviceliebiaoBean> list) {
		this.list = list;
	}

	public void setOpen_script_tips(int open_script_tips) {
		this.open_script_tips = open_script_tips;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUser(String user) {
		this.user = user;
	}
}
