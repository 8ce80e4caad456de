package com.ralvito.jingxuan.services.util

import android.content.Context
import android.support.v7.widget.LinearLayoutManager

/**
 * A linear layout manager for lists that wrap their content inside a dialog or a scroll view: the
 * support 28 layout managers measure all their rows when asked to wrap them.
 */
class FullyLinearLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) :
        LinearLayoutManager(context, orientation, reverseLayout)
