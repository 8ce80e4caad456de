/*
 * Base Observer that sorts network results into success, coded-error or failure callbacks.
 * onSubscribe hands over the Disposable, onNext checks the response's errorCode, and onError turns
 * the exception into a user message.
 */
package com.ralvito.jingxuan.services.util.http

import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.util.NetworkUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.text.ParseException

abstract class HttpSubscriber<T> : Observer<T> {
    /**
     * 请求开始并返回一个的Disposable disposable对象用于取消请求用
     *
     * @param d Disposable
     */
    protected abstract fun onRequestStart(d: Disposable)

    /**
     * 返回正确码
     */
    @Throws(IllegalAccessException::class, InstantiationException::class, ParseException::class)
    protected abstract fun onSuccess(data: T)

    /**
     * 返回请求错误码以及错误原因
     *
     * @param message 错误信息
     * @param code    错误码
     */
    @Throws(Exception::class)
    protected abstract fun onRequestError(message: String, code: Int)     //返回请求错误码以及错误原因

    /**
     * 返回异常错误
     * @param message 错误信息
     * @param e 异常
     */
    @Throws(Exception::class)
    protected abstract fun onFailure(message: String?, e: Throwable)

    /**
     * 请求结束但未必成功
     */
    protected fun onRequestEnd() {

    }

    override fun onSubscribe(d: Disposable) {
        onRequestStart(d)
    }

    /**
     * Only BaseHttpModel values are dispatched: errorCode 0 goes to onSuccess and any other code
     * to onRequestError, while other types reach no callback.
     */
    override fun onNext(model: T) {
        if (model is BaseHttpModel<*>) {
            if (0 == model.errorCode) {
                onSuccess(model)
            } else {
                onRequestError(model.message, model.errorCode)
            }
        }
        onRequestEnd()
    }

    override fun onError(e: Throwable) {
        onRequestEnd()
        try {
            // The checks run in order, so with no network every exception reports the no-network
            // message; ConnectException must come before IOException because it is one. A
            // ServerException yields a null message.
            onFailure(when {
                //连接错误
                !NetworkUtils.isConnected(App.appContext()) -> "无网络链接，请检查网络"
                //连接错误
                e is ConnectException -> "服务器连接失败"
                //超时
                e is SocketTimeoutException -> "服务器连接超时"
                //IO错误
                e is IOException -> "服务器连接异常"
                //解析异常
                e is NumberFormatException -> "数据类型转换异常"
                //服务器异常
                e is ServerException -> null
                else -> "服务器连接异常"
            }, e)
        } catch (e1: Exception) {
            // Exceptions thrown by onFailure are printed and not passed on.
            e1.printStackTrace()
        }
    }

    /**
     * Nothing to do here, since results were already handled in onNext.
     */
    override fun onComplete() {
    }
}
