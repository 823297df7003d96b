/*
 * Holds one page of GameBean results together with a count and a page number. list stays null
 * until setList is called. toString prints the list through each GameBean's own toString.
 */
package com.solterix.spring.bean;

import java.util.ArrayList;

public class GameListData {
    private int count;
    private int page;
    private ArrayList<GameBean> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public ArrayList<GameBean> getList() {
        return list;
    }

    public void setList(ArrayList<GameBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "GameListData{" +
                "count=" + count +
                ", page=" + page +
                ", list=" + list +
                '}';
    }
}
