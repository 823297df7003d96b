/*
 * Holds a short summary of one game: its identifiers, name, package name, version, icon and
 * download addresses, category, a star value and two display strings. Each field is private and is
 * reached only through a final getter and setter pair that reads or writes it directly, with no
 * checking or conversion. The class implements Serializable, so an instance can go through Java
 * object serialization, because every field is a String or an int.
 */
package com.solterix.spring.beta.biz.mdata.bean;

import java.io.Serializable;

public class BnV2GameAppBriefNew implements Serializable {

    private String download_url;
    private String game_id;
    private String pkgname;
    private String version_name;
    private String recommend;
    /**
     * This is the only primitive field, so if it is never set it reads as 0, while each String
     * field reads as null.
     */
    private int star;
    private String game_name;
    private String channel_id;
    private String id;
    private String icon_url;
    private String category_name;
    private String category_id;
    private String playing;

    /**
     * The accessors are final. A subclass can add fields but cannot change how these ones are read
     * or written.
     */
    public final String getCategory_id() {
        return category_id;
    }

    public final String getCategory_name() {
        return category_name;
    }

    public final String getChannel_id() {
        return channel_id;
    }

    public final String getDownload_url() {
        return download_url;
    }

    public final String getGame_id() {
        return game_id;
    }

    public final String getGame_name() {
        return game_name;
    }

    public final String getIcon_url() {
        return icon_url;
    }

    public final String getId() {
        return id;
    }

    public final String getPkgname() {
        return pkgname;
    }

    public final String getPlaying() {
        return playing;
    }

    public final String getRecommend() {
        return recommend;
    }

    public final int getStar() {
        return star;
    }

    public final String getVersion_name() {
        return version_name;
    }

    public final void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public final void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public final void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public final void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public final void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public final void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public final void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public final void setPlaying(String playing) {
        this.playing = playing;
    }

    public final void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    /**
     * There is no range check, so any int, including a negative one, is stored as given.
     */
    public final void setStar(int star) {
        this.star = star;
    }

    public final void setVersion_name(String version_name) {
        this.version_name = version_name;
    }
}
