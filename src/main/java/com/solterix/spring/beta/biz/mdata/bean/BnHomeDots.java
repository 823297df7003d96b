/*
 * Holds a set of indicator flags: eight booleans that default to false and one int, find, that
 * defaults to 0. Every accessor is a plain get or set with no logic. The boolean getters use the
 * getX form rather than isX, so code that relies on bean naming sees them as get-style properties.
 */
package com.solterix.spring.beta.biz.mdata.bean;

public final class BnHomeDots {
    private boolean activity_flag;
    /**
     * The only non-boolean indicator here. The class puts no range on it, and reading its value is
     * left to callers.
     */
    private int find;
    private boolean recharge;
    private boolean share_money_daily;
    private boolean share_money_record;
    private boolean user_msg;
    private boolean wallet_deduction;
    private boolean wallet_gains;
    private boolean wallet_withdrawal;

    /**
     * Returns false until set, so an instance that was never filled shows no indicator.
     */
    public final boolean getActivity_flag() {
        return this.activity_flag;
    }

    public final int getFind() {
        return this.find;
    }

    public final boolean getRecharge() {
        return this.recharge;
    }

    public final boolean getShare_money_daily() {
        return this.share_money_daily;
    }

    public final boolean getShare_money_record() {
        return this.share_money_record;
    }

    public final boolean getUser_msg() {
        return this.user_msg;
    }

    public final boolean getWallet_deduction() {
        return this.wallet_deduction;
    }

    public final boolean getWallet_gains() {
        return this.wallet_gains;
    }

    public final boolean getWallet_withdrawal() {
        return this.wallet_withdrawal;
    }

    public final void setActivity_flag(boolean activity_flag) {
        this.activity_flag = activity_flag;
    }

    public final void setFind(int find) {
        this.find = find;
    }

    public final void setRecharge(boolean recharge) {
        this.recharge = recharge;
    }

    public final void setShare_money_daily(boolean share_money_daily) {
        this.share_money_daily = share_money_daily;
    }

    public final void setShare_money_record(boolean share_money_record) {
        this.share_money_record = share_money_record;
    }

    public final void setUser_msg(boolean user_msg) {
        this.user_msg = user_msg;
    }

    public final void setWallet_deduction(boolean wallet_deduction) {
        this.wallet_deduction = wallet_deduction;
    }

    public final void setWallet_gains(boolean wallet_gains) {
        this.wallet_gains = wallet_gains;
    }

    public final void setWallet_withdrawal(boolean wallet_withdrawal) {
        this.wallet_withdrawal = wallet_withdrawal;
    }
}
