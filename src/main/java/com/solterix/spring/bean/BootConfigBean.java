/*
 * Holds two int switches, qq and wx, for third-party login configuration; each is 0 until set.
 */
package com.solterix.spring.bean;

/**
 * 第三方登陆配置
 *
 */

public class BootConfigBean {

	private int qq = 0; // qq
	private int wx = 0; // 微信

	public int getQq() {
		return qq;
	}

	public int getWx() {
		return wx;
	}

	public void setQq(int qq) {
		this.qq = qq;
	}

	public void setWx(int wx) {
		this.wx = wx;
	}

}
