/*
 * Holds one featured recommendation entry for item_v2_discovery_rcmd: an image, a title and a
 * creation time, plus the jump id, type and URL. All fields are plain strings with getters and
 * setters and no validation.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.ListItem;

/**
 * 精选推荐使用的模型。
 */
public class MdV2DiscoveryRcmd implements ListItem {

    /**
     * Each field stays null until its setter runs, and nothing here checks that jump_type agrees
     * with jump_id or jump_url.
     */
    private String create_time;
    private String id;
    private String img;
    private String jump_id;                         // 跳转到详情。
    private String jump_type;                       // 跳转类型。
    private String jump_url;
    private String title;

    public String getCreate_time() {
        return create_time;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getJump_id() {
        return jump_id;
    }

    public String getJump_type() {
        return jump_type;
    }

    public String getJump_url() {
        return jump_url;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The layout id is fixed, so every entry gets the same layout whatever its jump type.
     */
    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_v2_discovery_rcmd;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setJump_id(String jump_id) {
        this.jump_id = jump_id;
    }

    public void setJump_type(String jump_type) {
        this.jump_type = jump_type;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
