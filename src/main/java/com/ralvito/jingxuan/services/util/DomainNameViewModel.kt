/*
 * Fetches new server base addresses from App.getApiInfoUrl() and, when they are valid, installs
 * them through App.changeDomainName. The outcome is reported on domainChange. fetchDomains
 * enqueues one request, and its callback runs on an OkHttp background thread, so results are sent
 * with postValue. Every path ends in postResult: network failure, a non-2xx reply, missing fields,
 * bad JSON, and a throw while building the request all post false. True is posted only after the
 * new domains are applied.
 */
package com.ralvito.jingxuan.services.util

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.MutableLiveData
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.bean.DomainChangeResp
import com.ralvito.retrofiturlmanager.UrlLogger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit

class DomainNameViewModel : ViewModel() {
    /**
     * Exposed as read-only LiveData but created as a MutableLiveData so that postResult can write
     * to it.
     */
    val domainChange: LiveData<DomainChangeResp> = MutableLiveData()

    fun fetchDomains() {
        try {
            // A new client is built on each call, with one-second connect, read and write timeouts
            // so that a slow endpoint fails fast.
            val okHttpClient = OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.SECONDS)
                .readTimeout(1, TimeUnit.SECONDS)
                .writeTimeout(1, TimeUnit.SECONDS)
                .build()

            val request = Request.Builder().url(App.getApiInfoUrl()).build()

            okHttpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {

                    UrlLogger.log("${DomainNameViewModel::class.java.simpleName} onFailure() in ${App.getApiInfoUrl()}")

                    postResult(false)
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        if (response.isSuccessful) {
                            // A null body throws here, and invalid JSON throws in the JSONObject
                            // constructor below; both reach the catch and post false.
                            val string = response.body()!!.string()

                            UrlLogger.log("${DomainNameViewModel::class.java.simpleName} onResponse() success in ${App.getApiInfoUrl()}")
                            UrlLogger.log("${DomainNameViewModel::class.java.simpleName} onResponse() success body: $string")

                            val json = JSONObject(string)
                            // optString yields an empty string for a missing key, which the check
                            // below rejects.
                            var api = json.optString("api")
                            var upload = json.optString("upload")
                            var validate = json.optString("validate")
                            var img = json.optString("img").ifEmpty { App.imgUrl }
                            // api, upload and validate are required. img is optional: without it
                            // the current image domain is kept.
                            if (api.isNotEmpty() && upload.isNotEmpty() && validate.isNotEmpty()) {
                                // This makes each base end in exactly one slash: "host/api"
                                // becomes "host/api/", and "host/api/" stays as it is.
                                if (!api.endsWith("/")) api = "$api/"
                                if (!upload.endsWith("/")) upload = "$upload/"
                                if (!validate.endsWith("/")) validate = "$validate/"
                                if (!img.endsWith("/")) img = "$img/"
                                App.changeDomainName(api, upload, validate, img)
                                postResult(true)
                            } else {
                                // Throwing sends both rejected cases to the catch below, which
                                // logs and posts false.
                                throw RuntimeException()
                            }
                        } else {
                            throw RuntimeException()
                        }
                    } catch (e: Exception) {

                        UrlLogger.log("${DomainNameViewModel::class.java.simpleName} onResponse() Failure in ${App.getApiInfoUrl()}")

                        postResult(false)
                    }
                }
            })
        } catch (e: Exception) {
            // Covers throws before any callback, for example Request.Builder rejecting a malformed
            // URL.
            postResult(false)
        }
    }

    private fun postResult(success: Boolean) {
        domainChange.asMutableLiveData().postValue(DomainChangeResp(success))
    }
}
