/*
 * Serializable pair of a channel id and a channel name, with getters, setters and a toString for
 * logging.
 */
package com.solterix.spring.bean;

import java.io.Serializable;

/**
 * 渠道实体类
 */
public class ChannelBean implements Serializable {

    //渠道id
    private int channel_id;

    //渠道名称
    private String channel_name;

    public int getChannel_id() {
        return channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    /**
     * The name is printed inside single quotes, so a null name shows as 'null'.
     */
    @Override
    public String toString() {
        return "ChannelBean{" +
                "channel_id=" + channel_id +
                ", channel_name='" + channel_name + '\'' +
                '}';
    }
}
