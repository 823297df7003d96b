/*
 * Holds a list of FindSearchHistoryBean entries; toString prints the list, which uses each entry's
 * own toString.
 */
package com.solterix.spring.bean;

import java.util.ArrayList;

public class FindSearHislistBean {
    /**
     * Null until setFindsearchlist runs, and toString then prints it as null.
     */
    private ArrayList<FindSearchHistoryBean> findsearchlist;

    public ArrayList<FindSearchHistoryBean> getFindsearchlist() {
        return findsearchlist;
    }

    public void setFindsearchlist(ArrayList<FindSearchHistoryBean> findsearchlist) {
        this.findsearchlist = findsearchlist;
    }

    @Override
    public String toString() {
        return "FindSearHislistBean{" +
                "findsearchlist=" + findsearchlist +
                '}';
    }
}
