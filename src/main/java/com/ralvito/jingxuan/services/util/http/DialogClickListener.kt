/*
 * Routes any button click to close, ignoring which button was pressed; a null dialog throws before
 * close runs.
 */
package com.ralvito.jingxuan.services.util.http

import android.content.DialogInterface

/**
 * 将对话框的点击交给 close 处理
 */
class DialogClickListener(private val close: (DialogInterface) -> Unit) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, which: Int) {
        close.invoke(di!!)
    }
}
