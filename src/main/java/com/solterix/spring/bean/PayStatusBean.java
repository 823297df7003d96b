/*
 * Holds a payment status: a sign flag, a content message, an is_recharge flag and a
 * first_recharge_type10 flag. Each accessor only reads or writes its own field.
 */
package com.solterix.spring.bean;

public class PayStatusBean {
    private boolean sign;
    private String content;
    private boolean is_recharge;
    private boolean first_recharge_type10;
    public boolean isFirst_recharge_type10() {
        return first_recharge_type10;
    }

    /**
     * The parameter name drops the 10, but the setter still writes first_recharge_type10.
     */
    public void setFirst_recharge_type10(boolean first_recharge_type) {
        this.first_recharge_type10 = first_recharge_type;
    }
    public boolean isSign() {
        return sign;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isIs_recharge() {
        return is_recharge;
    }

    public void setIs_recharge(boolean is_recharge) {
        this.is_recharge = is_recharge;
    }


    @Override
    public String toString() {
        // first_recharge_type10 is left out, so logged output never shows that flag.
        return "PayStatusBean{" +
                "sign=" + sign +
                ", is_recharge=" + is_recharge +
                ", content='" + content + '\'' +
                '}';
    }
}
