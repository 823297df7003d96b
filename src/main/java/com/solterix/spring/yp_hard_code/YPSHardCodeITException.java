package com.solterix.spring.yp_hard_code;

/**
 * Checked exception with no message or cause, thrown by the item name checks.
 */
public class YPSHardCodeITException extends Exception {
}
