/*
 * Builds the local notifications shown for push messages and the broadcast that a tap on one
 * sends. createNotificationBuilder registers the channel through getNotificationManager before it
 * returns a builder bound to the same channel id, so the id handed to the builder is always one
 * that exists. getPendingBroadCast wraps the intent that the notification fires on tap.
 */
package com.ralvito.jingxuan.guide.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.support.v4.app.NotificationCompat

/**
 * Local notifications of push messages: the builder (on Android 8+ in its own channel) and the pending
 * broadcast a tap sends.
 */
object NotificationUtil {

    fun getNotificationManager(ctx: Context): NotificationManager =
            ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun createNotificationBuilder(ctx: Context, title: String, content: String, smallIcon: Int, largeIcon: Int,
                                  channelId: String, channelName: String): NotificationCompat.Builder {
        // Channels exist only from API 26; below that the builder ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getNotificationManager(ctx).createNotificationChannel(
                    NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT))
        }
        return NotificationCompat.Builder(ctx, channelId)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(smallIcon)
                .setLargeIcon(BitmapFactory.decodeResource(ctx.resources, largeIcon))
                .setAutoCancel(true)
    }

    fun getPendingBroadCast(ctx: Context, requestCode: Int, intent: Intent): PendingIntent {
        // With FLAG_UPDATE_CURRENT, a second call with the same requestCode and an equal intent
        // keeps the existing PendingIntent but replaces its extras. FLAG_IMMUTABLE is added only
        // from API 23, where the flag exists.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0)
        return PendingIntent.getBroadcast(ctx, requestCode, intent, flags)
    }
}
