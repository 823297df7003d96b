/*
 * Holds four lists: type and experience as Integer lists, time and date as String lists, all
 * stored and returned as given with no copies or length checks between them.
 */
package com.solterix.spring.bean;

import java.util.List;

public class WheelSelectorBean {

    private List<Integer> type;
    private List<String> time;
    private List<String> date;
    private List<Integer> experience;

    public List<String> getDate() {
        return date;
    }

    public List<Integer> getExperience() {
        return experience;
    }

    public List<String> getTime() {
        return time;
    }

    /**
     * Unboxing a null element from type or experience into an int throws NullPointerException.
     */
    public List<Integer> getType() {
        return type;
    }

    public void setDate(List<String> date) {
        this.date = date;
    }

    public void setExperience(List<Integer> experience) {
        this.experience = experience;
    }

    public void setTime(List<String> time) {
        this.time = time;
    }

    public void setType(List<Integer> type) {
        this.type = type;
    }
}
