package com.huawei.android.pushagent.api;

import android.content.Context;
import android.os.Bundle;

import com.huawei.android.pushagent.PushReceiver;

/** Stand-in for the Huawei push agent's (com.huawei.android.pushagent.api) event receiver: token, message and event hooks. */
public abstract class PushEventReceiver extends PushReceiver {
    public void onToken(Context context, String token, Bundle extras) {
    }

    public void onPushMsg(Context context, byte[] msg, String token) {
    }

    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
    }
}
