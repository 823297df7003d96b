/*
 * Holds one server record entirely as String fields, covering ids, address, port, token, status
 * and timestamps, with getters, setters, a clone and a short text form. Because every field is an
 * immutable String, the shallow copy that clone returns shares no state that either object could
 * change, and setting a field on one leaves the other untouched.
 */
package com.solterix.spring.bean;

import java.io.Serializable;

public class ServerBean implements Serializable, Cloneable {

    private String asid;
    private String cnid;
    private String create_time;
    private String device_id;
    private String id;
    private String plat_type;
    private String server_id;
    /**
     * server_ip and server_port are text, so a caller needing a numeric port must parse it and
     * handle a null or non-numeric value.
     */
    private String server_ip;
    private String server_port;
    private String server_status;
    private String server_token;
    private String status;
    private String uid;
    private String update_time;
    private String version;

    /**
     * Implementing Cloneable is what lets super.clone() succeed instead of throwing
     * CloneNotSupportedException; callers get an Object back and must cast it to ServerBean.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getAsid() {
        return asid;
    }

    public String getCnid() {
        return cnid;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getId() {
        return id;
    }

    public String getPlat_type() {
        return plat_type;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getServer_ip() {
        return server_ip;
    }

    public String getServer_port() {
        return server_port;
    }

    public String getServer_status() {
        return server_status;
    }

    public String getServer_token() {
        return server_token;
    }

    public String getStatus() {
        return status;
    }

    public String getUid() {
        return uid;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getVersion() {
        return version;
    }

    public void setAsid(String asid) {
        this.asid = asid;
    }

    public void setCnid(String cnid) {
        this.cnid = cnid;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPlat_type(String plat_type) {
        this.plat_type = plat_type;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setServer_ip(String server_ip) {
        this.server_ip = server_ip;
    }

    public void setServer_port(String server_port) {
        this.server_port = server_port;
    }

    public void setServer_status(String server_status) {
        this.server_status = server_status;
    }

    public void setServer_token(String server_token) {
        this.server_token = server_token;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Prints only server_token, server_ip, server_port and device_id; the other eleven fields
        // do not appear, so two beans can print the same text while differing elsewhere.
        return "ServerBean{" +
                "server_token='" + server_token + '\'' +
                ", server_ip='" + server_ip + '\'' +
                ", server_port='" + server_port + '\'' +
                ", device_id='" + device_id + '\'' +
                '}';
    }
}
