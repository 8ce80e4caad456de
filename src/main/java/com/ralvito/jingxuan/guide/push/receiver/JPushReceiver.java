/*
 * Handles JPush broadcast intents by branching on the action string. A registration broadcast
 * passes the registration id to the callback's onAuthSuccess, and a custom message passes its text
 * to onReceiver. Notification arrivals, notification openings, rich push callbacks and connection
 * changes are only logged, and unknown actions fall through to a debug log. The callback comes
 * from JPushManager, so its init must have run first.
 */
package com.ralvito.jingxuan.guide.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ralvito.jingxuan.guide.push.manager.JPushManager;

public class JPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Each action is compared with the constant first, so a null action matches nothing and
        // reaches the final else branch.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d("JPush", "[JPushReceiver] 接收Registration Id : " + regId);
            // The id may be null if the extra is absent; it is forwarded as is.
            JPushManager.getInstance().getCallback().onAuthSuccess(regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            String msg = bundle.getString("cn.jpush.android.MESSAGE");
            Log.d("JPush", "[JPushReceiver] 接收到推送下来的自定义消息: " + msg);
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");

            for (String key : bundle.keySet()) {
                if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                    int value = bundle.getInt(key);

                } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                    boolean value = bundle.getBoolean(key);

                } else if (key.equals("cn.jpush.android.EXTRA")) {
                    // An EXTRA entry holding an empty string only produces an info log before the
                    // loop moves to the next key.
                    if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                        Log.i("JPush", "This message has no Extra data");
                        continue;
                    }
                }
            }
            // Exceptions from the callback, including one from a missing callback, are caught and
            // printed, so the receiver returns normally.
            try {
                JPushManager.getInstance().getCallback().onReceiver(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d("JPush", "[JPushReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.d("JPush", "[JPushReceiver] 接收到推送下来的通知的ID: " + notifactionId);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d("JPush", "[JPushReceiver] 用户点击打开了通知");
            try {
                bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
                bundle.getString("cn.jpush.android.CONTENT_TYPE");
            } catch (Exception e) {
                Log.e("JPush", "Get message extra JSON error!");
            }

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d("JPush", "[JPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Defaults to false when the extra is absent, so a missing value is logged as
            // disconnected.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w("JPush", "[JPushReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d("JPush", "[JPushReceiver] Unhandled intent - " + intent.getAction());
        }
    }
}
