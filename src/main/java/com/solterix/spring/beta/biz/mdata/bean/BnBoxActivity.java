/*
 * Plain holder for a message-style record with an int flag and type and string info, msg, msgid
 * and msgtype. The ints default to 0 and the strings to null until set. Nothing here checks or
 * interprets the values, so any meaning of flag or type codes lives with the callers.
 */
package com.solterix.spring.beta.biz.mdata.bean;

public final class BnBoxActivity {
    private int flag;
    private String info;
    private String msg;
    private String msgid;
    private String msgtype;
    private int type;

    public final int getFlag() {
        return this.flag;
    }

    public final String getInfo() {
        return this.info;
    }

    public final String getMsg() {
        return this.msg;
    }

    public final String getMsgid() {
        return this.msgid;
    }

    public final String getMsgtype() {
        return this.msgtype;
    }

    public final int getType() {
        return this.type;
    }

    public final void setFlag(int flag) {
        this.flag = flag;
    }

    public final void setInfo(String info) {
        this.info = info;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }

    public final void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public final void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public final void setType(int type) {
        this.type = type;
    }
}
