package com.ralvito.jingxuan.services.util

import android.content.Context

/**
 * dp to pixels, rounded to the nearest pixel; the three names are the same conversion.
 */
object DensityUtil {

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dip2px(context: Context, dp: Float): Int = dp2px(context, dp)

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int = dp2px(context, dp)
}
