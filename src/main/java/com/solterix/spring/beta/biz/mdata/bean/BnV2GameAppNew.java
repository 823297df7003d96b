/*
 * Pairs one detailed game record with a list of short game entries. The detailed record is the
 * nested AppBean, and each short entry is a ListBean with a name, logo and game id. The outer
 * object only holds the two references, and both are null until their setters run. Both nested
 * classes are plain holders whose accessors read or write one field each with no checks. Their
 * field types differ from BnV2GameAppFull for several fields of the same name, such as
 * game_keyword and seller_time.
 */
package com.solterix.spring.beta.biz.mdata.bean;

import java.util.List;

public class BnV2GameAppNew {

    /**
     * This is null until setApp is called, so callers must check it before reading game fields
     * through it.
     */
    private AppBean app;
    /**
     * The list is stored by reference and is not copied. It may be null or empty, and the getter
     * returns exactly what was set.
     */
    private List<ListBean> list;

    public AppBean getApp() {
        return app;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setApp(AppBean app) {
        this.app = app;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * This is a short entry with only three String fields, each null if never set.
     */
    public static class ListBean {

        private String game_name;
        private String logo;
        private String game_id;

        public String getGame_name() {
            return game_name;
        }

        public String getLogo() {
            return logo;
        }

        public String getGame_id() {
            return game_id;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setGame_id(String game_id) {
            this.game_id = game_id;
        }
    }

    /**
     * This holds the full set of fields for one game. Most values are Strings with no parsing, and
     * the int and boolean fields default to 0 and false when unset.
     */
    public static class AppBean {

        private String game_seller;
        private String up_content;
        private String task_rate;
        private String uptime;
        private String category_id;
        /**
         * As a primitive int, an unset status reads as 0, so a caller cannot tell it apart from an
         * explicit 0.
         */
        private int cstatus;
        private String logo;
        private String screen_type;
        /**
         * Two separate int fields, type here and gtype below, are kept and exposed independently.
         * Setting one never changes the other.
         */
        private int type;
        /**
         * This is held as one String, not a list, unlike game_keyword in BnV2GameAppFull, so any
         * splitting into parts is left to the caller.
         */
        private String game_keyword;
        private String assist_count;
        private String desc;
        private String version_uptime;
        private String game_id;
        private String channel_id;
        /**
         * It is read through is_svip() and written through setIs_svip. Code that looks up this
         * accessor pair by name must use those two exact method names.
         */
        private boolean is_svip;
        private String game_name;
        private String version_code;
        private String version_name;
        /**
         * Both this list and task below are stored by reference through their setters, so later
         * changes to the passed list show through the getters.
         */
        private List<String> screens_url;
        private List<String> task;

        /**
         * The seller time is a String here, while BnV2GameAppFull stores it as a long.
         */
        private String seller_time;

        private int gtype;

        public String getAssist_count() {
            return assist_count;
        }

        public String getCategory_id() {
            return category_id;
        }

        public String getChannel_id() {
            return channel_id;
        }

        public int getCstatus() {
            return cstatus;
        }

        public String getDesc() {
            return desc;
        }

        public String getGame_id() {
            return game_id;
        }

        public String getGame_keyword() {
            return game_keyword;
        }

        public String getGame_name() {
            return game_name;
        }

        public String getGame_seller() {
            return game_seller;
        }

        public int getGtype() {
            return gtype;
        }

        public String getLogo() {
            return logo;
        }

        public String getScreen_type() {
            return screen_type;
        }

        public List<String> getScreens_url() {
            return screens_url;
        }

        public String getSeller_time() {
            return seller_time;
        }

        public List<String> getTask() {
            return task;
        }

        public String getTask_rate() {
            return task_rate;
        }

        public int getType() {
            return type;
        }

        public String getUp_content() {
            return up_content;
        }

        public String getUptime() {
            return uptime;
        }

        public String getVersion_code() {
            return version_code;
        }

        public String getVersion_name() {
            return version_name;
        }

        public String getVersion_uptime() {
            return version_uptime;
        }

        /**
         * This returns false for an instance where setIs_svip was never called.
         */
        public boolean is_svip() {
            return is_svip;
        }

        public void setAssist_count(String assist_count) {
            this.assist_count = assist_count;
        }

        public void setCategory_id(String category_id) {
            this.category_id = category_id;
        }

        public void setChannel_id(String channel_id) {
            this.channel_id = channel_id;
        }

        public void setCstatus(int cstatus) {
            this.cstatus = cstatus;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setGame_id(String game_id) {
            this.game_id = game_id;
        }

        public void setGame_keyword(String game_keyword) {
            this.game_keyword = game_keyword;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }

        public void setGame_seller(String game_seller) {
            this.game_seller = game_seller;
        }

        public void setGtype(int gtype) {
            this.gtype = gtype;
        }

        public void setIs_svip(boolean is_svip) {
            this.is_svip = is_svip;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setScreen_type(String screen_type) {
            this.screen_type = screen_type;
        }

        public void setScreens_url(List<String> screens_url) {
            this.screens_url = screens_url;
        }

        public void setSeller_time(String seller_time) {
            this.seller_time = seller_time;
        }

        public void setTask(List<String> task) {
            this.task = task;
        }

        public void setTask_rate(String task_rate) {
            this.task_rate = task_rate;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUp_content(String up_content) {
            this.up_content = up_content;
        }

        public void setUptime(String uptime) {
            this.uptime = uptime;
        }

        public void setVersion_code(String version_code) {
            this.version_code = version_code;
        }

        public void setVersion_name(String version_name) {
            this.version_name = version_name;
        }

        public void setVersion_uptime(String version_uptime) {
            this.version_uptime = version_uptime;
        }
    }
}
