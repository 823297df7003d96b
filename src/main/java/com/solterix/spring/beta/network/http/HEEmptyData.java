/*
 * Raised when a response body yields no usable value for the callback.
 */
package com.solterix.spring.beta.network.http;

public class HEEmptyData extends Exception {
}
