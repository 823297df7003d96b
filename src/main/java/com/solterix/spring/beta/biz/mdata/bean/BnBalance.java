/*
 * Holds an account balance and today's gains as floats, with plain accessors and no validation or
 * rounding.
 */
package com.solterix.spring.beta.biz.mdata.bean;

public final class BnBalance {
    private float balance;
    private float today_gains;

    public final float getBalance() {
        return this.balance;
    }

    public final float getToday_gains() {
        return this.today_gains;
    }

    public final void setBalance(float balance) {
        this.balance = balance;
    }

    public final void setToday_gains(float today_gains) {
        this.today_gains = today_gains;
    }
}
