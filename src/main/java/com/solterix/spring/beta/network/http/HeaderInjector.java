/*
 * Adds the headers that every request shares: company and language, with null turned into an empty
 * string, and a User-Agent.
 */
package com.solterix.spring.beta.network.http;

import android.os.Build;
import android.webkit.WebSettings;

import com.solterix.spring.AppContext;

import okhttp3.Request;

import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.content.app.AppInfo;
import com.solterix.spring.beta.content.config.AppMode;

class HeaderInjector {

	static void addCommonHeaders(Request.Builder builder) {
		builder.addHeader("company", CommonUtils.nullToEmpty(AppMode.getCompany()));
		builder.addHeader("language", CommonUtils.nullToEmpty(AppInfo.getLanguage()));
		builder.addHeader("User-Agent", buildUserAgent());
	}

	private static String buildUserAgent() {
		String userAgent;
		// WebSettings.getDefaultUserAgent needs API 17. Below that level, or when it throws, the
		// JVM's http.agent property is used.
		if (Build.VERSION.SDK_INT >= 17) {
			try {
				userAgent = WebSettings.getDefaultUserAgent(AppContext.getAppContext());
			} catch (Exception e) {
				userAgent = System.getProperty("http.agent");
			}
		} else {
			userAgent = System.getProperty("http.agent");
		}
		StringBuffer sb = new StringBuffer();
		// OkHttp rejects header values that hold control or non-ASCII characters. So only
		// characters from 0x20 to 0x7e are appended as they are, and the rest are handed to
		// String.format instead.
		for (int i = 0, length = userAgent.length(); i < length; i++) {
			char c = userAgent.charAt(i);
			if (c <= '\u001f' || c >= '\u007f') {
				sb.append(String.format("", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
