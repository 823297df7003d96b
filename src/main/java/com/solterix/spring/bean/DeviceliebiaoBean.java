/*
 * Serializable record, through Base, for one entry in a DevicesBean list. It joins device, game,
 * task and timing strings with several int state flags. Every field is public and also has a
 * getter and setter, so callers can use either. It nests a TimeState holder of month, season and
 * year strings, and links to a ServerBean and a Vip2HappyHour happy-time entry. Only verify and
 * happytime have explicit initial values; the rest start as null or 0.
 */
package com.solterix.spring.bean;

public class DeviceliebiaoBean extends Base {

    public int exclusive;
    /**
     * Kept as a String, whereas ChannelBean stores its channel_id as an int, so matching the two
     * needs a conversion.
     */
    public String channel_id; // 游戏所属channel_id

    public String my_device_id;
    public String game_id;
    public String device_name;
    public String task_name;
    public String task_used;
    public String task_status;
    /**
     * alltime, normaltime and viptime are all strings, so any sum or comparison of times needs
     * parsing by the caller.
     */
    public String alltime;
    public String normaltime;
    public String viptime;
    public String task_tip;
    public String logo;
    public String img1;
    /**
     * happy_state and playing are ints that start at 0 when no value is assigned.
     */
    public int happy_state;
    public String time;
    public String begin_time;
    public String game_name;
    public int playing;
    public String filehash;
    public String downurl;//app下载地址，游戏设置下载地址参数
    public String downloadInfoTargetPath;//游戏设置下载路径参数
    public String pkgname;
    /**
     * Kept as a string; nothing in this class checks or parses it.
     */
    public String ishastime;///用户游戏时长
    /**
     * Starts at 1 rather than 0, so an entry whose verify is never set reads as 1;
     * AddGame.DataBean's verify, by contrast, starts at 0.
     */
    public int verify = 1;
    /**
     * Explicitly null until setHappytime runs; callers must check before reading from it.
     */
    public Vip2HappyHour.DataBean.HappytimeBean happytime = null;
    /**
     * Inner, non-static class, so each TimeState needs an enclosing DeviceliebiaoBean instance to
     * be created. Serializing a TimeState also writes out that outer instance.
     */
    public class TimeState implements Cloneable, java.io.Serializable{

        public String ismonth;
        public String isseason;
        public String isyear;

        /**
         * Makes a shallow copy: the clone shares the three string references and the same outer
         * instance. Declaring Cloneable is what lets super.clone succeed instead of throwing.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {

            return super.clone();
        }

        public String getIsmonth() {
            return ismonth;
        }

        public String getIsseason() {
            return isseason;
        }

        public String getIsyear() {
            return isyear;
        }

        public void setIsmonth(String ismonth) {
            this.ismonth = ismonth;
        }

        public void setIsseason(String isseason) {
            this.isseason = isseason;
        }

        public void setIsyear(String isyear) {
            this.isyear = isyear;
        }
    }

    /**
     * Null until setTimestate runs, so callers must check before reading ismonth or the other
     * values.
     */
    public TimeState timestate;

    /**
     * Null until setServer runs; nothing in this class reads into the ServerBean.
     */
    public ServerBean server;

    public String getAlltime() {
        return this.alltime;
    }

    public String getBegin_time() {
        return this.begin_time;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getDevice_name() {
        return this.device_name;
    }

    public String getDownloadInfoTargetPath() {
        return downloadInfoTargetPath;
    }

    public String getDownurl() {
        return downurl;
    }

    public int getExclusive() {
        return exclusive;
    }

    public String getFilehash() {
        return filehash;
    }

    public String getGame_id() {
        return this.game_id;
    }

    public String getGame_name() {
        return this.game_name;
    }

    public int getHappy_state() {
        return this.happy_state;
    }

    /**
     * Returns the stored object itself, so changes made through it affect this entry.
     */
    public Vip2HappyHour.DataBean.HappytimeBean getHappytime() {
        return happytime;
    }

    public String getImg1() {
        return this.img1;
    }

    public String getIshastime() {
        return ishastime;
    }

    public String getLogo() {
        return this.logo;
    }

    public String getMy_device_id() {
        return this.my_device_id;
    }

    public String getNormaltime() {
        return this.normaltime;
    }

    public String getPkgname() {
        return pkgname;
    }

    public int getPlaying() {
        return this.playing;
    }

    public ServerBean getServer() {
        return server;
    }

    public String getTask_name() {
        return this.task_name;
    }

    public String getTask_status() {
        return this.task_status;
    }

    public String getTask_tip() {
        return this.task_tip;
    }

    public String getTask_used() {
        return this.task_used;
    }

    public String getTime() {
        return this.time;
    }

    public TimeState getTimestate() {
        return timestate;
    }

    public int getVerify() {
        return verify;
    }

    public String getViptime() {
        return viptime;
    }

    public void setAlltime(String alltime) {
        this.alltime = alltime;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setDownloadInfoTargetPath(String downloadInfoTargetPath) {
        this.downloadInfoTargetPath = downloadInfoTargetPath;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    public void setExclusive(int exclusive) {
        this.exclusive = exclusive;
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

    public void setHappy_state(int happy_state) {
        this.happy_state = happy_state;
    }

    public void setHappytime(Vip2HappyHour.DataBean.HappytimeBean happytime) {
        this.happytime = happytime;
    }

    public void setImg1(String img1) {
        this.img1 = img1;
    }

    public void setIshastime(String ishastime) {
        this.ishastime = ishastime;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setMy_device_id(String my_device_id) {
        this.my_device_id = my_device_id;
    }

    public void setNormaltime(String normaltime) {
        this.normaltime = normaltime;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public void setPlaying(int playing) {
        this.playing = playing;
    }

    public void setServer(ServerBean server) {
        this.server = server;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public void setTask_status(String task_status) {
        this.task_status = task_status;
    }

    public void setTask_tip(String task_tip) {
        this.task_tip = task_tip;
    }

    public void setTask_used(String task_used) {
        this.task_used = task_used;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Accepts any TimeState, including one created from a different outer instance, or null.
     */
    public void setTimestate(TimeState timestate) {
        this.timestate = timestate;
    }

    /**
     * Replaces the default of 1 with any int, without a range check.
     */
    public void setVerify(int verify) {
        this.verify = verify;
    }

    public void setViptime(String viptime) {
        this.viptime = viptime;
    }


}
