/*
 * Describes one cached web activity entry: icon, corner badge, URLs, zip and version fields. The
 * tag list is private and can only be queried through hasTag.
 */
package com.solterix.spring.beta.biz.mdata.bean;

import java.util.List;

public class BnActivityWebCacheItem {
    public boolean activity_flag;
    public String corner_icon;
    public int corner_icon_gravity;
    public String icon;
    public String id;
    public String name;
    private List<String> tags;
    public int type;
    public String update_time;
    public String version;
    public String web_url;
    public String zip;

    /**
     * A null tag list yields false instead of throwing, and the match uses the list's equals-based
     * contains.
     */
    public boolean hasTag(String tag) {
        return this.tags != null && this.tags.contains(tag);
    }

    /**
     * Groups tag names by version; V1 holds the string that callers pass to hasTag.
     */
    public static class TAGS {

        public static class V1 {
            public static final String SHOW_WITH_DEVICE_LIST = "showWithDeviceList";
        }
    }
}
