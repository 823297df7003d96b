/*
 * Reported to the callback when a request needs a token but none is stored.
 */
package com.solterix.spring.beta.network.http;

public class HENoToken extends Exception {
}
