/*
 * Holds one shortcut entry of device id, device name and image text, with value equality over
 * those three fields.
 */
package com.solterix.spring.bean;

import java.util.Objects;

//快捷设备
public class ShortcutBean {

    private String device_id;
    private String device_name;
    private String img;

    /**
     * Compares all three fields with Objects.equals, so two nulls match; for any object that is
     * not a ShortcutBean it falls through to Object.equals, which returns false because obj cannot
     * then be this same reference.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ShortcutBean) {
            ShortcutBean bean2 = (ShortcutBean) obj;
            return Objects.equals(device_name, bean2.device_name) && Objects.equals(img, bean2.img) && Objects.equals(device_id, bean2.device_id);
        }

        return super.equals(obj);
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getImg() {
        return img;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setImg(String img) {
        this.img = img;
    }

    @Override
    public String toString() {
        return "ShortcutBean{" +
                "device_name='" + device_name + '\'' +
                ", img='" + img + '\'' +
                ", device_id='" + device_id + '\'' +
                '}';
    }
}
