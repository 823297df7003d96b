/*
 * Groups a ChannelManage pair of int flags with a list of BnLaunchImage entries. Both levels offer
 * getters only, so code here never assigns these values.
 */
package com.solterix.spring.bean;

import java.util.List;

public class BnLaunchPack {

    private ChannelManage channel_manage;
    private List<BnLaunchImage> img_list;

    public ChannelManage getChannel_manage() {
        return channel_manage;
    }

    public List<BnLaunchImage> getImg_list() {
        return img_list;
    }

    public static class ChannelManage {
        /**
         * Both ints default to 0 when no value is assigned.
         */
        private int xinduo = 0;
        private int toutiao = 0;

        public int getToutiao() {
            return toutiao;
        }

        public int getXinduo() {
            return xinduo;
        }
    }
}
