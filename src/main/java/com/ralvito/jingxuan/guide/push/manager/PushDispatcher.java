/*
 * Entry point the app calls for push: init picks a provider and passes it the callback, and later
 * alias calls are forwarded to that provider. JPush is selected whatever the device manufacturer,
 * which is only logged. setAlias and unsetAlias dereference the stored service, so init must come
 * first.
 */
package com.ralvito.jingxuan.guide.push.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.ralvito.jingxuan.guide.push.callback.PushCallback;
import com.ralvito.jingxuan.guide.push.callback.PushService;
import com.ralvito.jingxuan.guide.push.log.Logger2;

import java.util.List;

public class PushDispatcher {
    private static final PushDispatcher INSTANCE = new PushDispatcher();
    private PushService pushService;

    private PushDispatcher() {
    }

    public static PushDispatcher getInstance() {
        return INSTANCE;
    }

    public static int initState;

    public void init(Context context, PushCallback mCallBack) {
        Logger2.logDebug(Build.MANUFACTURER);
        // 极光集成
        pushService = JPushManager.getInstance();
        pushService.init(context, mCallBack);
    }

    public void setAlias(Context context, String alias) {
        pushService.setAlias(context, alias);
    }

    public void unsetAlias(Context context, String alias) {
        pushService.unsetAlias(context, alias);
    }

    /**
     * 判断当前进程是否为应用主进程
     */
    public boolean isMainProcess(Context context) {
        // Walks the running processes for the entry whose pid is this process and whose name
        // equals the package name. A secondary process such as pkg:remote has a different name, so
        // it yields false.
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));

        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
