/*
 * Holds a happy-hour offer tree: Vip2HappyHour adds a DataBean under data to BaseBean, and
 * DataBean carries deposit values, a HappytimeBean, an untyped item and a list of HappyBean
 * entries. Each of the four classes defines a public clone that only returns super.clone(), so
 * cloning an outer object does not clone the inner beans or the happy list. A fully independent
 * copy needs clone called at each level and a new list filled with cloned HappyBean entries.
 */
package com.solterix.spring.bean;

import java.util.List;

public class Vip2HappyHour extends BaseBean implements Cloneable {

    private DataBean data;

    /**
     * Returns an Object, so callers cast it to Vip2HappyHour; this method does not clone data, so
     * call DataBean.clone() and set the result on the copy when the two must not share it.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Cloneable {

        private HappytimeBean happytime;
        private int deposit;
        private int deposit_fee;
        /**
         * Typed as Object, so its shape is not fixed here; callers must check its runtime type
         * before casting, and clone passes it on as the same reference.
         */
        private Object item;
        private List<HappyBean> happy;

        /**
         * Object.clone copies the deposit values and the happytime, item and happy references, so
         * the copy and the original share one HappyBean list, and adding to it through either
         * shows in both.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        public int getDeposit() {
            return deposit;
        }

        public int getDeposit_fee() {
            return deposit_fee;
        }

        public List<HappyBean> getHappy() {
            return happy;
        }

        public HappytimeBean getHappytime() {
            return happytime;
        }

        public Object getItem() {
            return item;
        }

        public void setDeposit(int deposit) {
            this.deposit = deposit;
        }

        public void setDeposit_fee(int deposit_fee) {
            this.deposit_fee = deposit_fee;
        }

        public void setHappy(List<HappyBean> happy) {
            this.happy = happy;
        }

        public void setHappytime(HappytimeBean happytime) {
            this.happytime = happytime;
        }

        public void setItem(Object item) {
            this.item = item;
        }

        /**
         * Holds only ints and one String, so its shallow clone shares nothing mutable with the
         * original.
         */
        public static class HappytimeBean implements Cloneable, java.io.Serializable {

            private int happy_time;
            private int vip_days;
            private String mtimes;
            private int replace;

            @Override
            public Object clone() throws CloneNotSupportedException {
                return super.clone();
            }

            public int getHappy_time() {
                return happy_time;
            }

            public String getMtimes() {
                return mtimes;
            }

            public int getReplace() {
                return replace;
            }

            public int getVip_days() {
                return vip_days;
            }

            public void setHappy_time(int happy_time) {
                this.happy_time = happy_time;
            }

            public void setMtimes(String mtimes) {
                this.mtimes = mtimes;
            }

            public void setReplace(int replace) {
                this.replace = replace;
            }

            public void setVip_days(int vip_days) {
                this.vip_days = vip_days;
            }
        }

        /**
         * Unlike ProductList's HappyBean, type and price are text here and select is an int; the
         * shallow clone is already independent because every field is a String or an int.
         */
        public static class HappyBean implements Cloneable {

            private int select;
            private String time;
            private String type;
            private String name;
            private String price;
            private String intro;

            @Override
            public Object clone() throws CloneNotSupportedException {
                return super.clone();
            }

            public String getIntro() {
                return intro;
            }

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public int getSelect() {
                return select;
            }

            public String getTime() {
                return time;
            }

            public String getType() {
                return type;
            }

            public void setIntro(String intro) {
                this.intro = intro;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setSelect(int select) {
                this.select = select;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
