package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for Xiaomi push's (com.xiaomi.mipush.sdk, not served by any registry) client. The push service is
 * not rebuilt: registering and aliases do nothing, so no result reaches a PushMessageReceiver.
 */
public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void setAlias(Context context, String alias, String category) {
    }

    public static void unsetAlias(Context context, String alias, String category) {
    }
}
