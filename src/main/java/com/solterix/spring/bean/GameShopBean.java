/*
 * Describes one entry in a game shop or download list. It extends BaseItem so it can go wherever a
 * BaseItem is expected, and it implements Serializable. Besides the game's name, icon, package,
 * version and size, it keeps install and completion flags, an int status, a download target path
 * and a sort key. Every accessor plainly reads or writes its own field, and no field is computed
 * from another.
 */
package com.solterix.spring.bean;

import com.solterix.spring.beta.biz.adapter.BaseItem;

import java.io.Serializable;

public class GameShopBean extends BaseItem implements Serializable {
    /**
     * The flag getters are named exactly like the fields, isinstall() and iscompleted(), while the
     * setters are setIsinstall and setIscompleted. Callers must use these names, not
     * isIsinstall-style ones.
     */
    private boolean isinstall;
    private boolean iscompleted;
    /**
     * game_id and channel_id are Strings here, while GameBean keeps game_id and channel_id as
     * ints. Moving a value between the two classes needs String.valueOf in one direction and
     * parsing in the other.
     */
    private String game_id;
    private String game_name;
    private String display_name;
    private String icon;
    private String apkurl;
    private String pkgname;
    private String version;
    private String size;
    /**
     * star is a float and defaults to 0 when it is never set.
     */
    private float star;
    /**
     * downloads and download are two separate fields with separate accessors; setting one leaves
     * the other unchanged.
     */
    private String downloads;
    private String download;
    private String hash;
    /**
     * stuats is a plain int that defaults to 0. No allowed values are defined in this class.
     */
    private int stuats;
    private String downloadInfoTargetPath;
    private String channel_id;
    private String sort;

    public int getStuats() {
        return stuats;
    }

    public void setStuats(int stuats) {
        this.stuats = stuats;
    }

    public boolean isinstall() {
        return isinstall;
    }

    public void setIsinstall(boolean isinstall) {
        this.isinstall = isinstall;
    }

    public boolean iscompleted() {
        return iscompleted;
    }

    public void setIscompleted(boolean iscompleted) {
        this.iscompleted = iscompleted;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getApkurl() {
        return apkurl;
    }

    public void setApkurl(String apkurl) {
        this.apkurl = apkurl;
    }


    public String getPkgname() {
        return pkgname;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
    }

    public String getDownloads() {
        return downloads;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }


    public String getDownloadInfoTargetPath() {
        return downloadInfoTargetPath;
    }

    public void setDownloadInfoTargetPath(String downloadInfoTargetPath) {
        this.downloadInfoTargetPath = downloadInfoTargetPath;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
