/*
 * Announcement list entry holding id, publish time, title, subtitle, body content and an htmlUrl
 * string, all plain strings set through setters and drawn with the announcement list layout.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.ListItem;

public class MdV2Ancemt implements ListItem {
    private String id;
    private String pubtime;
    private String title;
    /**
     * Stored as a raw string; this class does no parsing or checking of it.
     */
    private String htmlUrl;
    private String content;
    private String subtitle;

    public String getContent() {
        return content;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public String getId() {
        return id;
    }

    public String getPubtime() {
        return pubtime;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_announcement_list;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPubtime(String pubtime) {
        this.pubtime = pubtime;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
