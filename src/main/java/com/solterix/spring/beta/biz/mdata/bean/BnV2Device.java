/*
 * Models one device entry for a device list. Gson fills five nested sections (device, game, a task
 * array, time and server) plus a bind flag. The outer getters read through those sections and fall
 * back to 0, -1, false, null or an empty string when a section is absent. Derived checks such as
 * isOnline, isHasNoTimeLeft and isGameChannelSelected combine several of those getters. Instances
 * cross Android components as Parcelables, with each nested class writing and reading its own
 * fields in one fixed order. merge lets a newer copy replace the sections of an existing instance.
 */
package com.solterix.spring.beta.biz.mdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.solterix.spring.R;
import com.solterix.spring.beta.common.util.CommonUtils;

public class BnV2Device implements Parcelable, Cloneable {
    private DeviceInfo device;
    private GameInfo game;
    private TaskInfo[] task;
    private TimeInfo time;
    private ServerInfo server;
    /**
     * Gson fills this from the JSON key hasbind; merge copies it and the parcel carries it as one
     * byte.
     */
    @SerializedName(value = "hasbind")
    private boolean isDeviceBindedToUser;
    /**
     * Starts false; merge copies it from the incoming object and the parcel carries it as the last
     * byte.
     */
    private boolean isadd = false;
    /**
     * Layout resource for the list row, defaulting to item_v2_device_paidnew; it is parcelled, but
     * merge leaves it untouched, so a merged instance keeps its own layout.
     */
    private int mLayoutId = R.layout.item_v2_device_paidnew;

    public BnV2Device() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: the five sections, the layout
     * id, then the two flags as bytes, where any non-zero byte means true. Changing one side alone
     * would misalign every later read. A section written as null comes back null.
     */
    protected BnV2Device(Parcel in) {
        device = in.readParcelable(DeviceInfo.class.getClassLoader());
        game = in.readParcelable(GameInfo.class.getClassLoader());
        task = in.createTypedArray(TaskInfo.CREATOR);
        time = in.readParcelable(TimeInfo.class.getClassLoader());
        server = in.readParcelable(ServerInfo.class.getClassLoader());
        mLayoutId = in.readInt();
        isDeviceBindedToUser = in.readByte() != 0;
        isadd = in.readByte() != 0;
    }

    /**
     * Creates an empty ServerInfo on first need, so the server setters can write into it even when
     * no server section was received.
     */
    private ServerInfo getOrCreateServer() {
        if (server == null) {
            server = new ServerInfo();
        }
        return server;
    }

    /**
     * True only when happy_time, hour and days are each at most the given bound, and a missing
     * time section counts as all zeros. For example, bound 10 with happy_time 3, hour 8 and days 0
     * gives true, while hour 11 gives false.
     */
    private boolean hasTimeLessThan(int hour) {
        return getHappy_time() <= hour && getHour() <= hour && getDays() <= hour;
    }

    /**
     * Shallow copy through Object.clone: the copy shares the same section objects and task array,
     * so changing a field inside one section shows in both. Any exception yields null instead of
     * propagating.
     */
    @Override
    public BnV2Device clone() {
        try {
            return (BnV2Device) super.clone();
        } catch (Exception e) {
            return null;
        }
    }

    public int getAudioTrackConfig() {
        return game == null ? 0 : game.getVoice_flag();
    }

    public boolean getAutopay() {
        if (device != null) {
            return device.isAutopay();
        }
        return false;
    }

    public String getAutopayRenew() {
        if (device != null) {
            return device.getAutopay_renew();
        }
        return "";
    }

    public String getAutopaySku() {
        if (device != null) {
            return device.getAutopay_sku();
        }
        return "";
    }

    /**
     * begin_time is held as a long, while setBegin_time takes an int that is widened when stored.
     */
    public long getBegin_time() {
        return server != null ? server.begin_time : 0;
    }

    public String getChannel_id() {
        return game != null ? game.channel_id : null;
    }

    public String getChannel_name() {
        return game != null ? game.channel_name : null;
    }

