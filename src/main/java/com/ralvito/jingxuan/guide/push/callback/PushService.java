/*
 * Contract that each push provider manager implements: init stores the callback and starts
 * registration, and the alias calls bind or release an alias.
 */
package com.ralvito.jingxuan.guide.push.callback;

import android.content.Context;

public interface PushService {
    /**
     * 初始化
     */
    void init(Context context, PushCallback callback);

    /**
     * 设置别名
     */
    void setAlias(Context context, String alias);

    /**
     * 删除别名
     */
    void unsetAlias(Context context, String alias);
}
