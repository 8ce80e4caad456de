package com.xiaomi.mipush.sdk;

/** Stand-in for Xiaomi push's (com.xiaomi.mipush.sdk) message: its content. */
public class MiPushMessage {
    private String content;

    public String getContent() {
        return content;
    }
}
