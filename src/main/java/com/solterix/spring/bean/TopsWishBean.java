/*
 * Holds one entry with an int gtype and text fields for assist_count, game_name, uptime and logo,
 * all stored as given; assist_count is text, so ordering by it needs numeric parsing first.
 */
package com.solterix.spring.bean;

public class TopsWishBean {

    private int gtype;
    private String assist_count;
    private String game_name;
    private String uptime;
    private String logo;

    public String getAssist_count() {
        return assist_count;
    }

    public String getGame_name() {
        return game_name;
    }

    public int getGtype() {
        return gtype;
    }

    public String getLogo() {
        return logo;
    }

    public String getUptime() {
        return uptime;
    }

    public void setAssist_count(String assist_count) {
        this.assist_count = assist_count;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public void setGtype(int gtype) {
        this.gtype = gtype;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }
}
