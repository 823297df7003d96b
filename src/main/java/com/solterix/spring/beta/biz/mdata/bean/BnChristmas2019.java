/*
 * Carries a show flag and an icon string for a seasonal entry, either through setters or through
 * the two-argument constructor.
 */
package com.solterix.spring.beta.biz.mdata.bean;

public class BnChristmas2019 {
    private String icon;
    private boolean is_show;

    public BnChristmas2019() {
    }

    /**
     * Note that the arguments come in the order show flag first, then icon.
     */
    public BnChristmas2019(boolean is_show, String icon) {
        this.is_show = is_show;
        this.icon = icon;
    }

    public String getIcon() {
        return this.icon;
    }

    public boolean isIs_show() {
        return this.is_show;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIs_show(boolean is_show) {
        this.is_show = is_show;
    }
}
