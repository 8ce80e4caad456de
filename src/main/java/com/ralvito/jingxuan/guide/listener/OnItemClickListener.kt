/*
 * Callback contract reporting which item view was tapped and its position.
 */
package com.ralvito.jingxuan.guide.listener

import android.view.View

/**
 * Function: item 点击监听
 */
interface OnItemClickListener {
    fun onclick(view: View, position: Int)
}
