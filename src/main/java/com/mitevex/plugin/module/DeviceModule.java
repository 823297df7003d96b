package com.mitevex.plugin.module;

/**
 * 设备信息（握手时发送），deviceId 为串流校验串
 */
public class DeviceModule extends BaseModule {
    public String deviceName;
    public String deviceModel;
    public String osVersion;
    public String deviceId;

    public DeviceModule(String deviceName, String deviceModel, String osVersion, String deviceId) {
        this.type = 0x0102;
        this.deviceName = deviceName;
        this.deviceModel = deviceModel;
        this.osVersion = osVersion;
        this.deviceId = deviceId;
        this.length = 2 + stringLength(deviceName) + stringLength(deviceModel)
                + stringLength(osVersion) + stringLength(deviceId);
    }

    @Override
    public void encode() {
        super.encode();
        writeString((byte) 16, this.buffer, this.deviceName);
        writeString((byte) 17, this.buffer, this.deviceModel);
        writeString((byte) 18, this.buffer, this.osVersion);
        writeString((byte) 19, this.buffer, this.deviceId);
    }
}
