/*
 * Subclass with no members, launched by startWithOptions except on API level 26.
 */
package com.solterix.spring.beta.biz.activity.v2;

public final class AcV2GamePreStartCompat extends AcV2GamePreStart {
}
