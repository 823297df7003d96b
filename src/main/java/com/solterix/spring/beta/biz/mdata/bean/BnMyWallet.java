/*
 * Wraps a wallet reply made of a numeric code, a message text and a BnData payload with balance
 * and today's gains as Strings. BnData and its nested Bngains are inner, not static, classes, so
 * each instance is bound to an enclosing one and is created through it, as in wallet.new BnData().
 * The outer toString embeds data through BnData.toString, giving text such as BnMyWallet{code=0,
 * msg='ok', data=BnData{balance='1.00', today_gains='0.10'}}.
 */
package com.solterix.spring.beta.biz.mdata.bean;

public class BnMyWallet {

    private int code;
    /**
     * Null until setData; toString then prints data=null instead of failing, since string
     * concatenation turns null into the text null.
     */
    private BnData data;
    private String msg;

    public int getCode() {
        return code;
    }

    public BnData getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(BnData data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "BnMyWallet{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    public class BnData {

        /**
         * Money amounts are held as text, so any arithmetic needs an explicit parse by the caller.
         */
        private String balance;

        private String today_gains;

        public String getBalance() {
            return balance;
        }

        public String getToday_gains() {
            return today_gains;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public void setToday_gains(String today_gains) {
            this.today_gains = today_gains;
        }

        @Override
        public String toString() {
            return "BnData{" +
                    "balance='" + balance + '\'' +
                    ", today_gains='" + today_gains + '\'' +
                    '}';
        }

        /**
         * Inner class of BnData; creating one needs a BnData instance, which in turn needs a
         * BnMyWallet.
         */
        public class Bngains {

            private String content;

            private String create_time;

            private String gains;

            private String id;

            public String getContent() {
                return content;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getGains() {
                return gains;
            }

            public String getId() {
                return id;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public void setGains(String gains) {
                this.gains = gains;
            }

            public void setId(String id) {
                this.id = id;
            }

            @Override
            public String toString() {
                // Prints id first, then content, gains and create_time, an order that differs from
                // the field declarations.
                return "Bngains{" +
                        "id='" + id + '\'' +
                        ", content='" + content + '\'' +
                        ", gains='" + gains + '\'' +
                        ", create_time='" + create_time + '\'' +
                        '}';
            }
        }
    }
}
