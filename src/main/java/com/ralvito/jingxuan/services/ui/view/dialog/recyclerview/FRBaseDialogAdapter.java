package com.ralvito.jingxuan.services.ui.view.dialog.recyclerview;

import android.view.ViewGroup;

/**
 * The rows that WrapRecyclerAdapter shows between its header and footer views.
 */
public abstract class FRBaseDialogAdapter {

    public abstract FRBaseDialogViewHolder createDialogViewHolder(ViewGroup parent, int viewType);

    public abstract void bindDialogViewHolder(FRBaseDialogViewHolder holder, int position);

    public abstract int getItemCount();

    /**
     * One row type unless a subclass says otherwise.
     */
    public int getItemViewType(int position) {
        return 0;
    }
}
