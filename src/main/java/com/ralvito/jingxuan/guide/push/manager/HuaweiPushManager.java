/*
 * Singleton adapter from the shared push contract to the Huawei push agent. init keeps the
 * callback and requests a token. The token arrives later in HUAWEIPushReceiver, which reads the
 * callback back through getCallback, so init must run before any receiver event. Aliases are
 * modelled as tags: setAlias stores a tag whose key and value are both the alias, and unsetAlias
 * deletes tags. A checked PushException from the tag calls is rethrown as an unchecked
 * RuntimeException carrying the agent's message.
 */
package com.ralvito.jingxuan.guide.push.manager;

import android.content.Context;

import com.huawei.android.pushagent.api.PushException;
import com.huawei.android.pushagent.api.PushManager;
import com.ralvito.jingxuan.guide.push.callback.PushCallback;
import com.ralvito.jingxuan.guide.push.callback.PushService;
import com.ralvito.jingxuan.guide.push.log.Logger2;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HuaweiPushManager implements PushService {
    private static final HuaweiPushManager INSTANCE = new HuaweiPushManager();
    /**
     * Set by init and read by the Huawei receiver; null until init runs.
     */
    private PushCallback callback;

    private HuaweiPushManager() {
    }

    public static HuaweiPushManager getInstance() {
        return INSTANCE;
    }

    public void requestToken(Context context) {
        PushManager.requestToken(context);
        Logger2.logDebug("HUAWEIPushManager requestToken() ");
    }

    public void setTags(Context context, Map<String, String> map) {
        try {
            PushManager.setTags(context, map);
        } catch (PushException e) {
            e.printStackTrace();
            throw new RuntimeException("HUAWEI PushException setTags() : " + e.getMessage());
        }
    }

    public static Map<String, String> getTags(Context context) {
        try {
            return PushManager.getTags(context);
        } catch (PushException e) {
            e.printStackTrace();
            throw new RuntimeException("HUAWEI PushException getTags() : " + e.getMessage());
        }
    }

    public static void deleteTags(Context context, List<String> list) {
        try {
            PushManager.deleteTags(context, list);
        } catch (PushException e) {
            e.printStackTrace();
            throw new RuntimeException("HUAWEI PushException deleteTags() : " + e.getMessage());
        }
    }

    @Override
    public void init(Context context, PushCallback mCallBack) {
        this.callback = mCallBack;
        // HUAWEI Push注册
        requestToken(context);
    }

    @Override
    public void setAlias(Context context, String alias) {
        Map<String, String> map = new Hashtable<String, String>();
        // Key and value are both the alias, so alias u42 becomes the single tag u42=u42.
        map.put(alias, alias);
        //设置 HUAWEI 的 setTag数据
        setTags(context, map);
    }

    @Override
    public void unsetAlias(Context context, String alias) {
        List<String> tagKeys = new ArrayList<>();
        // Collects every tag key the agent currently reports, whatever the alias argument is.
        Map<String, String> tags = getTags(context);
        Set<String> keys = tags.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            tagKeys.add(iterator.next());
        }
        // Skips the agent call when there are no tags to remove.
        if (!tagKeys.isEmpty()) {
            deleteTags(context, tagKeys);
        }
    }


    public PushCallback getCallback() {
        return callback;
    }
}
