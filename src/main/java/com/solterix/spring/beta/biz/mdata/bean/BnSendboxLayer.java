/*
 * Plain holder for one layer entry: text fields for title, content, image, link and start and end
 * times, plus the int fields layer_type and num. Every method only reads or writes one field with
 * no checks, so unset Strings read as null and unset ints as 0.
 */
package com.solterix.spring.beta.biz.mdata.bean;

public class BnSendboxLayer {
    private String content;
    /**
     * Start and end times stay raw Strings; nothing here parses them or checks that start comes
     * before end.
     */
    private String end_time;
    private String layer_img;
    private int layer_type;
    private int num;
    private String start_time;
    private String title;
    private String web_url;

    public String getContent() {
        return this.content;
    }

    public String getEnd_time() {
        return this.end_time;
    }

    public String getLayer_img() {
        return this.layer_img;
    }

    public int getLayer_type() {
        return this.layer_type;
    }

    public int getNum() {
        return this.num;
    }

    public String getStart_time() {
        return this.start_time;
    }

    public String getTitle() {
        return this.title;
    }

    public String getWeb_url() {
        return this.web_url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setLayer_img(String layer_img) {
        this.layer_img = layer_img;
    }

    public void setLayer_type(int layer_type) {
        this.layer_type = layer_type;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }
}
