/*
 * Carries a server result code and message as a checked exception, so envelope failures travel the
 * same error path as network failures.
 */
package com.solterix.spring.beta.network.http;

public class HEResultCode extends Exception {

	private int code;
	private String msg;
	public HEResultCode(String msg, int code){
		this.msg = msg;
		this.code = code;
	}
	public int getCode(){
		return this.code;
	}
	public String getMsg(){
		return msg;
	}
	/**
	 * Returns null for any exception that is not an HEResultCode, including null itself.
	 */
	public static String getMsg(Exception e){
		String msg = null;
		if (HEResultCode.class.isInstance(e)){
			msg = ((HEResultCode)e).getMsg();
		}
		return msg;
	}
}
