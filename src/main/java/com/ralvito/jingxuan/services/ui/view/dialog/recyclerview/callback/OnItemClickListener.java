package com.ralvito.jingxuan.services.ui.view.dialog.recyclerview.callback;

import android.view.View;

public interface OnItemClickListener {
    /**
     * Receives the item position and that item's view.
     */
    void onItemClick(int position, View itemView);
}
