/*
 * Removes the user's push alias, mirroring PushSetAliasService. A start triggers
 * PushDispatcher.unsetAlias, and the result returns through the default EventBus as this class's
 * own Response enum, which keeps its events apart from the register service's. A FAIL retries
 * every 60 seconds until the retry count reaches 10. A SUCCESS clears the shared has_alias flag
 * and stops the service.
 */
package com.ralvito.jingxuan.guide.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import com.ralvito.jingxuan.guide.push.manager.PushDispatcher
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
 * Function: 解绑用户账号别名
 */
class PushUnSetAliasService : Service() {

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(response: Response) {
        when (response) {
            Response.FAIL -> {
                // As in the register service, this allows eleven unsetAlias calls: the first one
                // plus ten timed retries.
                if (retryCount >= 10) {
                    stopSelf()
                } else {
                    Observable.timer(60, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : Consumer<Long> {
                                override fun accept(t: Long?) {
                                    retryCount++
                                    unregisterAlias()
                                }
                            })
                }
            }
            Response.SUCCESS -> {
                //注销成功后，要把该开关置为false
                PushSetAliasService.putAlias(false)
                stopSelf()
            }
        }
    }


    /**
     * Counts timed retries for this instance only and resets whenever the service is recreated.
     */
    private var retryCount = 0

    companion object {

        /**
         * 启动该Service
         */
        fun startService(ctx: Context) {
            ctx.startService(Intent(ctx, PushUnSetAliasService::class.java))
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Every startService call starts another attempt, and all attempts share the same
        // retryCount while the instance lives.
        unregisterAlias()
        return super.onStartCommand(intent, flags, startId)
    }

    private fun unregisterAlias() {
        // Stops without retrying, and the stored alias flag keeps its old value. Logging out has
        // already cleared App.userId, so no login is asked for here.
        if (!NetworkUtils.isNetworkConnected(this)) {
            // 无网络
            stopSelf()
        } else {
            PushDispatcher.getInstance().unsetAlias(this@PushUnSetAliasService, App.userId)
        }
    }

    enum class Response { FAIL, SUCCESS }

    /**
     * Registering here, before onStartCommand runs, ensures the subscriber exists when the result
     * event is posted. Unregistering in onDestroy stops delivery to a stopped instance.
     */
    override fun onCreate() {
        super.onCreate()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
