/*
 * Adapts a Kotlin function to a dialog cancel listener, passing the cancelled dialog through.
 */
package com.ralvito.jingxuan.services.util.http

import android.content.DialogInterface

/**
 * 作为对话框的取消监听器
 */
class DialogCancelListener(private val function: (dialog: DialogInterface) -> Unit): DialogInterface.OnCancelListener {
    override fun onCancel(di: DialogInterface) {
        function.invoke(di)
    }
}