    public int getDays() {
        return time != null ? time.days : 0;
    }

    public String getDeviceId() {
        return device != null ? device.my_device_id : null;
    }

    public DeviceInfo getDeviceInfo() {
        return device;
    }

    public String getDevice_brand() {
        return device != null ? device.device_brand : null;
    }

    public String getDevice_name() {
        return device != null ? device.device_name : null;
    }

    /**
     * getExclusive and getFree_device read the same free_device value. The first returns 0 without
     * a device and the second returns null, so callers of the second can tell a missing device
     * from a stored zero.
     */
    public int getExclusive() {
        return device != null ? device.free_device : 0;
    }

    public String getFilehash() {
        return game != null ? game.filehash : null;
    }

    public Integer getFree_device() {
        return device != null ? Integer.valueOf(device.free_device) : null;
    }

    public String getGameDownUrl() {
        return game != null ? game.downurl : null;
    }

    public String getGameIcon() {
        return game != null ? game.icon : null;
    }

    public GameInfo getGameInfo() {
        return game;
    }

    public String getGame_id() {
        return game != null ? game.game_id : null;
    }

    public String getGame_name() {
        return game != null ? game.game_name : null;
    }

    public int getHappy_state() {
        return time != null ? time.happy_state : 0;
    }

    public int getHappy_time() {
        return time != null ? time.happy_time : 0;
    }

    public int getHour() {
        return time != null ? time.hour : 0;
    }

    public String getIcon() {
        return game != null ? game.icon : null;
    }

    public String getImgBig() {
        // Both image getters return an empty string when game is absent, unlike most game getters,
        // which return null. A value inside game is passed through unchanged, null included.
        return game == null ? "" : game.img_big;
    }

    public String getImgSmall() {
        return game == null ? "" : game.img_small;
    }

    public boolean getIs_experience() {
        if (device != null) {
            return device.is_experience();
        }
        return false;
    }

    public String getLogo() {
        return game != null ? game.logo : null;
    }

    public String getPkgname() {
        return game != null ? game.pkgname : null;
    }

    /**
     * Only the first array entry is treated as the running task; a null or empty array yields
     * null, which hasTaskRunning turns into false.
     */
    public TaskInfo getRunningTask() {
        return task != null && task.length >= 1 ? task[0] : null;
    }

    public ServerInfo getServerInfo() {
        return server;
    }

    public String getServer_id() {
        return server != null ? server.server_id : null;
    }

    public String getServer_ip() {
        return server != null ? server.server_ip : null;
    }

    public int getServer_port() {
        return server != null ? server.server_port : 0;
    }

    public TaskInfo[] getTaskInfo() {
        return task;
    }

    public TimeInfo getTimeInfo() {
        return time;
    }

    public String getTimeLeft() {
        if (device != null) {
            return device.getTime_left();
        }
        return "";
    }

    /**
     * True only when a device exists and its time_left_flag is exactly 1; any other value, 2 for
     * example, reads as false.
     */
    public boolean getTimeLeftFlag() {
        return device != null && device.getTime_left_flag() == 1;
    }

    public int getTimeLeftLevel() {
        return time == null ? 0 : time.indicator_level;
    }

    /**
     * Returns -1 without a device, so a missing device differs from a stored vip_type of 0. isVip
     * instead requires a device whose vip_type is exactly 2.
     */
    public int getVip_type() {
        if (device != null) {
            return device.getVip_type();
        }
        return -1;
    }

    /**
     * Passes the stored value through CommonUtils.nullToEmpty, and returns an empty string when
     * there is no device.
     */
    public String getWap_verify() {
        return device != null ? CommonUtils.nullToEmpty(device.wap_verify) : "";
    }

    public boolean hasTaskRunning() {
        return getRunningTask() != null;
    }

    public boolean hasTimeLessThan10Hours() {
        return hasTimeLessThan(10);
    }

    public boolean isBindedToUser() {
        return isDeviceBindedToUser;
    }

