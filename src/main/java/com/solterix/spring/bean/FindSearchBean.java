/*
 * Represents one search result with eight string fields. It is both Serializable and Parcelable,
 * so it can travel through Java serialization or an Android Parcel. writeToParcel and the Parcel
 * constructor form a pair: they write and read the same fields in the same order, id through
 * download_url. CREATOR is the entry point Android uses to rebuild instances from a Parcel.
 */
package com.solterix.spring.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 *
 * 发现搜索结果Bean
 *
 */
public class FindSearchBean implements Parcelable, Serializable {

    private String id;
    private String game_name;
    private String icon_url;
    private String recommend;
    private String size;
    /**
     * star, size and downloads are kept as strings, so no numeric parsing or range check happens
     * here.
     */
    private String star;
    private String downloads;
    private String download_url;

    public String getDownload_url() {
        return download_url;
    }

    public String getDownloads() {
        return downloads;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getId() {
        return id;
    }

    public String getRecommend() {
        return recommend;
    }

    public String getSize() {
        return size;
    }

    public String getStar() {
        return star;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setStar(String star) {
        this.star = star;
    }

    @Override
    public String toString() {
        return "FindSearchBean{" +
                "id='" + id + '\'' +
                ", game_name='" + game_name + '\'' +
                ", icon_url='" + icon_url + '\'' +
                ", recommend='" + recommend + '\'' +
                ", size='" + size + '\'' +
                ", star='" + star + '\'' +
                ", downloads='" + downloads + '\'' +
                ", download_url='" + download_url + '\'' +
                '}';
    }

    /**
     * Reads in exactly the order writeToParcel writes. Inserting, removing or reordering a field
     * on only one side would shift every later value into the wrong field.
     */
    protected FindSearchBean(Parcel in) {
        id = in.readString();
        game_name = in.readString();
        icon_url = in.readString();
        recommend = in.readString();
        size = in.readString();
        star = in.readString();
        downloads = in.readString();
        download_url = in.readString();
    }

    /**
     * Static field required by Parcelable. createFromParcel delegates to the protected
     * constructor, and newArray returns an array of nulls of the requested length.
     */
    public static final Creator<FindSearchBean> CREATOR = new Creator<FindSearchBean>() {
        @Override
        public FindSearchBean createFromParcel(Parcel in) {
            return new FindSearchBean(in);
        }

        @Override
        public FindSearchBean[] newArray(int size) {
            return new FindSearchBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 declares that the written contents hold no special objects such as file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(game_name);
        dest.writeString(icon_url);
        dest.writeString(recommend);
        dest.writeString(size);
        dest.writeString(star);
        dest.writeString(downloads);
        dest.writeString(download_url);
    }
}
