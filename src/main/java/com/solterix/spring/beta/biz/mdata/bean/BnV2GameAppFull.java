/*
 * Extends BnV2GameAppBrief with a fuller game record: creation and update times, two description
 * strings, seller name and time, logo, screen type, a list of screenshot addresses and a list of
 * keywords. Every accessor is final and reads or writes its field directly.
 */
package com.solterix.spring.beta.biz.mdata.bean;

import java.util.List;

/**
 * The class is final, so this is the last level of the hierarchy, and its added accessors cannot
 * be overridden.
 */
public final class BnV2GameAppFull extends BnV2GameAppBrief {

    /**
     * Both times are primitive longs, so an instance whose times were never set reports 0 rather
     * than null.
     */
    private long create_time;
    private long update_time;

    private String desc;
    private String game_seller;
    /**
     * Here the seller time is a long, while BnV2GameAppNew.AppBean keeps a field of the same name
     * as a String. Code that moves values between the two needs a conversion.
     */
    private long seller_time;

    private String logo;
    private String screen_type;
    /**
     * The setter stores the list reference it is given, and the getter hands back that same
     * reference. A caller that changes the returned list changes this object's contents, and a
     * null list stays null.
     */
    private List<String> screens_url;

    /**
     * Keywords are a list here, while BnV2GameAppNew.AppBean keeps game_keyword as a single
     * String.
     */
    private List<String> game_keyword;

    private String game_desc;

    public final long getCreate_time() {
        return this.create_time;
    }

    public final String getDesc() {
        return this.desc;
    }

    public final String getGame_desc() {
        return this.game_desc;
    }

    public final List<String> getGame_keyword() {
        return this.game_keyword;
    }

    public final String getGame_seller() {
        return this.game_seller;
    }

    public final String getLogo() {
        return this.logo;
    }

    public final String getScreen_type() {
        return this.screen_type;
    }

    public final List<String> getScreens_url() {
        return this.screens_url;
    }

    public final long getSeller_time() {
        return this.seller_time;
    }

    public final long getUpdate_time() {
        return this.update_time;
    }

    public final void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public final void setDesc(String desc) {
        this.desc = desc;
    }

    public final void setGame_desc(String game_desc) {
        this.game_desc = game_desc;
    }

    public final void setGame_keyword(List<String> game_keyword) {
        this.game_keyword = game_keyword;
    }

    public final void setGame_seller(String game_seller) {
        this.game_seller = game_seller;
    }

    public final void setLogo(String logo) {
        this.logo = logo;
    }

    public final void setScreen_type(String screen_type) {
        this.screen_type = screen_type;
    }

    public final void setScreens_url(List<String> screens_url) {
        this.screens_url = screens_url;
    }

    public final void setSeller_time(long seller_time) {
        this.seller_time = seller_time;
    }

    public final void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }
}