    /**
     * True when finish_offline is 0. A DeviceInfo built with the no-argument constructor starts at
     * 1, so it reads false until JSON or the parcel supplies 0.
     */
    public boolean isFinishOffline() {
        return device != null && device.finish_offline == 0;
    }

    /**
     * Any non-zero free_device counts as free. With no device, getExclusive gives 0, so the result
     * is false.
     */
    public boolean isFreeDevice() {
        return getExclusive() != 0;
    }

    /**
     * Needs a non-null, non-empty channel id other than the literal "0": "12" gives true, while
     * "0" or "" gives false. A missing game section yields a null id and false.
     */
    public boolean isGameChannelSelected() {
        return getChannel_id() != null && getChannel_id().length() > 0 && !getChannel_id().equals("0");
    }

    public boolean isGameSelected() {
        return !CommonUtils.isAnyEmpty(getGame_id());
    }

    /**
     * Free devices never report no time left. Otherwise all three time counters must be at most 0,
     * so a non-free device with no time section at all counts as having no time left.
     */
    public boolean isHasNoTimeLeft() {
        return !isFreeDevice() && hasTimeLessThan(0);
    }

    public boolean isIsadd() {
        return this.isadd;
    }

    public boolean isNeedVerifyDownPack() {
        return device != null && device.free_game_verify == 1;
    }

    /**
     * All four parts must hold: begin_time above 0, server ip and id passing the
     * CommonUtils.isAnyEmpty check, port above 0, and an id other than "0". For example,
     * begin_time 0 makes the device offline whatever the server address is.
     */
    public boolean isOnline() {
        return getBegin_time() > 0
                && !CommonUtils.isAnyEmpty(new String[]{getServer_ip(), getServer_id()})
                && getServer_port() > 0
                && !getServer_id().equals("0");
    }

    public boolean isTaskOpen() {
        return game != null && game.task_open == 1;
    }

    public boolean isVip() {
        return device != null && device.getVip_type() == 2;
    }

    /**
     * Compares server_platform with 98; a missing server section gives false.
     */
    public boolean isWhiteListServer() {
        return server != null && server.server_platform == 98;
    }

    /**
     * Replaces this instance's state with the incoming one's. Each section is assigned by
     * reference, so afterwards both objects share the same section objects and task array. A null
     * argument changes nothing, and the layout id is never copied.
     */
    public void merge(BnV2Device nDevice) {
        if (nDevice != null) {
            // keep the local device name when the incoming one is empty
            if (device != null && nDevice.device != null && CommonUtils.isNullOrEmpty(nDevice.device.device_name)) {
                nDevice.device.device_name = device.device_name;
            }
            // The bind flag is read straight from the field, so it is copied even when the
            // incoming device section is null.
            isDeviceBindedToUser = nDevice.isDeviceBindedToUser;
            // A null section in the incoming object overwrites a non-null local one; only the
            // device name gets the keep-local treatment above.
            setDeviceInfo(nDevice.getDeviceInfo());
            setGameInfo(nDevice.getGameInfo());
            setTaskInfo(nDevice.getTaskInfo());
            setTimeInfo(nDevice.getTimeInfo());
            setServerInfo(nDevice.getServerInfo());
            setIsadd(nDevice.isIsadd());
        }
    }

    /**
     * These server setters go through getOrCreateServer, so calling one on an instance without a
     * server section creates that section, with the remaining fields at their defaults.
     */
    public void setBegin_time(int begin_time) {
        getOrCreateServer().begin_time = begin_time;
    }

    public void setDeviceInfo(DeviceInfo device) {
        this.device = device;
    }

    public void setDevice_brand(String device_brand) {
        if (device != null) {
            device.device_brand = device_brand;
        }
    }

    public void setGameInfo(GameInfo game) {
        this.game = game;
    }

    public void setIsadd(boolean isadd) {
        this.isadd = isadd;
    }

    public void setLayoutId(int mLayoutId) {
        this.mLayoutId = mLayoutId;
    }

    public void setServerInfo(ServerInfo server) {
        this.server = server;
    }

