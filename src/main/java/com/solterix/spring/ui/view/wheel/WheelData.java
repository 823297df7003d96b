package com.solterix.spring.ui.view.wheel;

/**
 * 带图标的滚轮数据
 */
public class WheelData {
    private int id;
    private String name;

    public WheelData(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
