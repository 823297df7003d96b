/*
 * Groups two optional device settings, free_device and tiyan_device, each of which stays null
 * until set. The nested holders use boxed Integer, Boolean and List types, so any value may be
 * null. Callers must null-check before unboxing or comparing with ==.
 */
package com.solterix.spring.beta.biz.mdata.bean;

import java.util.List;

public final class BnDeviceConfig {
    private FreeDevice free_device;
    private TiyanDevice tiyan_device;

    public static final class FreeDevice {
        /**
         * Boxed Integers compare by reference with ==, so values should be compared with equals or
         * unboxed after a null check.
         */
        private Integer device_id;
        private Integer flow_rate;
        private Integer global_rate;
        private Boolean is_running;

        public final Integer getDevice_id() {
            return this.device_id;
        }

        public final Integer getFlow_rate() {
            return this.flow_rate;
        }

        public final Integer getGlobal_rate() {
            return this.global_rate;
        }

        /**
         * Returns the boxed Boolean as stored, so using the result directly in a condition throws
         * NullPointerException when it was never set.
         */
        public final Boolean is_running() {
            return this.is_running;
        }

        public final void setDevice_id(Integer device_id) {
            this.device_id = device_id;
        }

        public final void setFlow_rate(Integer flow_rate) {
            this.flow_rate = flow_rate;
        }

        public final void setGlobal_rate(Integer global_rate) {
            this.global_rate = global_rate;
        }

        public final void set_running(Boolean is_running) {
            this.is_running = is_running;
        }
    }

    public static final class TiyanDevice {
        /**
         * Kept by reference with no copy. Nothing keeps num in step with the size of this list.
         */
        private List<Integer> dids;
        private Integer num;

        public final List<Integer> getDids() {
            return this.dids;
        }

        public final Integer getNum() {
            return this.num;
        }

        public final void setDids(List<Integer> dids) {
            this.dids = dids;
        }

        public final void setNum(Integer num) {
            this.num = num;
        }
    }

    public final FreeDevice getFree_device() {
        return this.free_device;
    }

    public final TiyanDevice getTiyan_device() {
        return this.tiyan_device;
    }

    public final void setFree_device(FreeDevice freeDevice) {
        this.free_device = freeDevice;
    }

    public final void setTiyan_device(TiyanDevice tiyanDevice) {
        this.tiyan_device = tiyanDevice;
    }
}
