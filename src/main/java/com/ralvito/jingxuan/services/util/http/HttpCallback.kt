package com.ralvito.jingxuan.services.util.http

/**
 * 网络请求回调: HttpHelper.request calls onBefore when the request is subscribed, then exactly one
 * of onSuccess (errorCode 0), onRequestError (any other errorCode) or onFailure (a thrown error).
 */
interface HttpCallback<T> {
    fun onBefore() {}

    fun onSuccess(t: T)

    fun onRequestError(message: String, code: Int)

    fun onFailure(msg: String?)
}
