package com.ralvito.jingxuan.services.util.http

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 上传进度监听: a Retrofit callback whose responses go to onSuccess; ProgressRequestBody reports
 * the bytes written so far to onLoading.
 */
abstract class ProgressListener<T> : Callback<T> {

    override fun onResponse(call: Call<T>, response: Response<T>) {
        onSuccess(call, response)
    }

    abstract fun onSuccess(call: Call<T>, response: Response<T>)

    abstract fun onLoading(total: Long, current: Long)
}
