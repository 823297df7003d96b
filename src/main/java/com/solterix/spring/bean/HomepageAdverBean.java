/*
 * Extends BaseBean to carry a slide interval, movetime, and a list of ListBean entries. Each entry
 * holds only Strings: position, image, description, link, slide type and title.
 */
package com.solterix.spring.bean;

import java.util.List;

public class HomepageAdverBean extends BaseBean {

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
     * ListBean is a non-static inner class, so every instance is tied to an enclosing
     * HomepageAdverBean. Code outside this class must write outer.new ListBean() to create one.
     * LunbotuBean's nested classes, by contrast, are static.
     */
    public class ListBean {
        private String position;
        private String img;
        private String desc;
        private String url;
        private String slide_type;
        private String title;

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getSlide_type() {
            return slide_type;
        }

        public void setSlide_type(String slide_type) {
            this.slide_type = slide_type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
