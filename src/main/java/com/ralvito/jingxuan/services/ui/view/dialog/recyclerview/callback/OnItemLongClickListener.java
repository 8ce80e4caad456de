/*
 * Callback for a long press on a list item, given its position and item view.
 */
package com.ralvito.jingxuan.services.ui.view.dialog.recyclerview.callback;

import android.view.View;

public interface OnItemLongClickListener {
    boolean onItemLongClick(int position, View itemView);
}
