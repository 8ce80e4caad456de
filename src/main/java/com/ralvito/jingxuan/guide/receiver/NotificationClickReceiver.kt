/*
 * Handles taps on notifications posted by the message service. The tap fires a broadcast that
 * carries the message as JSON, and the receiver parses it back into a MsgBean and picks a
 * destination from its url. Urls naming the home page or messages open MainActivity on a fixed
 * tab. Any other url goes through Floo when an activity is in the foreground, or to a fresh
 * MainActivity otherwise.
 */
package com.ralvito.jingxuan.guide.receiver

import android.app.PendingIntent
import android.arch.lifecycle.Lifecycle
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils

import com.google.gson.Gson
import com.ralvito.jingxuan.guide.utils.NotificationUtil
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.bean.MsgBean
import com.ralvito.jingxuan.services.ui.activity.MainActivity

import me.drakeet.floo.Floo

/**
 *
 * Function: 点击通知栏开启页面
 */
class NotificationClickReceiver : BroadcastReceiver() {

    companion object {
        /**
         * The message string must be a Gson-encoded MsgBean, since onReceive decodes it with Gson.
         */
        fun getPendingIntent(ctx: Context, notifyId: Int, message: String): PendingIntent {
            return NotificationUtil.getPendingBroadCast(
                    ctx,
                    notifyId,
                    Intent(ctx, NotificationClickReceiver::class.java).apply {
                        putExtra("notify_id", notifyId)
                        putExtra("message_key", message)
                    }
            )
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val messageJson = intent?.getStringExtra("message_key")

        if (!TextUtils.isEmpty(messageJson)) {
            val msgBean = Gson().fromJson(messageJson, MsgBean::class.java)

            val lastActivity = App.activities.lastOrNull()

            // homepage is tested before message, so a url containing both, such as one with
            // /homepage/message, opens tab 0.
            if (msgBean.url.contains("homepage")) {
                MainActivity.startActivity(context!!, 0)
            } else if (msgBean.url.contains("message")) {
                MainActivity.startActivity(context!!, 2)
            } else {
                // RESUMED means the last tracked activity is in the foreground, so Floo can
                // navigate from it directly instead of starting MainActivity.
                if (lastActivity != null && (lastActivity as AppCompatActivity).lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    //通过 floo处理跳转
                    if (!msgBean.url.isNullOrBlank()) {
                        Floo.navigation(lastActivity, msgBean.url).start()
                    }
                } else {
                    // 没有处于前台的activity，开启新的Main
                    MainActivity.startActivity(context!!, msgBean.url)
                }
            }
        }
    }
}
