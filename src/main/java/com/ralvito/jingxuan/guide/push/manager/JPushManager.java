/*
 * Singleton adapter from the shared push contract to JPush. init turns off JPush debug mode,
 * stores the callback and starts the SDK. The registration id later reaches JPushReceiver, which
 * reads the callback through getCallback. Alias calls are asynchronous: the TagAliasCallback maps
 * response code 0 to the success hook and any other code to the fail hook, and skips the hook when
 * no callback was stored.
 */
package com.ralvito.jingxuan.guide.push.manager;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ralvito.jingxuan.guide.push.callback.PushCallback;
import com.ralvito.jingxuan.guide.push.callback.PushService;

import java.util.Set;

public class JPushManager implements PushService {
    private static JPushManager INSTANCE = new JPushManager();
    private PushCallback callback;

    private JPushManager() {
    }

    public static JPushManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void init(Context context, PushCallback callback) {
        JPushInterface.setDebugMode(false);
        this.callback = callback;
        JPushInterface.init(context);
    }

    @Override
    public void setAlias(Context context, String alias) {
        JPushInterface.setAlias(context, alias, new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String alias, Set<String> tags) {
                // A nonzero response code counts as failure; the callback is null-checked because
                // init may not have stored one yet.
                if (responseCode != 0) {
                    if (callback != null) {
                        callback.onSetAliasFail();
                    }
                } else {
                    if (callback != null) {
                        callback.onSetAliasSuccess();
                    }
                }
            }
        });
    }

    @Override
    public void unsetAlias(Context context, String alias) {
        // Unbinding is done by setting the alias to the empty string; the alias argument is not
        // sent.
        JPushInterface.setAlias(context, "", new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String alias, Set<String> tags) {
                if (responseCode != 0) {
                    if (callback != null) {
                        callback.onUnSetAliasFail();
                    }
                } else {
                    if (callback != null) {
                        callback.onUnSetAliasSuccess();
                    }
                }
            }
        });
    }

    public PushCallback getCallback() {
        return callback;
    }
}
