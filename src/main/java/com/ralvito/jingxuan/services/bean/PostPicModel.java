/*
 * Holds a set of order pictures filled in through setters: the picture type, the order code, the
 * joined addresses, a remark and a status.
 */
package com.ralvito.jingxuan.services.bean;

/**
 * 订单图片: imgs joins the picture addresses with commas.
 */
public class PostPicModel {
    private int picType;
    private String serverOrderCode;
    /**
     * For example, "a.jpg,b.jpg" holds two pictures; split on commas to get them back.
     */
    private String imgs;
    private String remark;
    /**
     * The status is kept as text, not as an int like picType.
     */
    private String status;

    public int getPicType() {
        return picType;
    }

    public void setPicType(int picType) {
        this.picType = picType;
    }

    public String getServerOrderCode() {
        return serverOrderCode;
    }

    public void setServerOrderCode(String serverOrderCode) {
        this.serverOrderCode = serverOrderCode;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
