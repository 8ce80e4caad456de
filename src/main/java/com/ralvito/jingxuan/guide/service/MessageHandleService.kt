/*
 * Turns incoming push payloads into local notifications. Each start command carries a MsgBean as
 * JSON under PUSHMESSAGE, and the service parses it and posts a notification for it. Tapping that
 * notification sends the same message, re-encoded as JSON, to NotificationClickReceiver. The
 * MediaPlayer field, when set, is started for each notification and released in onDestroy.
 */
package com.ralvito.jingxuan.guide.service

import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.os.IBinder

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.ralvito.jingxuan.guide.receiver.NotificationClickReceiver
import com.ralvito.jingxuan.guide.utils.NotificationUtil
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.bean.MsgBean

class MessageHandleService : Service() {

    private var player: MediaPlayer? = null
    private val volume = 0.1f
    private val beepListener = MediaPlayer.OnCompletionListener { mediaPlayer ->
        mediaPlayer.seekTo(0)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        initPlayer()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY lets the system restart the service with a null intent, and in that case
        // there is no payload to read.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId)
        }
        val messageJson = intent.getStringExtra("PUSHMESSAGE")
        try {
            // Gson gives null for a missing or blank message: nothing to show.
            val msgBean = Gson().fromJson(messageJson, MsgBean::class.java)
            msgBean?.let { showNotification(it) }
        } catch (e: JsonParseException) {
            e.printStackTrace()
        }
        return START_STICKY
    }

    /**
     * 抛出本地通知
     */
    private fun showNotification(message: MsgBean) {

        if (player != null) {
            player!!.start()
        }

        // Only the low 32 bits of the millisecond clock are kept, so the id can be negative.
        // Notifications posted in different milliseconds within about 49 days get distinct ids and
        // do not replace each other.
        val notifyId = System.currentTimeMillis().toInt()
        val builder = NotificationUtil.createNotificationBuilder(applicationContext,
                "示例应用",
                message.titleMessage,
                R.mipmap.ic_launcher,
                R.mipmap.ic_launcher,
                "message",
                "消息")

        //点击的intent
        val messageStr = Gson().toJson(message)
        builder.setContentIntent(NotificationClickReceiver.getPendingIntent(applicationContext, notifyId, messageStr))
        NotificationUtil.getNotificationManager(applicationContext).notify(notifyId, builder.build())
    }

    private fun initPlayer() {
    }

    override fun onDestroy() {
        super.onDestroy()
        if (player != null) {
            player!!.release()
            player = null
        }
    }

    class PaySuccess
}
