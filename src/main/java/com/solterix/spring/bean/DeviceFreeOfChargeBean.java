/*
 * Subclass of BaseBean that adds no fields or methods of its own.
 */
package com.solterix.spring.bean;

public class DeviceFreeOfChargeBean extends BaseBean {

}
