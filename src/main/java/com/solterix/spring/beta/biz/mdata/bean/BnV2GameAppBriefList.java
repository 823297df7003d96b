/*
 * Serializable holder of a BnV2GameAppBrief list kept in the field data, which getList and setList
 * read and replace directly.
 */
package com.solterix.spring.beta.biz.mdata.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BnV2GameAppBriefList implements Serializable{

    ArrayList<BnV2GameAppBrief> data;

    public ArrayList<BnV2GameAppBrief> getList() {
        return data;
    }

    public void setList(ArrayList<BnV2GameAppBrief> data) {
        this.data = data;
    }
}
