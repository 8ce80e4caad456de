package com.ralvito.jingxuan.services.bean;

/**
 * 推送消息: the notification text and the address its tap opens.
 */
public class MsgBean {
    private String titleMessage;
    private String url;

    public String getTitleMessage() {
        return titleMessage;
    }

    public String getUrl() {
        return url;
    }
}
