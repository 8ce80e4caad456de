/*
 * Singleton adapter from the shared push contract to Mi Push. init registers with the app id and
 * key and stores the callback that XiaomiMessageReceiver reads back. Alias results are not
 * reported here; they arrive in that receiver's onCommandResult.
 */
package com.ralvito.jingxuan.guide.push.manager;

import android.content.Context;

import com.ralvito.jingxuan.guide.push.callback.PushCallback;
import com.ralvito.jingxuan.guide.push.callback.PushService;
import com.xiaomi.mipush.sdk.MiPushClient;

public class XiaomiPushManager implements PushService {
    private static final XiaomiPushManager INSTANCE = new XiaomiPushManager();
    /**
     * Null until init runs; read by the Xiaomi receiver.
     */
    private PushCallback callback;

    private XiaomiPushManager() {
    }

    public static XiaomiPushManager getInstance() {
        return INSTANCE;
    }


    @Override
    public void init(Context context, PushCallback callback) {
        MiPushClient.registerPush(context, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
        this.callback = callback;
    }

    @Override
    public void setAlias(Context context, String alias) {
        MiPushClient.setAlias(context, alias, "");
    }

    @Override
    public void unsetAlias(Context context, String alias) {
        MiPushClient.unsetAlias(context, alias, "");
    }

    public PushCallback getCallback() {
        return callback;
    }
}
