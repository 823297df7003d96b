/*
 * Turns a request exception into an ErrorInfo with a code and message, and ends the session when
 * the server code says the login is gone. Only an HEResultCode carries a code. Any other exception
 * keeps the defaults of -1 and an empty message.
 */
package com.solterix.spring.beta.network.http;

import com.solterix.spring.beta.content.AccountDelegate;

public class ErrorHandler {

	public static boolean isNeedLogin(int code){
		boolean needLogin = code == 2 || code == 30002;
		return needLogin;
	}

	public static ErrorInfo buildErrorInfo(Exception ex, ReTokenListener reTokenListener) {
		int code = -1;
		ErrorInfo info = new ErrorInfo();
		if (HEResultCode.class.isInstance(ex)){
			HEResultCode resultCode = (HEResultCode)ex;
			code = resultCode.getCode();
			info.msg = resultCode.getMsg();
			boolean needLogin = isNeedLogin(code);
			// Codes 2 and 30002 log the account out before the listener is told, so the listener
			// sees the logged-out state.
			if (needLogin){
				AccountDelegate.logout();
				if(reTokenListener != null) {
					reTokenListener.onTokenExpired();
				}
			}
		}
		if (HEResultCode.class.isInstance(ex)){
			HEResultCode re = (HEResultCode)ex;
			info.code = re.getCode();
			info.msg = re.getMsg();
		}

		return info;
	}

	public static class ErrorInfo{
		int code = -1;
		String msg = "";

	}

	public interface ReTokenListener{
		void onTokenExpired();
	}
}
