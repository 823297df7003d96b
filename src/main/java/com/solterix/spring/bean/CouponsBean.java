/*
 * Wraps a list of coupon items. Each item holds an id, name, money, begin and end times and a
 * usage description as strings, plus money_type as an int. Callers can use noNullList as a guard
 * before iterating. toString embeds the list's string form, which calls each item's own toString.
 */
package com.solterix.spring.bean;

import java.util.ArrayList;

public class CouponsBean {

    /**
     * Stays null until setList is called; getList hands back this same list object, so a caller's
     * changes to it show up here.
     */
    private ArrayList<CouponsItemBean> list;

    public ArrayList<CouponsItemBean> getList() {
        return list;
    }

    /**
     * Example: a null list gives false, an empty list gives false, and a list of one item gives
     * true; the null check runs first, so size is never called on null.
     */
    public boolean noNullList() {
        return list != null && list.size() > 0;
    }

    public void setList(ArrayList<CouponsItemBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "CouponsBean{" +
                "list=" + list +
                '}';
    }

    public static class CouponsItemBean {

        private String id;
        private String name;
        private String money;
        /**
         * Kept as an int while money itself is a string, so no amount is parsed or converted in
         * this class.
         */
        private int money_type; // 代金券类型

        public String getBegin_time() {
            return begin_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getId() {
            return id;
        }

        public String getMoney() {
            return money;
        }

        public int getMoney_type() {
            return money_type;
        }

        public String getName() {
            return name;
        }

        public String getUse_desc() {
            return use_desc;
        }

        /**
         * These fields are declared after the getters that read them; where a field sits in the
         * class has no effect on behaviour.
         */
        private String begin_time;
        private String end_time;
        private String use_desc;

        public void setBegin_time(String begin_time) {
            this.begin_time = begin_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setMoney_type(int money_type) {
            this.money_type = money_type;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUse_desc(String use_desc) {
            this.use_desc = use_desc;
        }

        /**
         * money_type is left out of this text, so two items differing only in type print the same.
         */
        @Override
        public String toString() {
            return "CouponsItemBean{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", money='" + money + '\'' +
                    ", begin_time='" + begin_time + '\'' +
                    ", end_time='" + end_time + '\'' +
                    ", use_desc='" + use_desc + '\'' +
                    '}';
        }
    }

}
