/*
 * Holds one shared Retrofit-backed WorkerApi and runs its Observables through a common subscriber.
 * initService must be called before service is used, since service stays null until then. request
 * subscribes on an IO thread, delivers on the main thread and forwards results to an HttpCallback,
 * sending some error codes to a logout event instead. Params builds string-valued maps for the API
 * calls.
 */
package com.ralvito.jingxuan.services.util.http

import com.google.gson.GsonBuilder
import com.ralvito.jingxuan.services.api.WorkerApi
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.bean.LoginOutDate
import com.ralvito.jingxuan.services.ui.activity.LogInActivity
import com.ralvito.jingxuan.services.ui.activity.WelcomeActivity
import com.ralvito.retrofiturlmanager.RetrofitUrlManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.text.ParseException
import java.util.Objects
import java.util.concurrent.TimeUnit

/**
 * 业务持有类
 */
class HttpHelper private constructor() {

    /**
     * Holder's object is created on first access, which gives a single, lazily built instance.
     */
    private object Holder {
        val INSTANCE = HttpHelper()
    }

    /**
     * 网络接口
     */
    var service: WorkerApi? = null
        private set

    /**
     * 初始化网络接口
     */
    fun initService() {
        // Dates in JSON are read and written in this pattern, and lenient parsing accepts slightly
        // malformed JSON.
        val gson = GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .setLenient()
            .create()
        // OkHttp client built through RetrofitUrlManager; reads and connects each time out after
        // 10 seconds.
        val client = RetrofitUrlManager.getInstance()
            .with(OkHttpClient.Builder())
            .readTimeout(10, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
            .build()
        val retrofit = Retrofit.Builder()
            .baseUrl("https://backend.example/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
        // Calling initService again replaces service with a newly built one.
        service = retrofit.create(WorkerApi::class.java)
    }

    /**
     * 网络请求
     * @param observable 请求主体
     */
    fun <T> request(observable: Observable<T>?, callback: HttpCallback<T>, isLoading: Boolean): Disposable? {
        var disposable: Disposable? = null
        // A null Observable starts nothing and returns null.
        if (observable == null) return disposable
        observable.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : HttpSubscriber<T>() {
                @Throws(IllegalAccessException::class, InstantiationException::class)
                override fun onRequestError(message: String, code: Int) {
                    // For codes 9527, 780, 775 and 10011, the callback hears of the error only
                    // while WelcomeActivity or LogInActivity is on top; on any other screen, a
                    // LoginOutDate with the code is posted on EventBus instead. Example: code 780
                    // on another screen gives an event and no callback, while code 500 always
                    // reaches the callback.
                    if (code != 9527 && code != 780 && code != 775 && code != 10011) callback.onRequestError(message, code)
                    else if (App.topActivity() is WelcomeActivity || App.topActivity() is LogInActivity)
                        callback.onRequestError(message, code)
                    else EventBus.getDefault().post(LoginOutDate(code))
                }

                @Throws(IllegalAccessException::class, InstantiationException::class, ParseException::class)
                override fun onSuccess(data: T) {
                    callback.onSuccess(data)
                }

                override fun onFailure(message: String?, e: Throwable) {
                    callback.onFailure(message)
                }

                // subscribeOn calls onSubscribe synchronously inside subscribe, so disposable is
                // set before request returns it, and onBefore runs on the calling thread.
                override fun onRequestStart(d: Disposable) {
                    callback.onBefore()
                    disposable = d
                }
            })
        return disposable
    }

    /**
     * Collects request parameters as strings; each put returns this for chaining, and a repeated
     * key keeps the last value.
     */
    class Params {
        val map: HashMap<String, String> = HashMap()
        fun put(key: String, value: Objects): Params {
            map.put(key, value.toString())
            return this
        }

        fun put(key: String, value: Int): Params {
            map.put(key, value.toString())
            return this
        }

        fun put(key: String, value: String): Params {
            map.put(key, value)
            return this
        }

        fun put(key: String, value: Float): Params {
            map.put(key, value.toString())
            return this
        }

        fun put(key: String, value: Double): Params {
            map.put(key, value.toString())
            return this
        }

        fun put(key: String, value: Long): Params {
            map.put(key, value.toString())
            return this
        }

        fun put(key: String,value: Boolean):Params{
            map.put(key,value.toString())
            return this
        }

        fun put(key: String, value: JSONArray): Params {
            map.put(key, value.toString())
            return this
        }
    }

    /**
     * params builds a new, empty Params on every read.
     */
    companion object {
        val instance by lazy { Holder.INSTANCE }
        // 获取参数对象的方法
        val params get() = Params()
    }
}
