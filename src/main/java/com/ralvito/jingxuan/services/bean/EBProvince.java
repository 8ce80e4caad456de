package com.ralvito.jingxuan.services.bean;

/**
 * 通知 省份选中: its position in the list and its name.
 */
public class EBProvince {
    private int position;
    private String provinceName;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }
}
