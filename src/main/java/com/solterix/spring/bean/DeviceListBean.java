/*
 * Wraps a DevicesBean payload over BaseBean; the method named DevicesBean assigns it and getData
 * reads it.
 */
package com.solterix.spring.bean;

public class DeviceListBean extends BaseBean {
	private DevicesBean data;

	public void DevicesBean(DevicesBean data) {
		this.data = data;
	}

	public DevicesBean getData() {
		return data;
	}

}
