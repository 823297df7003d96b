package com.solterix.core.content.exceptions;

/**
 * ui 线程 异常
 */
public class UiThreadOnly extends RuntimeException {
}
