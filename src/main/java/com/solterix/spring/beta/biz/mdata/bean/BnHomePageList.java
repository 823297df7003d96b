/*
 * Describes one home page list entry for a game. The entry is Serializable, so it can be passed as
 * an extra or stored. Every field is a reference type, including the boxed Integers and the
 * Boolean, so any accessor may return null. Counts and rates are kept as strings and are never
 * parsed here.
 */
package com.solterix.spring.beta.biz.mdata.bean;

import java.io.Serializable;
import java.util.List;

public class BnHomePageList implements Serializable {
    private String assist_count;
    private String channel_id;
    private String game_id;
    private String game_keyword;
    private String game_name;
    private String game_seller;
    /**
     * The list is stored by reference. Java serialization of this object succeeds only if the list
     * implementation it holds is itself serializable.
     */
    private List<String> game_tag;
    /**
     * gtype, status and type are boxed and may be null; unboxing them unchecked throws
     * NullPointerException.
     */
    private Integer gtype;
    private String logo;
    private Integer status;
    /**
     * Kept as a string, so any numeric use needs parsing and handling of a null or non-numeric
     * value.
     */
    private String task_rate;
    private String title;
    private Integer type;
    private String uptime;
    private String version_uptime;
    /**
     * A boxed Boolean, so it has three states: true, false and null when never set.
     */
    private Boolean is_svip;

    public final String getAssist_count() {
        return this.assist_count;
    }

    public final String getChannel_id() {
        return this.channel_id;
    }

    public final String getGame_id() {
        return this.game_id;
    }

    public final String getGame_keyword() {
        return this.game_keyword;
    }

    public final String getGame_name() {
        return this.game_name;
    }

    public final String getGame_seller() {
        return this.game_seller;
    }

    public final List<String> getGame_tag() {
        return this.game_tag;
    }

    public final Integer getGtype() {
        return this.gtype;
    }

    public final String getLogo() {
        return this.logo;
    }

    public final Integer getStatus() {
        return this.status;
    }

    public final String getTask_rate() {
        return this.task_rate;
    }

    public final String getTitle() {
        return this.title;
    }

    public final Integer getType() {
        return this.type;
    }

    public final String getUptime() {
        return this.uptime;
    }

    public final String getVersion_uptime() {
        return this.version_uptime;
    }

    /**
     * Returns the stored Boolean unchanged. Testing it directly in an if statement throws
     * NullPointerException when it is null.
     */
    public final Boolean is_svip() {
        return this.is_svip;
    }

    public final void setAssist_count(String assist_count) {
        this.assist_count = assist_count;
    }

    public final void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public final void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public final void setGame_keyword(String game_keyword) {
        this.game_keyword = game_keyword;
    }

    public final void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public final void setGame_seller(String game_seller) {
        this.game_seller = game_seller;
    }

    public final void setGame_tag(List<String> game_tag) {
        this.game_tag = game_tag;
    }

    public final void setGtype(Integer gtype) {
        this.gtype = gtype;
    }

    public final void setLogo(String logo) {
        this.logo = logo;
    }

    public final void setStatus(Integer status) {
        this.status = status;
    }

    public final void setTask_rate(String task_rate) {
        this.task_rate = task_rate;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setType(Integer type) {
        this.type = type;
    }

    public final void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public final void setVersion_uptime(String version_uptime) {
        this.version_uptime = version_uptime;
    }

    /**
     * The setter is named set_svip, pairing with the is_svip accessor rather than with bean
     * naming.
     */
    public final void set_svip(Boolean is_svip) {
        this.is_svip = is_svip;
    }
}
