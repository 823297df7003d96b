/*
 * Holds a product catalogue as a tree of plain getter and setter objects. ProductList wraps one
 * DataBean under data, and DataBean carries the deposit and discount values, the ItemBean entries,
 * the HappyBean entries, an AcBean time window, the VipTypeMap groups and an ActivityBean whose
 * NationalDayBean holds BodyBean rows. No method checks or derives anything except AcBean's two
 * date-string getters, which turn stored epoch seconds into yyyy-MM-dd text through
 * CommonUtils.formatDate. Every list getter returns the stored list itself, so callers that modify
 * it change the bean, and a value never set stays null.
 */
package com.solterix.spring.bean;

import com.solterix.spring.beta.common.util.CommonUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Adds only the data field to BaseBean; getData returns null until setData is called.
 */
public class ProductList extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Its int fields default to 0 and its object fields to null until set, so readers should check
     * the lists and nested beans before use.
     */
    public static class DataBean implements Serializable {

        /**
         * discount is kept as text, unlike deposit and deposit_fee, which are ints, so any
         * arithmetic on it needs parsing first.
         */
        private String discount;
        /**
         * An int, so the default 0 cannot be told apart from an explicit 0; deposit_fee behaves
         * the same way.
         */
        private int deposit;
        private int deposit_fee;
        private String instruction;
        /**
         * Uses the same ItemBean class as VipTypeMap.items, so entries read from either place have
         * the same fields.
         */
        private List<ItemBean> item;
        private List<HappyBean> happy;
        /**
         * Null until set, so calling getBegin_timeStr or getEnd_timeStr on getActivity_time()
         * needs a null check first.
         */
        private AcBean activity_time;
        private List<VipTypeMap> vip_type_map;
        private ActivityBean activity;

        public ActivityBean getActivity() {
            return activity;
        }

        public AcBean getActivity_time() {
            return activity_time;
        }

        public int getDeposit() {
            return deposit;
        }

        public int getDeposit_fee() {
            return deposit_fee;
        }

        public String getDiscount() {
            return discount;
        }

        public List<HappyBean> getHappy() {
            return happy;
        }

        public String getInstruction() {
            return instruction;
        }

        /**
         * Returns the stored list, not a copy; adding or removing entries through it changes this
         * DataBean.
         */
        public List<ItemBean> getItem() {
            return item;
        }

        public List<VipTypeMap> getVip_type_map() {
            return vip_type_map;
        }

        public void setActivity(ActivityBean activity) {
            this.activity = activity;
        }

        public void setActivity_time(AcBean activity_time) {
            this.activity_time = activity_time;
        }

        public void setDeposit(int deposit) {
            this.deposit = deposit;
        }

        public void setDeposit_fee(int deposit_fee) {
            this.deposit_fee = deposit_fee;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public void setHappy(List<HappyBean> happy) {
            this.happy = happy;
        }

        public void setInstruction(String instruction) {
            this.instruction = instruction;
        }

        /**
         * Keeps the caller's list reference, so later changes the caller makes to that list show
         * up here.
         */
        public void setItem(List<ItemBean> item) {
            this.item = item;
        }

        public void setVip_type_map(List<VipTypeMap> vip_type_map) {
            this.vip_type_map = vip_type_map;
        }

        /**
         * Wraps a single NationalDayBean; getNational_day gives null when none was set.
         */
        public static class ActivityBean implements Serializable {

            private NationalDayBean national_day;

            public NationalDayBean getNational_day() {
                return national_day;
            }

            public void setNational_day(NationalDayBean national_day) {
                this.national_day = national_day;
            }

            /**
             * Groups title, corner_icon and attach text with a list of BodyBean rows.
             */
            public static class NationalDayBean implements Serializable {

                private String title;
                private String corner_icon;
                private String attach;
                private List<BodyBean> body;

                public String getAttach() {
                    return attach;
                }

                public List<BodyBean> getBody() {
                    return body;
                }

                public String getCorner_icon() {
                    return corner_icon;
                }

                public String getTitle() {
                    return title;
                }

                public void setAttach(String attach) {
                    this.attach = attach;
                }

                public void setBody(List<BodyBean> body) {
                    this.body = body;
                }

                public void setCorner_icon(String corner_icon) {
                    this.corner_icon = corner_icon;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                /**
                 * price is held as text while money, status and send_time are ints, so the two
                 * money-like values use different types.
                 */
                public static class BodyBean {

                    private String price;
                    private int money;
                    private String icon;
                    private int status;
                    private String name;
                    private int send_time;

                    public String getIcon() {
                        return icon;
                    }

                    public int getMoney() {
                        return money;
                    }

                    public String getName() {
                        return name;
                    }

                    public String getPrice() {
                        return price;
                    }

                    public int getSend_time() {
                        return send_time;
                    }

                    public int getStatus() {
                        return status;
                    }

                    public void setIcon(String icon) {
                        this.icon = icon;
                    }

                    public void setMoney(int money) {
                        this.money = money;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public void setPrice(String price) {
                        this.price = price;
                    }

                    public void setSend_time(int send_time) {
                        this.send_time = send_time;
                    }

                    public void setStatus(int status) {
                        this.status = status;
                    }
                }
            }
        }

        /**
         * Holds a begin and an end instant as long values; the Str getters format them on every
         * call rather than caching text, so a changed begin_time or end_time shows up at once.
         */
        public static class AcBean implements Serializable {

            // seconds since the epoch
            private long begin_time;
            /**
             * Uses the same unit as begin_time, because getEnd_timeStr scales it the same way.
             */
            private long end_time;

            public long getBegin_time() {
                return begin_time;
            }

            /**
             * Multiplies by 1000 in long arithmetic before formatting, e.g. 1700000000 becomes
             * 1700000000000; an unset begin_time of 0 formats the epoch instant itself instead of
             * failing.
             */
            public String getBegin_timeStr() {
                return CommonUtils.formatDate(begin_time * 1000L, "yyyy-MM-dd");
            }

            public long getEnd_time() {
                return end_time;
            }

            /**
             * Same scaling as getBegin_timeStr; both strings carry only the day, so a window that
             * starts and ends on one day gives equal text.
             */
            public String getEnd_timeStr() {
                return CommonUtils.formatDate(end_time * 1000L, "yyyy-MM-dd");
            }

            public void setBegin_time(long begin_time) {
                this.begin_time = begin_time;
            }

            public void setEnd_time(long end_time) {
                this.end_time = end_time;
            }
        }

        /**
         * price and type are ints here, while Vip2HappyHour.DataBean.HappyBean keeps them as
         * String; the two classes are distinct and cannot be swapped. is_display is stored as
         * text, not as a boolean.
         */
        public static class HappyBean implements Serializable {

            private String create_time;
            private String id;
            private String intro;
            private String is_display;
            private String name;
            private int price;
            private int type;
            private String update_time;
            private String time;

            public String getCreate_time() {
                return create_time;
            }

            public String getId() {
                return id;
            }

            public String getIntro() {
                return intro;
            }

            public String getIs_display() {
                return is_display;
            }

            public String getName() {
                return name;
            }

            public int getPrice() {
                return price;
            }

            public String getTime() {
                return time;
            }

            public int getType() {
                return type;
            }

            public String getUpdate_time() {
                return update_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setIntro(String intro) {
                this.intro = intro;
            }

            public void setIs_display(String is_display) {
                this.is_display = is_display;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setUpdate_time(String update_time) {
                this.update_time = update_time;
            }
        }

        /**
         * Extends Base and adds pricing fields; money, newmoney and recharge are binary floats, so
         * decimal amounts such as 0.1 are held only approximately.
         */
        public static class ItemBean extends Base {

            private int type;//类型
            private float money;
            private float newmoney;
            private float recharge;
            private String name;
            private String activity_desc;//活动描述
            private String activity_img;//活动icon
            private String icon;//普通图标
            private int send_time;
            /**
             * Null when no auto-pay settings were set; enable, tip and the other settings are
             * reached only through it.
             */
            private AutopayBean autopay;

            public String getActivity_desc() {
                return activity_desc;
            }

            public String getActivity_img() {
                return activity_img;
            }

            public AutopayBean getAutopay() {
                return autopay;
            }

            public String getIcon() {
                return icon;
            }

            public float getMoney() {
                return money;
            }

            public String getName() {
                return name;
            }

            public float getNewmoney() {
                return newmoney;
            }

            public float getRecharge() {
                return recharge;
            }

            public int getSend_time() {
                return send_time;
            }

            public int getType() {
                return type;
            }

            public void setActivity_desc(String activity_desc) {
                this.activity_desc = activity_desc;
            }

            public void setActivity_img(String activity_img) {
                this.activity_img = activity_img;
            }

            public void setAutopay(AutopayBean autopay) {
                this.autopay = autopay;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setMoney(float money) {
                this.money = money;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setNewmoney(float newmoney) {
                this.newmoney = newmoney;
            }

            public void setRecharge(float recharge) {
                this.recharge = recharge;
            }

            public void setSend_time(int send_time) {
                this.send_time = send_time;
            }

            public void setType(int type) {
                this.type = type;
            }

            @Override
            public String toString() {
                // Lists every ItemBean field except send_time; the autopay part prints
                // AutopayBean's default Object text, since that class defines no toString, and
                // null fields print as null.
                return "ItemBean{" +
                        "type=" + type +
                        ", money=" + money +
                        ", newmoney=" + newmoney +
                        ", recharge=" + recharge +
                        ", name='" + name + '\'' +
                        ", activity_desc='" + activity_desc + '\'' +
                        ", activity_img='" + activity_img + '\'' +
                        ", icon='" + icon + '\'' +
                        ", autopay=" + autopay +
                        '}';
            }

            /**
             * enable is an int while pay_first, renew, tip and first are text; useFirstMoney is
             * the only float.
             */
            public static class AutopayBean {

                private int enable;
                private String pay_first;
                private String renew;
                private float useFirstMoney;
                private String tip;
                private String first;

                public int getEnable() {
                    return enable;
                }

                public String getFirst() {
                    return first;
                }

                public String getPay_first() {
                    return pay_first;
                }

                public String getRenew() {
                    return renew;
                }

                public String getTip() {
                    return tip;
                }

                public float getUseFirstMoney() {
                    return useFirstMoney;
                }

                public void setEnable(int enable) {
                    this.enable = enable;
                }

                public void setFirst(String first) {
                    this.first = first;
                }

                public void setPay_first(String pay_first) {
                    this.pay_first = pay_first;
                }

                public void setRenew(String renew) {
                    this.renew = renew;
                }

                public void setTip(String tip) {
                    this.tip = tip;
                }

                public void setUseFirstMoney(float useFirstMoney) {
                    this.useFirstMoney = useFirstMoney;
                }
            }
        }

        /**
         * Groups ItemBean entries under a name, an intro and an int type, with sku as a separate
         * Integer list; nothing here ties sku entries to items by position.
         */
        public static class VipTypeMap {
            private String name;
            private String intro;
            private int type;
            private List<ItemBean> items;
            private List<Integer> sku;

            public String getIntro() {
                return intro;
            }

            public List<ItemBean> getItems() {
                return items;
            }

            public String getName() {
                return name;
            }

            /**
             * Returns boxed Integers; unboxing a null element into an int throws
             * NullPointerException.
             */
            public List<Integer> getSku() {
                return sku;
            }

            public int getType() {
                return type;
            }

            public void setIntro(String intro) {
                this.intro = intro;
            }

            public void setItems(List<ItemBean> items) {
                this.items = items;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setSku(List<Integer> sku) {
                this.sku = sku;
            }

            public void setType(int type) {
                this.type = type;
            }
        }

    }
}
