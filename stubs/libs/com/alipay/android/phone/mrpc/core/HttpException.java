/*
 * Stand-in for the Alipay RPC HTTP error (not served): the app only tests for it
 * (AppException.network), and nothing here throws it.
 */
package com.alipay.android.phone.mrpc.core;

public class HttpException extends Exception {
}
