/*
 * Holds one task record: ids for the task, its parent and its game, a title, subtitle and
 * description, a value and a variable, a sort key, a disable flag, and create and update times.
 * Every field except ischild is a String that is stored and returned unchanged, with no parsing or
 * checks. The accessors are plain getters and setters, and the class adds no other behaviour, so
 * any interpretation of the values falls to the code that reads them.
 */
package com.solterix.spring.beta.biz.mdata.bean;

public class BnV2TaskInfo {

    private String id;
    private String parent_id;
    private String task_value;
    /**
     * The sort key is a String. If two keys are compared as strings, "10" orders before "9", so
     * numeric ordering needs parsing first.
     */
    private String sort;
    private String game_id;
    /**
     * This is kept as a String rather than a boolean, so the caller decides which values count as
     * disabled.
     */
    private String disable;
    private String task_id;
    private String task_varible;
    private String desc;
    /**
     * Both timestamps are raw Strings, and nothing here parses them or checks their format.
     */
    private String update_time;
    private String create_time;
    private String title;
    private String sub_title;
    /**
     * This is the only primitive field, so an unset value reads as 0 rather than null.
     */
    private int ischild;

    public String getCreate_time() {
        return create_time;
    }

    public String getDesc() {
        return desc;
    }

    public String getDisable() {
        return disable;
    }

    public String getGame_id() {
        return game_id;
    }

    public String getId() {
        return id;
    }

    public int getIschild() {
        return ischild;
    }

    public String getParent_id() {
        return parent_id;
    }

    public String getSort() {
        return sort;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getTask_id() {
        return task_id;
    }

    public String getTask_value() {
        return task_value;
    }

    /**
     * The getter name follows the field's spelling, task_varible, so callers must use that exact
     * name.
     */
    public String getTask_varible() {
        return task_varible;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDisable(String disable) {
        this.disable = disable;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIschild(int ischild) {
        this.ischild = ischild;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public void setTask_value(String task_value) {
        this.task_value = task_value;
    }

    public void setTask_varible(String task_varible) {
        this.task_varible = task_varible;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}
