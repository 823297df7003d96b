/*
 * Holds one record of string fields plus one int port, each set through its setter, and orders
 * such records by their ip string.
 */
package com.solterix.spring.bean;

public class CnBean implements Comparable<CnBean> {
    private String cnid;
    private String cnip;
    private String ip;
    private String verify;
    private String is_open;
    /**
     * Unlike as_port, this port is kept as text.
     */
    private String ws_port;
    private int as_port;

    public CnBean() {

    }

    /**
     * Comparison uses only ip, so two beans with equal ip compare as 0 even when their other
     * fields differ.
     */
    @Override
    public int compareTo(CnBean another) {
        // A null argument compares as equal rather than throwing.
        if (another == null) {
            return 0;
        }
        return getIp().compareTo(another.getIp());
    }


    public int getAs_port() {
        return as_port;
    }

    public String getCnid() {
        return cnid;
    }

    public String getCnip() {
        return cnip;
    }

    public String getIp() {
        return ip;
    }

    public String getIs_open() {
        return is_open;
    }

    public String getVerify() {
        return verify;
    }

    public String getWs_port() {
        return ws_port;
    }

    public void setAs_port(int as_port) {
        this.as_port = as_port;
    }

    public void setCnid(String cnid) {
        this.cnid = cnid;
    }

    public void setCnip(String cnip) {
        this.cnip = cnip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public void setWs_port(String ws_port) {
        this.ws_port = ws_port;
    }
}
