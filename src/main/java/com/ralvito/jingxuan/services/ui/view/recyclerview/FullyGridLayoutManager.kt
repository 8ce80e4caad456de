package com.ralvito.jingxuan.services.ui.view.recyclerview

import android.content.Context
import android.support.v7.widget.GridLayoutManager

/**
 * A grid for photo lists that wrap their content inside a scroll view: the support 28 layout
 * managers measure all their rows when asked to wrap them.
 */
class FullyGridLayoutManager(context: Context, spanCount: Int, orientation: Int, reverseLayout: Boolean) :
        GridLayoutManager(context, spanCount, orientation, reverseLayout)
