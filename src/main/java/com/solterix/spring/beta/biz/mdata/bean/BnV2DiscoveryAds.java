/*
 * Holds a list of ad items together with a movetime value, exposed through plain getters and
 * setters that store and return references without checks.
 */
package com.solterix.spring.beta.biz.mdata.bean;

import java.util.List;

public final class BnV2DiscoveryAds {

    /**
     * 广告列表
     */
    private List<Item> list;

    /**
     * Stored and returned as given; nothing in this class reads or interprets it.
     */
    private int movetime;

    /**
     * Returns the stored list itself, so changes made through it show in this object; it is null
     * unless set.
     */
    public final List<Item> getList() {
        return list;
    }

    public final int getMovetime() {
        return movetime;
    }

    public final void setList(List<Item> list) {
        this.list = list;
    }

    public final void setMovetime(int movetime) {
        this.movetime = movetime;
    }

    /**
     * One ad entry holding only strings; its status is a string too, so any test on it compares
     * text, not numbers.
     */
    public static final class Item {
        /**
         * 广告id
         */
        private String id;

        /**
         * 广告内容
         */
        private String slide_content;

        /**
         * 广告描述
         */
        private String slide_des;

        /**
         * 广告名称
         */
        private String slide_name;

        /**
         * 图标地址
         */
        private String slide_pic;

        /**
         * 广告状态
         */
        private String slide_status;

        private String slide_url;

        public final String getId() {
            return id;
        }

        public final String getSlide_content() {
            return slide_content;
        }

        public final String getSlide_des() {
            return slide_des;
        }

        public final String getSlide_name() {
            return slide_name;
        }

        public final String getSlide_pic() {
            return slide_pic;
        }

        public final String getSlide_status() {
            return slide_status;
        }

        public final String getSlide_url() {
            return slide_url;
        }

        public final void setId(String id) {
            this.id = id;
        }

        public final void setSlide_content(String slide_content) {
            this.slide_content = slide_content;
        }

        public final void setSlide_des(String slide_des) {
            this.slide_des = slide_des;
        }

        public final void setSlide_name(String slide_name) {
            this.slide_name = slide_name;
        }

        public final void setSlide_pic(String slide_pic) {
            this.slide_pic = slide_pic;
        }

        public final void setSlide_status(String slide_status) {
            this.slide_status = slide_status;
        }

        public final void setSlide_url(String slide_url) {
            this.slide_url = slide_url;
        }
    }
}
