/*
 * Holds the user details returned by a login: id, name, token, a head image address, a flag and an
 * rtime string. Gson fills the fields by key name, with the id field mapped to the key "uid". The
 * accessors read or write one field each.
 */
package com.solterix.spring.beta.biz.mdata.bean;

import com.google.gson.annotations.SerializedName;

public final class BnWechatLoginUserInfo {

    private String rtime;

    private String token;

    private String headimageurl;

    private String flag;

    /**
     * Gson reads and writes this field under the key "uid", so input that uses a key named "id"
     * leaves it null.
     */
    @SerializedName("uid")
    private String id;

    private String name;


    public final String getFlag() {
        return this.flag;
    }

    public final String getHeadimageurl() {
        return this.headimageurl;
    }

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final String getRtime() {
        return this.rtime;
    }

    public final String getToken() {
        return this.token;
    }

    public final void setFlag(String flag) {
        this.flag = flag;
    }

    public final void setHeadimageurl(String headimageurl) {
        this.headimageurl = headimageurl;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setRtime(String rtime) {
        this.rtime = rtime;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // Only uid, name and token are printed, and rtime, headimageurl and flag are left out. For
        // example, id 7, name "a" and token "t" give "Account [uid=7,  name=a, token=t]", with two
        // spaces before "name".
        return "Account [uid=" + id + ",  name=" + name + ", token=" + token + "]";
    }

}
