package com.ralvito.jingxuan.services.util.http

import android.content.Context

/**
 * 网络请求回调基类: shows a loading dialog on context while the request runs when isShowDialog is
 * true, closes it on every outcome, then hands the outcome to success, requestError or failure.
 */
abstract class BaseHttpCallback<T>(context: Context, private val isShowDialog: Boolean = true) : HttpCallback<T> {

    private val dialogHelper = DialogHelper(context)

    abstract fun success(t: T)

    abstract fun requestError(message: String, code: Int)

    abstract fun failure(msg: String?)

    override fun onBefore() {
        if (isShowDialog) dialogHelper.showLoading()
    }

    override fun onSuccess(t: T) {
        dialogHelper.dismiss()
        success(t)
    }

    override fun onRequestError(message: String, code: Int) {
        dialogHelper.dismiss()
        requestError(message, code)
    }

    override fun onFailure(msg: String?) {
        dialogHelper.dismiss()
        failure(msg)
    }
}
