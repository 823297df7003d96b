/*
 * Holds a game choice that Gson fills through its SerializedName keys and that travels between
 * Android components as a Parcelable. Unlike BnChooseGameInstalled, it keeps is_svip as an int and
 * exposes channelName. The Parcel constructor and writeToParcel must stay in the same field order
 * and types, or the fields after the first mismatch are read wrongly.
 */
package com.solterix.spring.beta.biz.mdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BnChooseGameV4 implements Parcelable {
    /**
     * The Parcelable framework uses this CREATOR to rebuild instances from a Parcel through the
     * protected constructor.
     */
    public static final Parcelable.Creator<BnChooseGameV4> CREATOR = new Parcelable.Creator<BnChooseGameV4>() {
        @Override
        public BnChooseGameV4 createFromParcel(Parcel source) {
            return new BnChooseGameV4(source);
        }

        @Override
        public BnChooseGameV4[] newArray(int size) {
            return new BnChooseGameV4[size];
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
     * Any non-zero value makes isFreeDevGame true.
     */
    @SerializedName("game_free")
    private int isFreeDevGame;
    /**
     * Kept as an int so any numeric JSON value fits; isSvipGame treats every non-zero value as
     * true.
     */
    @SerializedName("is_svip")
    private int isSvipGame;
    /**
     * Has no JSON key and is filled locally through setLocalPackageName.
     */
    private String localPackageName;

    @Override
    public int describeContents() {
        return 0;
    }

    public BnChooseGameV4() {
    }

    /**
     * Reads six strings and then two ints, in the same order writeToParcel writes them.
     */
    protected BnChooseGameV4(Parcel in) {
        this.gameId = in.readString();
        this.gameIcon = in.readString();
        this.gameName = in.readString();
        this.channelId = in.readString();
        this.channelName = in.readString();
        this.localPackageName = in.readString();
        // Read as an int to match writeInt, unlike BnChooseGameInstalled, which uses a byte for
        // this flag.
        this.isSvipGame = in.readInt();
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
        return this.isSvipGame != 0;
    }

    public String getLocalPackageName() {
        return this.localPackageName;
    }

    public String getChannelName() {
        return this.channelName;
    }

    public boolean isFreeDevGame() {
        return this.isFreeDevGame != 0;
    }

    public void setLocalPackageName(String localPackageName) {
        this.localPackageName = localPackageName;
    }

    /**
     * Any field added to the class must be written here and read back in the Parcel constructor at
     * the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.gameId);
        dest.writeString(this.gameIcon);
        dest.writeString(this.gameName);
        dest.writeString(this.channelId);
        dest.writeString(this.channelName);
        dest.writeString(this.localPackageName);
        dest.writeInt(this.isSvipGame);
        dest.writeInt(this.isFreeDevGame);
    }
}
