/*
 * Holds the detail of one message as a tree of plain holders: a top object with five parts, each a
 * nested static class with private fields and matching getters and setters. Every method only
 * reads or writes one field, so no call order is needed and nothing is checked, and any part reads
 * null until its setter runs. The nested classes are static, so each can be built on its own
 * without an outer instance. The class and every accessor are final, so no subclass can change how
 * a field is read or written.
 */
package com.solterix.spring.beta.biz.mdata.bean;

import java.util.List;

public final class BnMsgDetail {

    /**
     * Header part with the message's id, type, title, text and creation time; null until setBasic
     * runs.
     */
    private Basic basic;
    private Button button;
    /**
     * The only list-valued part; the getter returns the same list object that was set, so changes
     * made through it show up here too.
     */
    private List<CardInfo> card_info;
    private shareCard share_card;
    private Time time;

    public final Basic getBasic() {
        return basic;
    }

    public final Button getButton() {
        return button;
    }

    public final List<CardInfo> getCard_info() {
        return card_info;
    }

    public final shareCard getShare_card() {
        return share_card;
    }

    public final Time getTime() {
        return time;
    }

    public final void setBasic(Basic basic) {
        this.basic = basic;
    }

    public final void setButton(Button button) {
        this.button = button;
    }

    public final void setCard_info(List<CardInfo> card_info) {
        this.card_info = card_info;
    }

    public final void setShare_card(shareCard share_card) {
        this.share_card = share_card;
    }

    public final void setTime(Time time) {
        this.time = time;
    }

    /**
     * Id and type are primitive ints, so a value never set reads as 0, while the text fields read
     * as null.
     */
    public static final class Basic {
        /**
         * Kept as raw text; nothing here parses it or checks its format.
         */
        private String create_time;
        private String msg;
        private int msg_id;
        private int msg_type;
        private String title;

        public final String getCreate_time() {
            return this.create_time;
        }

        public final String getMsg() {
            return this.msg;
        }

        public final int getMsg_id() {
            return this.msg_id;
        }

        public final int getMsg_type() {
            return this.msg_type;
        }

        public final String getTitle() {
            return this.title;
        }

        public final void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public final void setMsg(String msg) {
            this.msg = msg;
        }

        public final void setMsg_id(int msg_id) {
            this.msg_id = msg_id;
        }

        public final void setMsg_type(int msg_type) {
            this.msg_type = msg_type;
        }

        public final void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Every field except btn_name is an int and reads 0 when never set.
     */
    public static final class Button {
        private String btn_name;
        private int btn_type;
        private int receive_state;
        private int receive_type;

        public final String getBtn_name() {
            return this.btn_name;
        }

        public final int getBtn_type() {
            return this.btn_type;
        }

        public final int getReceive_state() {
            return this.receive_state;
        }

        public final int getReceive_type() {
            return this.receive_type;
        }

        public final void setBtn_name(String btn_name) {
            this.btn_name = btn_name;
        }

        public final void setBtn_type(int btn_type) {
            this.btn_type = btn_type;
        }

        public final void setReceive_state(int receive_state) {
            this.receive_state = receive_state;
        }

        public final void setReceive_type(int receive_type) {
            this.receive_type = receive_type;
        }
    }

    /**
     * One entry of card_info; code and type are Strings, so no numeric check is made on them.
     */
    public static final class CardInfo {
        private String advice;
        private String code;
        private String title;
        private String type;

        public final String getAdvice() {
            return this.advice;
        }

        public final String getCode() {
            return this.code;
        }

        public final String getTitle() {
            return this.title;
        }

        public final String getType() {
            return this.type;
        }

        public final void setAdvice(String advice) {
            this.advice = advice;
        }

        public final void setCode(String code) {
            this.code = code;
        }

        public final void setTitle(String title) {
            this.title = title;
        }

        public final void setType(String type) {
            this.type = type;
        }
    }

    /**
     * All five fields are ints that default to 0; the int field time shares its name with the
     * outer Time-typed field, but the getTime here returns the int.
     */
    public static final class Time {
        private int device_id;
        private int prize_type;
        private int set_meal_type;
        private int time;
        private int time_type;

        public final int getDevice_id() {
            return this.device_id;
        }

        public final int getPrize_type() {
            return this.prize_type;
        }

        public final int getSet_meal_type() {
            return this.set_meal_type;
        }

        public final int getTime() {
            return this.time;
        }

        public final int getTime_type() {
            return this.time_type;
        }

        public final void setDevice_id(int device_id) {
            this.device_id = device_id;
        }

        public final void setPrize_type(int prize_type) {
            this.prize_type = prize_type;
        }

        public final void setSet_meal_type(int set_meal_type) {
            this.set_meal_type = set_meal_type;
        }

        /**
         * Sets the int field; distinct from the outer setTime, which takes a whole Time object.
         */
        public final void setTime(int time) {
            this.time = time;
        }

        public final void setTime_type(int time_type) {
            this.time_type = time_type;
        }
    }

    /**
     * Single-field holder for use_type, which reads 0 until set.
     */
    public static final class shareCard {
        private int use_type;

        public final int getUse_type() {
            return this.use_type;
        }

        public final void setUse_type(int use_type) {
            this.use_type = use_type;
        }
    }
}
