/*
 * Carries upload information: an id cid, an isup flag and an upinfo payload that Gson maps onto
 * the nested Data, which gives a domain, file name, storage path and token. isNeedToUpload turns
 * the int flag into a boolean. clone comes from Object.clone and copies field values, so the copy
 * shares the same Data instance.
 */
package com.solterix.spring.beta.biz.mdata.bean;

import com.google.gson.annotations.SerializedName;

public class BnQnInfo implements Cloneable {
    private int cid;

    /**
     * Gson reads and writes this field under the JSON key upinfo instead of data.
     */
    @SerializedName(value = "upinfo")
    private Data data;

    /**
     * 是否需要上传
     */
    private int isup;

    @Override
    protected Object clone()
            throws CloneNotSupportedException {
        return super.clone();
    }

    public int getCid() {
        return cid;
    }

    public Data getData() {
        return data;
    }

    public int getIsup() {
        return isup;
    }

    /**
     * Any nonzero isup counts as true, so 1 and 2 both mean upload; 0, also the int default when
     * it is never set, means no.
     */
    public boolean isNeedToUpload() {
        return isup != 0;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setIsup(int isup) {
        this.isup = isup;
    }

    public static class Data implements Cloneable {
        /**
         * url
         */
        private String domain;

        /**
         * 文件名
         */
        private String filename;

        /**
         * 存储路径
         */
        private String packpath;

        private String token;

        public String getDomain() {
            return domain;
        }

        public String getFilename() {
            return filename;
        }

        public String getPackpath() {
            return packpath;
        }

        public String getToken() {
            return token;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public void setPackpath(String packpath) {
            this.packpath = packpath;
        }

        public void setToken(String token) {
            this.token = token;
        }

        /**
         * Joins token and filename with a slash, so token abc and filename a.zip give abc/a.zip; a
         * null part prints as the text null.
         */
        @Override
        public String toString() {
            return token + "/" + filename;
        }
    }
}
