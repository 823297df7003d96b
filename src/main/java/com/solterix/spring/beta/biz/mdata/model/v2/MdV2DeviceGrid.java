/*
 * Device item that behaves like MdV2Device except that it is always drawn with the grid layout
 * instead of the flag-based choice.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;

public class MdV2DeviceGrid extends MdV2Device {
    public MdV2DeviceGrid(BnV2Device device) {
        super(device);
    }

    @Override public int getTypeItemLayoutId() {
        return R.layout.item_v2_device_grid;
    }
}
