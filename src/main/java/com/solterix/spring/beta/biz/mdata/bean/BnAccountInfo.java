/*
 * Holds one account's profile, binding states and session token. The is* methods turn int codes
 * into booleans by comparing against 0 or 1. mergeFromUpdateHttpApi copies a newer instance onto
 * this one, keeping the token, user id, flag and rtime when the update leaves them null. isChanged
 * tells two snapshots apart by token alone, so edits to any other field do not count as a change.
 */
package com.solterix.spring.beta.biz.mdata.bean;

import com.solterix.spring.beta.common.util.CommonUtils;

public class BnAccountInfo {
    private String alipay_account;
    private String flag;
    private String headimgurl;
    /**
     * The default of -1 is neither 0 nor 1, so isGamePush stays false until a value of 1 is set.
     */
    private int is_push = -1;
    private String mobile;
    private String nickname;
    private String number;
    private int openbox;
    private boolean is_white;
    private String rtime;
    /**
     * Because the default is -1 rather than 0, isAssistantAccessable reports false until a value
     * of 0 arrives.
     */
    private int script = -1;   //辅助是否开启 0 开启：可以使用辅助  1 禁止：不能使用辅助
    private String token;
    private String user_id;
    /**
     * With these defaults of 1, isWechatBinded, isPhonenumBinded and isAlipayBind all return false
     * on a fresh instance.
     */
    private int wxisbind = 1;//0 绑定 1 解绑
    private int phoneisbind = 1;//0 绑定 1 解绑
    private int alipayisbind = 1;//0 绑定 1 解绑
    private boolean new_user;

    /**
     * Returns true when a snapshot appears where there was none, or when both exist and their
     * tokens differ. A null newInfo always gives false, even if oldInfo was set. Two snapshots
     * with the same token but different mobiles also give false.
     */
    public static boolean isChanged(BnAccountInfo oldInfo, BnAccountInfo newInfo) {
        return (oldInfo == null && newInfo != null) || (oldInfo != null && newInfo != null && !CommonUtils.equalsSafe(oldInfo.token, newInfo.token));
    }

    public String getAlipay_account() {
        return this.alipay_account;
    }

    /**
     * Masks characters 3 to 6 only when the value is exactly 11 characters long, so "13812345678"
     * becomes "138****5678". A value of any other length is returned unmasked.
     */
    public String getEncryptMobile() {
        String mobile = CommonUtils.nullToEmpty(this.mobile);
        StringBuilder sb = new StringBuilder(mobile);
        if (sb.length() == 11) {
            sb.replace(3, 7, "****");
        }
        return sb.toString();
    }

    public String getFlag() {
        return this.flag;
    }

    public String getHeadimageurl() {
        return this.headimgurl;
    }

    public String getMobile() {
        return this.mobile;
    }

    public String getName() {
        return this.nickname;
    }

    public String getNumber() {
        return this.number;
    }

    public String getRtime() {
        return this.rtime;
    }

    public String getToken() {
        return this.token;
    }

    public String getUser_id() {
        return this.user_id;
    }

    public boolean isAlipayBind() {
        return this.alipayisbind == 0;
    }

    public boolean isAssistantAccessable() {
        return this.script == 0;
    }

    public boolean isGamePush() {
        return this.is_push == 1;
    }

    public boolean isNewUser() {
        return this.new_user;
    }

    public boolean isOnWhiteList() {
        return this.is_white;
    }

    public boolean isPhonenumBinded() {
        return this.phoneisbind == 0;
    }

    public boolean isShareRewardsOpening() {
        return this.openbox == 1;
    }

    public boolean isWechatBinded() {
        return this.wxisbind == 0;
    }

    /**
     * A null update does nothing. Token, user_id, flag and rtime are overwritten only by non-null
     * values, so a partial update keeps the session. Name, avatar, mobile and number are
     * overwritten even with null. The int and boolean flags are copied unconditionally, so an
     * update built with defaults resets script to -1 and the bind codes to 1. alipay_account and
     * openbox are never touched.
     */
    public void mergeFromUpdateHttpApi(BnAccountInfo updated) {
        if (updated != null) {
            if (updated.getToken() != null) {
                setToken(updated.getToken());
            }
            if (updated.getUser_id() != null) {
                setUser_id(updated.getUser_id());
            }
            if (updated.getFlag() != null) {
                setFlag(updated.getFlag());
            }
            if (updated.getRtime() != null) {
                setRtime(updated.getRtime());
            }
            setName(updated.getName());
            setHeadimageurl(updated.getHeadimageurl());
            setMobile(updated.getMobile());
            setNumber(updated.getNumber());
            this.is_white = updated.is_white;
            this.new_user = updated.new_user;
            this.script = updated.script;
            this.is_push = updated.is_push;
            this.wxisbind = updated.wxisbind;
            this.phoneisbind = updated.phoneisbind;
            this.alipayisbind = updated.alipayisbind;
        }
    }

    /**
     * Gives true only when flag equals the string "1"; any other value gives false.
     */
    public boolean needVerify() {
        return CommonUtils.equalsSafe("1", this.flag);
    }

    public void setAlipay_account(String account) {
        this.alipay_account = account;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setHeadimageurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setIs_push(int isPush) {
        this.is_push = isPush;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String nickname) {
        this.nickname = nickname;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOpenbox(int openbox) {
        this.openbox = openbox;
    }

    public void setPhoneisbind(int phoneisbind) {
        this.phoneisbind = phoneisbind;
    }

    public void setRtime(String rtime) {
        this.rtime = rtime;
    }

    public void setScript(int script) {
        this.script = script;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setWxisbind(int wxisbind) {
        this.wxisbind = wxisbind;
    }

    /**
     * Prints only name, mobile, token, script, wxisbind and new_user. The mobile shown is the raw
     * value, not the masked form from getEncryptMobile.
     */
    @Override
    public String toString() {
         StringBuilder sb = new StringBuilder();
         sb.append("name : ");
         sb.append(getName());
         sb.append("\nmobile : ");
         sb.append(getMobile());
         sb.append("\ntoken : ");
         sb.append(getToken());
         sb.append("\nscript : ");
         sb.append(this.script);
         sb.append("\nwxisbind : ");
         sb.append(this.wxisbind);
         sb.append("new_user:");
         sb.append(this.new_user);
         return sb.toString();
    }
}
