/*
 * Receives Huawei push agent broadcasts and relays them to the callback held by HuaweiPushManager.
 * onToken reports the token as auth success. onPushMsg decodes the payload bytes as UTF-8 and
 * hands the raw text to onReceiver. onEvent flattens the pushMsg extra into a key/value map for
 * onReceiverClickNotification. Each path fetches the callback from the manager singleton without a
 * null check, so HuaweiPushManager.init must have stored one before events arrive.
 */
package com.ralvito.jingxuan.guide.push.receiver;

import android.content.Context;
import android.os.Bundle;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;
import com.ralvito.jingxuan.guide.push.log.Logger2;
import com.ralvito.jingxuan.guide.push.manager.HuaweiPushManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HUAWEIPushReceiver extends PushEventReceiver {
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        super.onToken(context, token, extras);
        HuaweiPushManager.getInstance().getCallback().onAuthSuccess(token);
        Logger2.logDebug("HUAWEIPushReceiver onToken() HUAWEI pushToken 获取成功 token = " + token);
    }

    @Override
    public void onPushMsg(Context context, byte[] msg, String token) {
        super.onPushMsg(context, msg, token);
        try {
            // Payload bytes are decoded as UTF-8. An encoding failure, or any exception from the
            // callback, lands in the outer catch and is only logged.
            String pushMsg = new String(msg, "UTF-8");
            Logger2.logDebug("HUAWEIPushReceiver onPushMsg() 无返回值 收到一条push消息: " + pushMsg);
            Map<String, String> map = new HashMap<>();
            try {
                // Only the first character picks the parser: '[' means an array of objects, '{' a
                // single object, and anything else leaves the map empty. A JSONException is caught
                // locally, so the callback still runs.
                if (pushMsg.startsWith("[")) {
                    JSONArray array = new JSONArray(pushMsg);
                    // Non-object array elements are skipped because optJSONObject returns null for
                    // them. Later objects overwrite earlier keys, so [{"a":"1"},{"a":"2"}] yields
                    // a=2.
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject item = array.optJSONObject(j);
                        Iterator<String> it = item != null ? item.keys() : null;
                        if (it != null) {
                            while (it.hasNext()) {
                                String key = it.next().toString();
                                map.put(key, item.optString(key));
                            }
                        }
                    }
                } else if (pushMsg.startsWith("{")) {
                    JSONObject json = new JSONObject(pushMsg);
                    Iterator<String> it = json.keys();
                    if (it != null) {
                        while (it.hasNext()) {
                            String key = it.next().toString();
                            map.put(key, json.optString(key));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The callback gets the raw decoded string rather than the parsed map.
            HuaweiPushManager.getInstance().getCallback().onReceiver(pushMsg);
        } catch (Exception exception) {
            Logger2.logError("HUAWEIPushReceiver onPushMsg() 无返回值 消息接收错误");
        }

        Logger2.logDebug("HUAWEIPushReceiver onPushMsg() 无返回值 收到一条push消息 参数 token : " + token);
    }

    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        Logger2.logDebug("HUAWEIPushReceiver onEvent()");
        // The pushMsg extra is read as a JSON array; an event without one (a tag report response)
        // has no keys. The callback fires for any event that has extras, even after a parse
        // failure, with whatever keys were collected.
        if (extras != null) {
            String msg = extras.getString("pushMsg", "[]");
            Logger2.logDebug("HUAWEIPushReceiver onEvent() msg : " + msg);
            Map<String, String> map = new HashMap<>();
            try {
                JSONArray array = new JSONArray(msg);
                // Same flattening as onPushMsg: values come through optString, so {"id":7} becomes
                // id="7", and a key repeated across objects keeps the last value.
                for (int j = 0; j < array.length(); j++) {
                    JSONObject item = array.optJSONObject(j);
                    Iterator<String> it = item != null ? item.keys() : null;
                    if (it != null) {
                        while (it.hasNext()) {
                            String key = it.next().toString();
                            map.put(key, item.optString(key));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HuaweiPushManager.getInstance().getCallback().onReceiverClickNotification(map);
        }
        // The event type only chooses a log line; it does not affect the map or the callback
        // above.
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event)) {
            Logger2.logDebug("HUAWEIPushReceiver onEvent() 通知栏上的消息被点击");
        } else if (PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            Logger2.logDebug("HUAWEIPushReceiver onEvent() 通知栏上的按钮被点击");
        } else if (PushReceiver.Event.PLUGINRSP.equals(event)) {
            Logger2.logDebug("HUAWEIPushReceiver onEvent() 标签上报回应");
        }
    }
}
