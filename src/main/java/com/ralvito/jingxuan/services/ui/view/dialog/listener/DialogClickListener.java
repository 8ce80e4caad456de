package com.ralvito.jingxuan.services.ui.view.dialog.listener;

/**
 * The same click listener under the package some screens import it from.
 */
public interface DialogClickListener extends com.ralvito.jingxuan.services.ui.view.dialog.callback.DialogClickListener {
}
