/*
 * Holds one process-wide mutable string that any class can read or replace.
 */
package com.solterix.spring.util;

public class GlobalState {
    public static String value;
}
