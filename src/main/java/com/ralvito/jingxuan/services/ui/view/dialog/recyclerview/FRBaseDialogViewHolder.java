package com.ralvito.jingxuan.services.ui.view.dialog.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder of the adapters that WrapRecyclerAdapter wraps.
 */
public abstract class FRBaseDialogViewHolder extends RecyclerView.ViewHolder {
    public FRBaseDialogViewHolder(View itemView) {
        super(itemView);
    }
}
