/*
 * Wraps a single optional tip made of a text and a boxed Integer type. The tip, its text and its
 * type can each be null, so callers check every level.
 */
package com.solterix.spring.beta.biz.mdata.bean;

public final class BnDeviceTiyanTips {
    private TiyanTips tips;

    public static final class TiyanTips {
        private String tip;
        private Integer type;

        public final String getTip() {
            return this.tip;
        }

        /**
         * Returns a boxed Integer that may be null; unboxing it unchecked throws
         * NullPointerException.
         */
        public final Integer getType() {
            return this.type;
        }

        public final void setTip(String tip) {
            this.tip = tip;
        }

        public final void setType(Integer type) {
            this.type = type;
        }
    }

    public final TiyanTips getTips() {
        return this.tips;
    }

    public final void setTips(TiyanTips tiyanTips) {
        this.tips = tiyanTips;
    }
}
