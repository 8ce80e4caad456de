package com.ralvito.jingxuan.services.ui.view.dialog.callback;

import android.view.View;

/**
 * A click on a view of a {@link com.ralvito.jingxuan.services.ui.view.dialog.JXDialog}; returning
 * true closes the dialog.
 */
public interface DialogClickListener {
    boolean onDialogClick(View view);
}
