/*
 * Binds the logged-in user's id as a push alias and records the success in shared preferences.
 * Starting the service calls PushDispatcher.setAlias, and the outcome comes back as a
 * PushSetAliasService.Response posted to the default EventBus. For that reason the registration in
 * onCreate must come before any attempt. A FAIL schedules another attempt after 60 seconds, and a
 * SUCCESS sets has_alias and stops the service. No network, no user id or too many failures also
 * stop it.
 */
package com.ralvito.jingxuan.guide.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import com.ralvito.jingxuan.guide.push.manager.PushDispatcher
import com.ralvito.jingxuan.guide.utils.preferences.SharedPrefs
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.util.NetworkUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *
 * Function: 注册用户账号别名
 */
class PushSetAliasService : Service() {

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(response: Response) {
        when (response) {
            Response.FAIL -> {
                // retryCount grows only when a retry fires. So one first attempt plus ten retries,
                // eleven setAlias calls in all, happen before a FAIL at count 10 stops the
                // service.
                if (retryCount >= 10) {
                    stopSelf()
                } else {
                    Observable.timer(60, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : Consumer<Long> {
                                override fun accept(t: Long?) {
                                    retryCount++
                                    registerAlias()
                                }
                            })
                }
            }
            Response.SUCCESS -> {
                putAlias(true)
                stopSelf()
            }
        }
    }

    private var retryCount = 0

    companion object {

        /**
         * 启动该Service
         */
        fun startService(ctx: Context) {
            ctx.startService(Intent(ctx, PushSetAliasService::class.java))
        }

        /**
         * 判断别名是否注册成功
         */
        fun hasAlias(): Boolean? {
            return SharedPrefs.getBoolean("has_alias")
        }

        /**
         * 注册成功后, 要把该开关置为true
         */
        fun putAlias(put: Boolean) {
            SharedPrefs.putBoolean("has_alias", put)
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        registerAlias()
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * 注册别名
     */
    private fun registerAlias() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            stopSelf()
        } else {
            val userId = App.userId
            if (userId.isNullOrEmpty()) {
                stopSelf()
            } else {

                PushDispatcher.getInstance().setAlias(this@PushSetAliasService, App.userId)
            }
        }
    }

    enum class Response { FAIL, SUCCESS }

    override fun onCreate() {
        super.onCreate()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
