/*
 * Holds a game choice that Gson fills through its SerializedName keys and that travels between
 * Android components as a Parcelable. localPackageName has no JSON key and is filled through its
 * setter. The Parcel constructor and writeToParcel must handle the fields in exactly the same
 * order and with the same types, or every later field is read misaligned.
 */
package com.solterix.spring.beta.biz.mdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BnChooseGameInstalled implements Parcelable {
    /**
     * The Parcelable framework finds this CREATOR by name to rebuild instances. It delegates to
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<BnChooseGameInstalled> CREATOR = new Parcelable.Creator<BnChooseGameInstalled>() {
        @Override
        public BnChooseGameInstalled createFromParcel(Parcel source) {
            return new BnChooseGameInstalled(source);
        }

        @Override
        public BnChooseGameInstalled[] newArray(int size) {
            return new BnChooseGameInstalled[size];
        }
    };
    @SerializedName("channel_id")
    private String channelId;
    @SerializedName("channel_name")
    private String channelName;
    @SerializedName("logo")
    private String gameIcon;
    @SerializedName("game_id")
    private String gameId;
    @SerializedName("game_name")
    private String gameName;
    /**
     * Stored as an int; isFreeDevGame treats any non-zero value as true.
     */
    @SerializedName("game_free")
    private int isFreeDevGame;
    /**
     * Held as a boolean here, while BnChooseGameV4 maps the same is_svip key to an int.
     */
    @SerializedName("is_svip")
    private boolean isSvipGame;
    /**
     * Has no SerializedName, so Gson would only match a key spelled exactly like the field. In
     * practice it is set through setLocalPackageName.
     */
    private String localPackageName;

    @Override
    public int describeContents() {
        return 0;
    }

    public BnChooseGameInstalled() {
    }

    /**
     * Reads six strings and then a byte and an int, mirroring writeToParcel. channelName is
     * restored even though this class has no getter for it.
     */
    protected BnChooseGameInstalled(Parcel in) {
        this.gameId = in.readString();
        this.gameIcon = in.readString();
        this.gameName = in.readString();
        this.channelId = in.readString();
        this.channelName = in.readString();
        this.localPackageName = in.readString();
        // The boolean travels as a byte, and any non-zero byte reads back as true.
        this.isSvipGame = in.readByte() != 0;
        this.isFreeDevGame = in.readInt();
    }

    public String getGameId() {
        return this.gameId;
    }

    public String getGameIcon() {
        return this.gameIcon;
    }

    public String getGameName() {
        return this.gameName;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public boolean isSvipGame() {
        return this.isSvipGame;
    }

    public String getLocalPackageName() {
        return this.localPackageName;
    }

    public boolean isFreeDevGame() {
        return this.isFreeDevGame != 0;
    }

    public void setLocalPackageName(String localPackageName) {
        this.localPackageName = localPackageName;
    }

    /**
     * A new field must be written here at the same position it is read in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.gameId);
        dest.writeString(this.gameIcon);
        dest.writeString(this.gameName);
        dest.writeString(this.channelId);
        dest.writeString(this.channelName);
        dest.writeString(this.localPackageName);
        dest.writeByte(this.isSvipGame ? (byte) 1 : 0);
        dest.writeInt(this.isFreeDevGame);
    }
}
