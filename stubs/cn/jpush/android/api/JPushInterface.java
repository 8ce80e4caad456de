package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for JPush's (cn.jpush.android.api, not served by any registry) JPushInterface. The push service is
 * not rebuilt: there is no connection and nothing to log, so init and setDebugMode only let the app's code run.
 * setAlias remembers the alias, as the push server would, and answers success on the main thread. Messages
 * reach the app as the JPush broadcast intents its receiver handles (cn.jpush.android.intent.*).
 */
public class JPushInterface {
    private static String alias = "";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    /** An empty alias clears it. */
    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        JPushInterface.alias = alias;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.gotResult(0, alias, null);
            }
        });
    }

    /** The alias last set, "" when none. */
    public static String getAlias() {
        return alias;
    }
}
