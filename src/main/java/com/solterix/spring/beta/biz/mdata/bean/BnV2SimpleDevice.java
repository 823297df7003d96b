/*
 * Describes one device for display: its id and name, a free-device flag, a state and a time value
 * kept under the happy_ names, day and hour counts, and a nested Device record. The nested record
 * holds account-style details such as vip type, time left, game limit and autopay settings. The
 * outer accessors are plain final getters and setters, except isFreeDevice, which turns the
 * numeric flag into a boolean.
 */
package com.solterix.spring.beta.biz.mdata.bean;

public final class BnV2SimpleDevice {

    private String device_id;
    private String device_name;

    /**
     * Every field in this nested record uses a boxed type (Boolean, Integer or String), so each
     * reads as null until set. A caller that unboxes a getter result, such as getVip_type, gets a
     * NullPointerException on an unset value.
     */
    public static final class Device {

        private Boolean is_experience;

        private Boolean limit_game;
        private Integer time_left_flag;
        private Integer vip_type;

        private String time_left;

        private String autopay_renew;
        private String autopay_sku;
        private Boolean autopay;

        public final Boolean getAutopay() {
            return this.autopay;
        }

        public final String getAutopay_renew() {
            return this.autopay_renew;
        }

        public final String getAutopay_sku() {
            return this.autopay_sku;
        }

        public final Boolean getLimit_game() {
            return this.limit_game;
        }

        public final String getTime_left() {
            return this.time_left;
        }

        public final Integer getTime_left_flag() {
            return this.time_left_flag;
        }

        public final Integer getVip_type() {
            return this.vip_type;
        }

        /**
         * This getter is named is_experience, and its matching setter is set_experience, not
         * setIs_experience. Code that pairs accessors by name must use these exact names.
         */
        public final Boolean is_experience() {
            return this.is_experience;
        }

        public final void setAutopay(Boolean autopay) {
            this.autopay = autopay;
        }

        public final void setAutopay_renew(String autopay_renew) {
            this.autopay_renew = autopay_renew;
        }

        public final void setAutopay_sku(String autopay_sku) {
            this.autopay_sku = autopay_sku;
        }

        public final void setLimit_game(Boolean limit_game) {
            this.limit_game = limit_game;
        }

        public final void setTime_left(String time_left) {
            this.time_left = time_left;
        }

        public final void setTime_left_flag(Integer time_left_flag) {
            this.time_left_flag = time_left_flag;
        }

        public final void setVip_type(Integer vip_type) {
            this.vip_type = vip_type;
        }

        public final void set_experience(Boolean is_experience) {
            this.is_experience = is_experience;
        }
    }


    /**
     * This is true only when free_device is exactly 1. The default of 0, or any other value such
     * as 2 or -1, gives false.
     */
    public final boolean isFreeDevice() {
        return (free_device == 1);
    }

    private long free_device;

    /**
     * Unlike the other numeric fields, this starts at -1 rather than 0, so getHappy_time returns
     * -1 until setHappy_time is called.
     */
    private int happy_time = -1;

    private int happy_state;
    /**
     * days and hours are separate counts with no normalisation here. Storing 30 hours does not add
     * to days.
     */
    private long days;
    private long hours;

    /**
     * This is null until setDevice is called, so getDevice().getVip_type() throws if no Device was
     * set.
     */
    private Device device;

    public final long getDays() {
        return this.days;
    }

    public final Device getDevice() {
        return this.device;
    }

    public final String getDevice_id() {
        return this.device_id;
    }

    public final String getDevice_name() {
        return this.device_name;
    }

    public final long getFree_device() {
        return this.free_device;
    }

    public final int getHappy_state() {
        return this.happy_state;
    }

    public final int getHappy_time() {
        return this.happy_time;
    }

    public final long getHours() {
        return this.hours;
    }

    public final void setDays(long days) {
        this.days = days;
    }

    public final void setDevice(Device device) {
        this.device = device;
    }

    public final void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public final void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public final void setFree_device(long free_device) {
        this.free_device = free_device;
    }

    public final void setHappy_state(int happy_state) {
        this.happy_state = happy_state;
    }

    public final void setHappy_time(int happy_time) {
        this.happy_time = happy_time;
    }

    public final void setHours(long hours) {
        this.hours = hours;
    }
}
