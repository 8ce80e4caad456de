/*
 * Dismiss action that first runs closeListener with the context, then closes the dialog and, if
 * requested, finishes the Activity.
 */
package com.ralvito.jingxuan.services.util.http

import android.app.Activity
import android.content.Context
import android.content.DialogInterface

/**
 * 与 closeListener 结合的销毁结束
 */
class DismissWithCloseAndFinish(
    private val context: Context,
    private val closeListener: (Context) -> Unit,
    private val isFinishActivity: Boolean
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        closeListener.invoke(context)
        dialog.dismiss()
        // The context must be an Activity whenever this flag is true, or the cast throws.
        if (isFinishActivity) {
            (context as Activity).finish()
        }
    }
}
