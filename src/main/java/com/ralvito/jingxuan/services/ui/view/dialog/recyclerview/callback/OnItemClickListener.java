package com.ralvito.jingxuan.services.ui.view.dialog.recyclerview.callback;

import android.view.View;

public interface OnItemClickListener {
    /**
     * Receives the item position p and that item's view.
     */
    void onItemClick(int p, View itemView);
}
