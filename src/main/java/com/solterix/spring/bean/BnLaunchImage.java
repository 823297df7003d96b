/*
 * Holds one launch image entry as four strings: description, image, title and url. The class and
 * each accessor are final, so none can be overridden. Every field stays null until its setter
 * runs.
 */
package com.solterix.spring.bean;

/**
 * 首次启动
 */
public final class BnLaunchImage {
    private String desc;
    private String img;
    private String title;
    private String url;

    public final String getDesc() {
        return desc;
    }

    public final String getImg() {
        return img;
    }

    public final String getTitle() {
        return title;
    }

    public final String getUrl() {
        return url;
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