    public void setServer_id(String server_id) {
        getOrCreateServer().server_id = server_id;
    }

    public void setServer_ip(String server_ip) {
        getOrCreateServer().server_ip = server_ip;
    }

    public void setServer_port(int server_port) {
        getOrCreateServer().server_port = server_port;
    }

    public void setTaskInfo(TaskInfo[] task) {
        this.task = task;
    }

    public void setTimeInfo(TimeInfo time) {
        this.time = time;
    }

    /**
     * Parcelable factory that Android uses to rebuild instances through the protected Parcel
     * constructor.
     */
    public static final Creator<BnV2Device> CREATOR = new Creator<BnV2Device>() {
        @Override
        public BnV2Device createFromParcel(Parcel in) {
            return new BnV2Device(in);
        }

        @Override
        public BnV2Device[] newArray(int size) {
            return new BnV2Device[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must mirror the Parcel constructor. Nested sections are written through
     * their own writeToParcel, and a null section is recorded as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(device, flags);
        dest.writeParcelable(game, flags);
        dest.writeTypedArray(task, flags);
        dest.writeParcelable(time, flags);
        dest.writeParcelable(server, flags);
        dest.writeInt(mLayoutId);
        dest.writeByte((byte) (isDeviceBindedToUser ? 1 : 0));
        dest.writeByte((byte) (isadd ? 1 : 0));
    }

    /**
     * Device section whose values feed the outer autopay, vip, time-left, offline and verification
     * checks.
     */
    public static class DeviceInfo implements Parcelable, Cloneable {
        private String device_name;
        private String my_device_id;
        private String wap_verify;
        private String autopay_renew;
        private int vip_type;
        private String autopay_sku;
        private boolean autopay;
        private boolean today_used;
        private int free_device;
        private boolean limit_game;
        private String time_left;
        private int time_left_flag;
        private String device_brand;
        /**
         * Defaults to 1, so isFinishOffline reports false for a freshly constructed section.
         */
        private int finish_offline = 1;
        private int free_game_verify;
        private boolean is_experience;


        public DeviceInfo() {
        }

        /**
         * Reads four strings and then three ints, in the order writeToParcel writes them; the
         * value read for finish_offline replaces its default of 1.
         */
        protected DeviceInfo(Parcel in) {
            device_name = in.readString();
            my_device_id = in.readString();
            wap_verify = in.readString();
            device_brand = in.readString();
            free_device = in.readInt();
            free_game_verify = in.readInt();
            finish_offline = in.readInt();
        }

        /**
         * Object.clone copies every field; because all fields are strings or primitives, the copy
         * shares no mutable state with the source.
         */
        @Override
        protected DeviceInfo clone() throws CloneNotSupportedException {
            return (DeviceInfo) super.clone();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getAutopay_renew() {
            return autopay_renew;
        }

        public String getAutopay_sku() {
            return autopay_sku;
        }

        public String getTime_left() {
            return time_left;
        }

        public int getTime_left_flag() {
            return time_left_flag;
        }

        public int getVip_type() {
            return vip_type;
        }

        public boolean isAutopay() {
            return autopay;
        }

        public boolean isLimit_game() {
            return limit_game;
        }

        public boolean isToday_used() {
            return today_used;
        }

        public boolean is_experience() {
            return is_experience;
        }

        public void setAutopay(boolean autopay) {
            this.autopay = autopay;
        }

        public void setAutopay_renew(String autopay_renew) {
            this.autopay_renew = autopay_renew;
        }

        public void setAutopay_sku(String autopay_sku) {
            this.autopay_sku = autopay_sku;
        }

        public void setDevice_name(String device_name) {
            this.device_name = device_name;
        }

        public void setDevive_brand(String devive_brand) {
            this.device_brand = devive_brand;
        }

        public void setLimit_game(boolean limit_game) {
            this.limit_game = limit_game;
        }

        public void setMy_device_id(String my_device_id) {
            this.my_device_id = my_device_id;
        }

        public void setTime_left(String time_left) {
            this.time_left = time_left;
        }

        public void setTime_left_flag(int time_left_flag) {
            this.time_left_flag = time_left_flag;
        }

        public void setToday_used(boolean today_used) {
            this.today_used = today_used;
        }

        public void setVip_type(int vip_type) {
            this.vip_type = vip_type;
        }

        public void set_experience(boolean is_experience) {
            this.is_experience = is_experience;
        }

        /**
         * The order must match the Parcel constructor: name, id, wap_verify and brand, then
         * free_device, free_game_verify and finish_offline.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(device_name);
            dest.writeString(my_device_id);
            dest.writeString(wap_verify);
            dest.writeString(device_brand);
            dest.writeInt(free_device);
            dest.writeInt(free_game_verify);
            dest.writeInt(finish_offline);
        }

        public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
            @Override
            public DeviceInfo createFromParcel(Parcel in) {
                return new DeviceInfo(in);
            }

            @Override
            public DeviceInfo[] newArray(int size) {
                return new DeviceInfo[size];
            }
        };
    }

    /**
     * Game section that supplies the outer game, channel, image, audio and task_open getters.
     */
    public static class GameInfo implements Parcelable, Cloneable {
        private String filehash;
        private String downurl;
        private String game_id;
        private String channel_id;
        private String pkgname;
        private String game_name;
        private String channel_name;
        private String img_big;
        private String img_small;
        private String logo;
        private String icon;
        private int voice_flag;
        private int task_open;
        private boolean is_svip;

        public GameInfo() {
        }

        /**
         * Reads eleven strings, two ints and one byte flag, in the order writeToParcel writes
         * them.
         */
        protected GameInfo(Parcel in) {
            filehash = in.readString();
            downurl = in.readString();
            game_id = in.readString();
            channel_id = in.readString();
            pkgname = in.readString();
            game_name = in.readString();
            channel_name = in.readString();
            img_big = in.readString();
            img_small = in.readString();
            logo = in.readString();
            icon = in.readString();
            voice_flag = in.readInt();
            task_open = in.readInt();
            is_svip = in.readByte() != 0;
        }

        @Override
        protected GameInfo clone() throws CloneNotSupportedException {
            return (GameInfo) super.clone();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getIcon() {
            return icon;
        }

        public String getImg_big() {
            return img_big;
        }

        public String getImg_small() {
            return img_small;
        }

        public int getVoice_flag() {
            return voice_flag;
        }

        public boolean isIs_svip() {
            return is_svip;
        }

        public void setChannel_id(String channel_id) {
            this.channel_id = channel_id;
        }

        public void setChannel_name(String channel_name) {
            this.channel_name = channel_name;
        }

        public void setDownurl(String downurl) {
            this.downurl = downurl;
        }

        public void setFilehash(String filehash) {
            this.filehash = filehash;
        }

        public void setGame_id(String game_id) {
            this.game_id = game_id;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setImage_big(String img_big) {
            this.img_big = img_big;
        }

        public void setImg_small(String img_small) {
            this.img_small = img_small;
        }

        public void setIs_svip(boolean is_svip) {
            this.is_svip = is_svip;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setPkgname(String pkgname) {
            this.pkgname = pkgname;
        }

        public void setVoice_flag(int voice_flag) {
            this.voice_flag = voice_flag;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(filehash);
            dest.writeString(downurl);
            dest.writeString(game_id);
            dest.writeString(channel_id);
            dest.writeString(pkgname);
            dest.writeString(game_name);
            dest.writeString(channel_name);
            dest.writeString(img_big);
            dest.writeString(img_small);
            dest.writeString(logo);
            dest.writeString(icon);
            dest.writeInt(voice_flag);
            dest.writeInt(task_open);
            dest.writeByte((byte) (is_svip ? 1 : 0));
        }

        public static final Creator<GameInfo> CREATOR = new Creator<GameInfo>() {
            @Override
            public GameInfo createFromParcel(Parcel in) {
                return new GameInfo(in);
            }

            @Override
            public GameInfo[] newArray(int size) {
                return new GameInfo[size];
            }
        };
    }

    /**
     * One task entry; the outer class treats only the first entry of its array as the running
     * task.
     */
    public static class TaskInfo implements Parcelable, Cloneable {
        private int task_used;
        private String task_name;
        private String task_status;

        public TaskInfo() {
        }

        protected TaskInfo(Parcel in) {
            task_used = in.readInt();
            task_name = in.readString();
            task_status = in.readString();
        }

        @Override
        protected TaskInfo clone() throws CloneNotSupportedException {
            return (TaskInfo) super.clone();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getTask_name() {
            return task_name;
        }

        public String getTask_status() {
            return task_status;
        }

        public int getTask_used() {
            return task_used;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(task_used);
            dest.writeString(task_name);
            dest.writeString(task_status);
        }

        public static final Parcelable.Creator<TaskInfo> CREATOR = new Parcelable.Creator<TaskInfo>() {
            @Override
            public TaskInfo createFromParcel(Parcel in) {
                return new TaskInfo(in);
            }

            @Override
            public TaskInfo[] newArray(int size) {
                return new TaskInfo[size];
            }
        };
    }

    /**
     * Time counters. When hour, days and happy_time are all at or below zero, a non-free device
     * counts as having no time left.
     */
    public static class TimeInfo implements Parcelable, Cloneable {
        private int indicator_level;
        private int hour;
        private int days;
        private int happy_state;
        private int happy_time;

        public TimeInfo() {
        }

        protected TimeInfo(Parcel in) {
            indicator_level = in.readInt();
            hour = in.readInt();
            days = in.readInt();
            happy_state = in.readInt();
            happy_time = in.readInt();
        }

        @Override
        protected TimeInfo clone() throws CloneNotSupportedException {
            return (TimeInfo) super.clone();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public void setDays(int days) {
            this.days = days;
        }

        public void setHappy_state(int happy_state) {
            this.happy_state = happy_state;
        }

        public void setHappy_time(int happy_time) {
            this.happy_time = happy_time;
        }

        public void setHour(int hour) {
            this.hour = hour;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(indicator_level);
            dest.writeInt(hour);
            dest.writeInt(days);
            dest.writeInt(happy_state);
            dest.writeInt(happy_time);
        }

        public static final Parcelable.Creator<TimeInfo> CREATOR = new Parcelable.Creator<TimeInfo>() {
            @Override
            public TimeInfo createFromParcel(Parcel in) {
                return new TimeInfo(in);
            }

            @Override
            public TimeInfo[] newArray(int size) {
                return new TimeInfo[size];
            }
        };
    }

    /**
     * Server section: begin_time, ip, id and port together decide isOnline, and server_platform
     * decides isWhiteListServer.
     */
    public static class ServerInfo implements Parcelable, Cloneable {
        private String server_id;
        private String server_ip;
        private int server_port;
        private long begin_time;
        private int server_platform;

        public ServerInfo() {
        }

        protected ServerInfo(Parcel in) {
            server_id = in.readString();
            server_ip = in.readString();
            server_port = in.readInt();
            begin_time = in.readLong();
            server_platform = in.readInt();
        }

        @Override
        protected ServerInfo clone() throws CloneNotSupportedException {
            return (ServerInfo) super.clone();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Setting begin_time to 0 is enough on its own to make isOnline false for the owning
         * device.
         */
        public void resetBeginTime() {
            begin_time = 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(server_id);
            dest.writeString(server_ip);
            dest.writeInt(server_port);
            dest.writeLong(begin_time);
            dest.writeInt(server_platform);
        }

        public static final Parcelable.Creator<ServerInfo> CREATOR = new Parcelable.Creator<ServerInfo>() {
            @Override
            public ServerInfo createFromParcel(Parcel in) {
                return new ServerInfo(in);
            }

            @Override
            public ServerInfo[] newArray(int size) {
                return new ServerInfo[size];
            }
        };
    }
}
