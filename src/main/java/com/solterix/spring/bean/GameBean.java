/*
 * Holds one game record in two parallel sets of fields: the string fields gamelogo, gamename,
 * gameid and channlename, and the field set game_id (an int), game_name, logo and channel_id. The
 * isFreeDevice flag chooses which set getIcon and getId read from. The class is Parcelable:
 * writeToParcel and the protected Parcel constructor must handle fields in the same order, and
 * CREATOR rebuilds instances from a Parcel through that constructor. It is also Serializable, so
 * it can be passed either way.
 */
package com.solterix.spring.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GameBean implements Parcelable, Serializable {
    private String gamelogo;
    private String gamename;
    private String channlename;
    private String gameid;
    private String channelid;
    private int channel_count;
    private String task_used;
    private int game_id;
    private String game_name;
    private String game_keyword;
    private String logo;
    private int channel_id;
    private String task_name;
    private String task_status;
    private String time;
    /**
     * played and played_channel_id start at -1 rather than 0, so a bean built with the no-arg
     * constructor and never set holds -1 in both, and that value survives a Parcel round trip.
     */
    private int played = -1;
    private int played_channel_id = -1;
    private String filehash;
    private String pkgname;
    /**
     * verify starts at 1, not 0, for beans whose value is never set.
     */
    private int verify = 1;
    private boolean isFreeDevice;
    private boolean is_svip;
    private String all_channels = null;

    public int getChannel_count() {
        return channel_count;
    }

    public void setChannel_count(int channel_count) {
        this.channel_count = channel_count;
    }

    public String getGamelogo() {
        return gamelogo;
    }

    public void setGamelogo(String gamelogo) {
        this.gamelogo = gamelogo;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public String getChannlename() {
        return channlename;
    }

    public void setChannlename(String channlename) {
        this.channlename = channlename;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public String getPkgname() {
        return pkgname;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public String getFilehash() {
        return filehash;
    }

    public void setFilehash(String filehash) {
        this.filehash = filehash;
    }

    public int getVerify() {
        return verify;
    }

    public void setVerify(int verify) {
        this.verify = verify;
    }

    public String getGame_keyword() {
        return game_keyword;
    }

    public void setGame_keyword(String game_keyword) {
        this.game_keyword = game_keyword;
    }

    /**
     * Picks the logo by mode: with isFreeDevice true it returns gamelogo, otherwise logo. For
     * example, with isFreeDevice false, logo "a.png" and gamelogo "b.png", the result is "a.png".
     */
    public String getIcon() {
        return isFreeDevice ? gamelogo : logo;
    }

    /**
     * In free-device mode it returns the string gameid unchanged, which may be null. Otherwise it
     * converts the int game_id, so game_id 42 gives "42", and an unset game_id gives "0", never
     * null.
     */
    public String getId() {
        return isFreeDevice ? getGameid() : String.valueOf(getGame_id());
    }

    public boolean isFreeDevice() {
        return isFreeDevice;
    }

    public void setFreeDevice(boolean freeDevice) {
        isFreeDevice = freeDevice;
    }

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getTask_status() {
        return task_status;
    }

    public void setTask_status(String task_status) {
        this.task_status = task_status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getPlayed() {
        return played;
    }

    public void setPlayed(int played) {
        this.played = played;
    }

    public int getPlayed_channel_id() {
        return played_channel_id;
    }

    public void setPlayed_channel_id(int played_channel_id) {
        this.played_channel_id = played_channel_id;
    }

    public String getTask_used() {
        return task_used;
    }

    public void setTask_used(String task_used) {
        this.task_used = task_used;
    }


    public boolean isIs_svip() {
        return is_svip;
    }

    public void setIs_svip(boolean is_svip) {
        this.is_svip = is_svip;
    }

    public String getAll_channels() {
        return all_channels;
    }

    public void setAll_channels(String all_channels) {
        this.all_channels = all_channels;
    }


    /**
     * Reads the same channlename field as getChannlename, so the two getters always agree.
     */
    public String getChannelName() {
        return channlename;
    }

    public GameBean() {
    }

    @Override
    public String toString() {
        // Prints only the game_id/game_name/logo set plus task, played and all_channels fields.
        // The gamelogo/gameid set, filehash, pkgname, verify and both flags do not appear.
        // channel_id is an int but is printed inside quotes.
        return "GameBean{" +
                "game_id=" + game_id +
                ", game_name='" + game_name + '\'' +
                ", logo='" + logo + '\'' +
                ", channel_id='" + channel_id + '\'' +
                ", task_name='" + task_name + '\'' +
                ", task_status='" + task_status + '\'' +
                ", time='" + time + '\'' +
                ", played=" + played +
                ", played_channel_id=" + played_channel_id +
                ", all_channels=" + all_channels +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field written here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the Parcel format. The Parcel constructor reads it back
        // position by position, so a new field must be added at the same place in both methods.
        dest.writeString(this.gamelogo);
        dest.writeString(this.gamename);
        dest.writeString(this.channlename);
        dest.writeString(this.gameid);
        dest.writeString(this.channelid);
        dest.writeInt(this.channel_count);
        dest.writeString(this.task_used);
        dest.writeInt(this.game_id);
        dest.writeString(this.game_name);
        dest.writeString(this.game_keyword);
        dest.writeString(this.logo);
        dest.writeInt(this.channel_id);
        dest.writeString(this.task_name);
        dest.writeString(this.task_status);
        dest.writeString(this.time);
        dest.writeInt(this.played);
        dest.writeInt(this.played_channel_id);
        dest.writeString(this.filehash);
        dest.writeString(this.pkgname);
        dest.writeInt(this.verify);
        // Booleans are written as one byte, 1 or 0, and the constructor reads any non-zero byte
        // back as true.
        dest.writeByte(this.isFreeDevice ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_svip ? (byte) 1 : (byte) 0);
        dest.writeString(this.all_channels);
    }

    /**
     * The reads mirror writeToParcel exactly. If one read is out of order or missing, every later
     * field gets the wrong value, or the wrong type is read from the stream.
     */
    protected GameBean(Parcel in) {
        this.gamelogo = in.readString();
        this.gamename = in.readString();
        this.channlename = in.readString();
        this.gameid = in.readString();
        this.channelid = in.readString();
        this.channel_count = in.readInt();
        this.task_used = in.readString();
        this.game_id = in.readInt();
        this.game_name = in.readString();
        this.game_keyword = in.readString();
        this.logo = in.readString();
        this.channel_id = in.readInt();
        this.task_name = in.readString();
        this.task_status = in.readString();
        this.time = in.readString();
        this.played = in.readInt();
        this.played_channel_id = in.readInt();
        this.filehash = in.readString();
        this.pkgname = in.readString();
        this.verify = in.readInt();
        this.isFreeDevice = in.readByte() != 0;
        this.is_svip = in.readByte() != 0;
        this.all_channels = in.readString();
    }

    /**
     * The Android Parcelable mechanism uses CREATOR to unparcel. createFromParcel delegates to the
     * protected constructor, and newArray returns an array whose slots are all null.
     */
    public static final Creator<GameBean> CREATOR = new Creator<GameBean>() {
        @Override
        public GameBean createFromParcel(Parcel source) {
            return new GameBean(source);
        }

        @Override
        public GameBean[] newArray(int size) {
            return new GameBean[size];
        }
    };
}
