/*
 * Carries one game category as three public strings (name, icon and category id) and makes it
 * Parcelable. writeToParcel writes the three strings in a fixed order, and the private Parcel
 * constructor, reached through CREATOR, reads them back in that same order. If a field is added,
 * both methods must change together in matching positions.
 */
package com.solterix.spring.beta.biz.mdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BnV2GameCategory implements Parcelable {

    public String name;
    public String icon;
    public String category_id;

    /**
     * This no-argument constructor lets callers build an instance and then fill the public fields
     * directly.
     */
    public BnV2GameCategory() {
    }


    /**
     * This reads name, icon and category_id in exactly the order writeToParcel wrote them.
     * Reordering either side would put values in the wrong fields.
     */
    private BnV2GameCategory(Parcel in) {
        name = in.readString();
        icon = in.readString();
        category_id = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR, which rebuilds instances and arrays from a Parcel.
     */
    public static final Creator<BnV2GameCategory> CREATOR = new Creator<BnV2GameCategory>() {

        @Override
        public BnV2GameCategory createFromParcel(Parcel source) {
            return new BnV2GameCategory(source);
        }

        @Override
        public BnV2GameCategory[] newArray(int size) {
            return new BnV2GameCategory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(category_id);
    }

}
