/*
 * Holds two boolean flags, apipay and wechat. Both are false until set, and toString prints both.
 */
package com.solterix.spring.beta.biz.mdata.bean;

public class BnWalletCheckAccount {

    private boolean apipay;
    private boolean wechat;

    public boolean isApipay() {
        return apipay;
    }

    public boolean isWechat() {
        return wechat;
    }

    public void setApipay(boolean apipay) {
        this.apipay = apipay;
    }

    public void setWechat(boolean wechat) {
        this.wechat = wechat;
    }

    @Override
    public String toString() {
        // For example, apipay true and wechat false give "BnWalletCheckAccount{apipay=true,
        // wechat=false}".
        return "BnWalletCheckAccount{" +
                "apipay=" + apipay +
                ", wechat=" + wechat +
                '}';
    }
}
