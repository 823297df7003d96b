/*
 * Message list entry with text fields for title, body and times, and integer codes for message
 * type, state and receive state. isDotShow and isReceived derive the row's indicator flags from
 * state and receive_state. receive_state starts at -1, which isDotShow handles as a separate case
 * that looks at state alone.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.ListItem;

public final class MdMsgBrief implements ListItem {

    private String id;
    private String title;
    private String time;
    private String time_type;
    private String msg;
    private String expire_time;
    private String create_time;
    private int msg_id;
    private int msg_type;
    private int state;
    /**
     * -1 until a value is set; isDotShow checks for exactly this value.
     */
    private int receive_state = -1;
    private int receive_type;
    /**
     * Boxed Boolean that starts true; setShow_state can also store null, so callers that unbox it
     * must handle that case.
     */
    private Boolean show_state = true;

    public final String getCreate_time() {
        return create_time;
    }

    public final String getExpire_time() {
        return expire_time;
    }

    public final String getId() {
        return id;
    }

    public final String getMsg() {
        return msg;
    }

    public final int getMsg_id() {
        return msg_id;
    }

    public final int getMsg_type() {
        return msg_type;
    }

    public final int getReceive_state() {
        return receive_state;
    }

    public final int getReceive_type() {
        return receive_type;
    }

    public final Boolean getShow_state() {
        return show_state;
    }

    public final int getState() {
        return state;
    }

    public final String getTime() {
        return time;
    }

    public final String getTime_type() {
        return time_type;
    }

    public final String getTitle() {
        return title;
    }

    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_message_list;
    }

    /**
     * With receive_state still -1 the dot depends only on state: shown unless state is 1.
     * Otherwise it is hidden only when both state and receive_state are 1; e.g. state 1 with
     * receive_state 0 returns true, state 1 with receive_state 1 returns false.
     */
    public final boolean isDotShow() {
        if (receive_state == -1) {
            return state != 1;
        }
        return state != 1 || receive_state != 1;
    }

    /**
     * Only the value 1 counts as received; the initial -1 and any other code give false.
     */
    public final boolean isReceived() {
        return receive_state == 1;
    }


    public final void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public final void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public final void setId(String id) {
        this.id = id;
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

    public final void setReceive_state(int receive_state) {
        this.receive_state = receive_state;
    }

    public final void setReceive_type(int receive_type) {
        this.receive_type = receive_type;
    }

    public final void setShow_state(Boolean show_state) {
        this.show_state = show_state;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final void setTime(String time) {
        this.time = time;
    }

    public final void setTime_type(String time_type) {
        this.time_type = time_type;
    }

    public final void setTitle(String title) {
        this.title = title;
    }
}
