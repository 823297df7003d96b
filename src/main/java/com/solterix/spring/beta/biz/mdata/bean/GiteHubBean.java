/*
 * Holds the text fields of one search result and tells the list which row layout to use. Every
 * field starts null, and a null value is what makes the row holder hide that field.
 */
package com.solterix.spring.beta.biz.mdata.bean;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.ListItem;

public class GiteHubBean implements ListItem {
    private String name = null;
    /**
     * Counts are kept as strings and passed straight to setText by the row holder.
     */
    private String forks = null;
    private String stars = null;
    private String pkgName = null;
    private String pkgSize = null;
    private String reposUrl = null;
    private String downloadUrl = null;

    /**
     * Object.clone copies every field reference; since all fields are immutable Strings, the copy
     * is independent. It throws CloneNotSupportedException if the class is not Cloneable.
     */
    @Override
    public GiteHubBean clone() throws CloneNotSupportedException {
        return (GiteHubBean) super.clone();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getForks() {
        return forks;
    }

    public void setForks(String forks) {
        this.forks = forks;
    }

    public String getStars() {
        return stars;
    }

    public void setStars(String stars) {
        this.stars = stars;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPkgSize() {
        return pkgSize;
    }

    public void setPkgSize(String pkgSize) {
        this.pkgSize = pkgSize;
    }

    public String getReposUrl() {
        return reposUrl;
    }

    public void setReposUrl(String reposUrl) {
        this.reposUrl = reposUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }


    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_github_list;
    }
}
