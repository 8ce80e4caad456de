package com.ralvito.smartrefresh.util;

import android.content.res.Resources;

/** Stand-in (com.ralvito.smartrefresh, the maker's pull-to-refresh layout): dp to pixels on the device's display. */
public class PixelUtil {
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }
}
