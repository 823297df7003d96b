/*
 * Holds a list of gains log entries; each entry carries content, creation time, gains and id as
 * strings and uses item_walletdata.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.ListItem;

import java.util.ArrayList;

public class  MdWalletTestData{


    /**
     * Null until setGains_log runs; the getter returns the stored list itself, so changes a caller
     * makes to it show up here.
     */
    private ArrayList<Mdgains_log> gains_log;

    public ArrayList<Mdgains_log> getGains_log() {
        return gains_log;
    }

    public void setGains_log(ArrayList<Mdgains_log> gains_log) {
        this.gains_log = gains_log;
    }

    /**
     * An inner, non-static class: creating an entry needs an enclosing MdWalletTestData instance,
     * as in outer.new Mdgains_log().
     */
    public class Mdgains_log  implements ListItem {

        private String content;
        private String create_time;
        private String gains;
        private String id;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getGains() {
            return gains;
        }

        public void setGains(String gains) {
            this.gains = gains;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        @Override
        public int getTypeItemLayoutId() {
            return R.layout.item_walletdata;
        }
    }



}
