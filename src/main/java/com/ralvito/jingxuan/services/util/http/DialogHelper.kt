/*
 * Keeps at most one loading ProgressDialog per helper, replacing any one already shown and
 * clearing the reference once it is dismissed.
 */
package com.ralvito.jingxuan.services.util.http

import android.app.ProgressDialog
import android.content.Context

/**
 * 对话框助手类
 */
class DialogHelper(private val context: Context) {

    private var loadingDialog: ProgressDialog? = null

    /**
     * Shows the loading dialog; the back key closes it.
     */
    fun showLoading() {
        // Closes a previous dialog first so it is not left showing with no reference to it.
        dismiss()
        loadingDialog = ProgressDialog(context).apply {
            setMessage("加载中...")
            setCanceledOnTouchOutside(false)
            show()
        }
    }

    fun dismiss() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }
}
