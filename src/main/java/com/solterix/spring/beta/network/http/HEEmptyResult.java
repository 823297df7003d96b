/*
 * Raised when a response arrives with no body or an empty body string.
 */
package com.solterix.spring.beta.network.http;

public class HEEmptyResult extends Exception {
}
