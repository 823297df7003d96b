/*
 * Describes an update check result: download and page links, an id, a log text, the version code
 * and name, and two int flags read through boolean methods. Only hasNewVersion and isForced do
 * more than return a field.
 */
package com.solterix.spring.beta.biz.mdata.bean;

public final class BnV1Update {

    private String download_url;
    private String html_url;
    private String id;
    private int is_forced;
    private int is_upgrade;
    private String update_log;
    private int version_code;
    private String version_name;

    public final String getDownload_url() {
        return this.download_url;
    }

    public final String getHtml_url() {
        return this.html_url;
    }

    public final String getId() {
        return this.id;
    }

    public final String getUpdate_log() {
        return this.update_log;
    }

    public final int getVersion_code() {
        return this.version_code;
    }

    public final String getVersion_name() {
        return this.version_name;
    }

    /**
     * Only the exact value 1 gives true; 0, which is also the unset default, and any other number
     * such as 2 give false.
     */
    public final boolean hasNewVersion() {
        return this.is_upgrade == 1;
    }

    /**
     * Same rule as hasNewVersion: is_forced must equal exactly 1.
     */
    public final boolean isForced() {
        return this.is_forced == 1;
    }

    public final void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public final void setHtml_url(String html_url) {
        this.html_url = html_url;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setUpdate_log(String update_log) {
        this.update_log = update_log;
    }

    public final void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public final void setVersion_name(String version_name) {
        this.version_name = version_name;
    }
}
