/*
 * Callback for a long press on a list item, passing its position.
 */
package com.ralvito.jingxuan.services.ui.view.recyclerview

import android.view.View

interface OnItemLongClickListener {
    fun onItemLongClick(v: View, position: Int)
}
