package com.ralvito.jingxuan.services.util

import android.content.Context

object VersionUtil {

    /**
     * The installed app's version code from its manifest.
     */
    fun getVersionCode(context: Context): Int =
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
}
