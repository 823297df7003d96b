/*
 * Holds a list of picture items, each with a title, description, image and link, together with an
 * int movetime. The class does no checks on these values.
 */
package com.solterix.spring.beta.biz.mdata.bean;

import java.util.List;

public final class BnListFindSelectPic {
    private List<Item> list;
    /**
     * An int that defaults to 0. Its unit is not set anywhere in this class.
     */
    private int movetime;

    public static final class Item {
        private String desc;
        private String img;
        private String title;
        private String url;

        public final String getDesc() {
            return this.desc;
        }

        public final String getImg() {
            return this.img;
        }

        public final String getTitle() {
            return this.title;
        }

        public final String getUrl() {
            return this.url;
        }

        public final void setDesc(String desc) {
            this.desc = desc;
        }

        public final void setImg(String img) {
            this.img = img;
        }

        public final void setTitle(String title) {
            this.title = title;
        }

        public final void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Returns the stored list itself, which may be null; changes made through it change this
     * object.
     */
    public final List<Item> getList() {
        return this.list;
    }

    public final int getMovetime() {
        return this.movetime;
    }

    public final void setList(List<Item> list) {
        this.list = list;
    }

    public final void setMovetime(int movetime) {
        this.movetime = movetime;
    }
}
