package com.solterix.spring.beta.biz.mdata.bean;

import java.util.List;

/**
 * Download urls of the games in the download history, stored as json in the download cache.
 */
public class BnDownloadstate {

    private List<String> list;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
