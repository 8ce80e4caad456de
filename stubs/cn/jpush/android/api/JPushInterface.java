package cn.jpush.android.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for JPush's (cn.jpush.android.api, not served by any registry) JPushInterface. The push service is
 * not rebuilt: there is no connection and nothing to log, so init and setDebugMode only let the app's code run.
 * setAlias answers on the main thread, as the push server's reply would arrive: the alias is kept (0), or, when
 * the device has lost its network by then, refused with 6002 (timed out) as JPush does. Messages reach the app as
 * the JPush broadcast intents its receiver handles (cn.jpush.android.intent.*).
 */
public class JPushInterface {
    private static String alias = "";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    /** An empty alias clears it. */
    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        final ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NetworkInfo info = network.getActiveNetworkInfo();
                int code = info != null && info.isConnected() ? 0 : 6002;
                if (code == 0) JPushInterface.alias = alias;
                if (callback != null) callback.gotResult(code, alias, null);
            }
        });
    }

    /** The alias last set, "" when none. */
    public static String getAlias() {
        return alias;
    }
}
