/*
 * Fetches Glide's request manager for a context as an ImageRequestManager, the entry point both
 * loader paths use.
 */
package com.ralvito.jingxuan.services.util.image;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * 用于获取加载器。
 */

public final class RequestManagers {

    @NonNull
    public static ImageRequestManager with(@NonNull Context context) {
        return (ImageRequestManager) com.bumptech.glide.Glide.with(context);
    }
}
