/*
 * Extends BaseBean to wrap carousel data one level deeper than HomepageAdverBean. data holds a
 * DataBean, which carries movetime and a list of ListBean slides with slide_ fields. A caller
 * reaches a slide image with getData().getList().get(i).getSlide_pic(). Each level can be null
 * until it is set, so each step needs a null check when the data may be partial.
 */
package com.solterix.spring.bean;

import java.util.List;

public class LunbotuBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * DataBean is static, so it can be created without a LunbotuBean instance.
     */
    public static class DataBean {
        private int movetime;
        private List<ListBean> list;

        public int getMovetime() {
            return movetime;
        }

        public void setMovetime(int movetime) {
            this.movetime = movetime;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * ListBean is static for the same reason, and it is a different type from
         * HomepageAdverBean.ListBean even though the simple names match.
         */
        public static class ListBean {
            private String slide_url;
            /**
             * slide_status is stored as text, so comparisons must use string equality, not numeric
             * checks.
             */
            private String slide_status;
            private String slide_des;
            private String slide_pic;
            private String slide_name;
            /**
             * id is a String here, unlike the int game_id in GameBean.
             */
            private String id;
            private String slide_content;

            public String getSlide_url() {
                return slide_url;
            }

            public void setSlide_url(String slide_url) {
                this.slide_url = slide_url;
            }

            public String getSlide_status() {
                return slide_status;
            }

            public void setSlide_status(String slide_status) {
                this.slide_status = slide_status;
            }

            public String getSlide_des() {
                return slide_des;
            }

            public void setSlide_des(String slide_des) {
                this.slide_des = slide_des;
            }

            public String getSlide_pic() {
                return slide_pic;
            }

            public void setSlide_pic(String slide_pic) {
                this.slide_pic = slide_pic;
            }

            public String getSlide_name() {
                return slide_name;
            }

            public void setSlide_name(String slide_name) {
                this.slide_name = slide_name;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getSlide_content() {
                return slide_content;
            }

            public void setSlide_content(String slide_content) {
                this.slide_content = slide_content;
            }
        }
    }
}
