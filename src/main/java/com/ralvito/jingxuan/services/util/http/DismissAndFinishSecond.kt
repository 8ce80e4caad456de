/*
 * Dismiss action for dialog listeners: closes the dialog, then finishes the host screen if
 * isFinishActivity is set.
 */
package com.ralvito.jingxuan.services.util.http

import android.app.Activity
import android.content.Context
import android.content.DialogInterface

/**
 * 关闭对话框，需要时结束所在的 Activity
 */
class DismissAndFinishSecond(private val context: Context, private val isFinishActivity: Boolean) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        dialog.dismiss()
        // The cast needs the context to be an Activity whenever the flag is true.
        if (isFinishActivity) (context as Activity).finish()
    }
}
