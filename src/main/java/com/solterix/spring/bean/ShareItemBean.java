/*
 * Holds a paged list of records: ShareItemBean adds a DataBean under data to BaseBean, and
 * DataBean carries counts, pages and a list of ListBean rows. Every value is stored and returned
 * as given, with no parsing, copying or checking, so the list may be null and text fields may hold
 * any string.
 */
package com.solterix.spring.bean;

import java.util.List;

public class ShareItemBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * counts is text while pages is an int, so comparing or summing them needs counts parsed
         * first; an unset pages reads as 0.
         */
        private String counts;
        private int pages;
        private List<ListBean> list;

        public String getCounts() {
            return counts;
        }

        /**
         * Returns the stored list itself; changes made through it change this DataBean.
         */
        public List<ListBean> getList() {
            return list;
        }

        public int getPages() {
            return pages;
        }

        public void setCounts(String counts) {
            this.counts = counts;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        /**
         * Holds one row with create_time and createtime as separate fields, each with its own
         * getter and setter, and neither derived from the other. isuse is the only int field and
         * reads 0 when never set.
         */
        public static class ListBean {

            private String id;
            private String uid;
            private String msgtype;
            private int isuse;
            private String create_time;
            private String update_time;
            private String title;
            private String msg;
            private String msgid;
            private String state;
            private String createtime;
            /**
             * Kept as text like the other time fields; nothing here parses it or compares it to
             * the current time.
             */
            private String expire_time;

            public String getCreate_time() {
                return create_time;
            }

            public String getCreatetime() {
                return createtime;
            }

            public String getExpire_time() {
                return expire_time;
            }

            public String getId() {
                return id;
            }

            public int getIsuse() {
                return isuse;
            }

            public String getMsg() {
                return msg;
            }

            public String getMsgid() {
                return msgid;
            }

            public String getMsgtype() {
                return msgtype;
            }

            public String getState() {
                return state;
            }

            public String getTitle() {
                return title;
            }

            public String getUid() {
                return uid;
            }

            public String getUpdate_time() {
                return update_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }

            public void setExpire_time(String expire_time) {
                this.expire_time = expire_time;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setIsuse(int isuse) {
                this.isuse = isuse;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public void setMsgid(String msgid) {
                this.msgid = msgid;
            }

            public void setMsgtype(String msgtype) {
                this.msgtype = msgtype;
            }

            public void setState(String state) {
                this.state = state;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public void setUpdate_time(String update_time) {
                this.update_time = update_time;
            }
        }
    }
}
