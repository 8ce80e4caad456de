package com.huawei.android.pushagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Stand-in for the Huawei push agent's (com.huawei.android.pushagent, not served by any registry) receiver: no Huawei service sends it anything. */
public abstract class PushReceiver extends BroadcastReceiver {
    public enum Event { NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN, PLUGINRSP }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
