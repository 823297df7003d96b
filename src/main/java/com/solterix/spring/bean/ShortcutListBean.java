/*
 * Wraps an ArrayList of ShortcutBean; toString prints each entry through ShortcutBean.toString, or
 * list=null when unset.
 */
package com.solterix.spring.bean;

import java.util.ArrayList;

public class ShortcutListBean {

    private ArrayList<ShortcutBean> list;

    public ArrayList<ShortcutBean> getList() {
        return list;
    }

    public void setList(ArrayList<ShortcutBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "ShortcutListBean{" +
                "list=" + list +
                '}';
    }
}
