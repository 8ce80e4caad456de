package com.huawei.android.pushagent.api;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Huawei push agent's (com.huawei.android.pushagent.api) PushManager. The push service is not
 * rebuilt: no token is issued; tags are kept in this process as the push server would keep them.
 */
public class PushManager {
    private static final Map<String, String> TAGS = new HashMap<>();

    public static void requestToken(Context context) {
    }

    public static synchronized void setTags(Context context, Map<String, String> tags) throws PushException {
        TAGS.putAll(tags);
    }

    public static synchronized Map<String, String> getTags(Context context) throws PushException {
        return new HashMap<>(TAGS);
    }

    public static synchronized void deleteTags(Context context, List<String> keys) throws PushException {
        TAGS.keySet().removeAll(keys);
    }
}
