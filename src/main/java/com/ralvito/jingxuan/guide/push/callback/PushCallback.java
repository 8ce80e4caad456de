package com.ralvito.jingxuan.guide.push.callback;

import java.util.Map;

/**
 * Events a push provider reports back to the app. Each PushService implementation chooses which of
 * these it calls.
 */
public interface PushCallback {

    /**
     * 注册成功
     *
     * @param authKey 授权密钥
     */
    void onAuthSuccess(String authKey);

    /**
     * 设置别名成功
     */
    void onSetAliasSuccess();

    /**
     * 设置别名失败
     */
    void onSetAliasFail();

    /**
     * 删除别名成功
     */
    void onUnSetAliasSuccess();

    /**
     * 删除别名失败
     */
    void onUnSetAliasFail();

    /**
     * 接收消息
     *
     * @param msg 消息内容
     */
    void onReceiver(String msg);

    /**
     * 点击通知栏消息
     *
     * @param msg 消息内容
     */
    void onReceiverClickNotification(Map<String, String> msg);

}
