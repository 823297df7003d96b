/*
 * Reports whether an invite activity is on: isActivity is true only when activity equals 1, so the
 * default 0 and null both give false.
 */
package com.solterix.spring.beta.biz.mdata.bean;

public final class BnInviteActive {
    private Integer activity = 0;

    public final boolean isActivity() {
        Integer activity = this.activity;
        return activity != null && activity.intValue() == 1;
    }
}
