/*
 * Builds a silent, ongoing, minimum-priority notification that opens an activity in this package
 * when tapped. On Android O and later it also registers a matching channel and binds the
 * notification to it.
 */
package com.cf.balalaper.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.cmcm.cfwallpaper.R

object NotificationHelper {
    fun buildNotification(context: Context, notificationManager: NotificationManager?, notifyId: String, notifyName: String, activityClass: String? = null, text: String? = null): Notification {
        val i = Intent().apply {
            // When activityClass is not given, the tap target defaults to the main activity, named
            // by class.
            component = ComponentName(context.packageName, activityClass ?: "com.cf.balalaper.MainActivity")
        }
        // Calls with the same target activity reuse one PendingIntent, which is updated in place.
        val pendingIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT)
        var builder = NotificationCompat.Builder(context)
            .setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(context.resources.getString(R.string.skin_notification_title))
                .setContentText(text ?: context.resources.getString(R.string.skin_notification_desc))
                .setContentIntent(pendingIntent)
                .setAutoCancel(false)
                .setOngoing(true)
                .setSound(null)
                .setVibrate(arrayListOf(0L).toLongArray())
                .setPriority(NotificationCompat.PRIORITY_MIN)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel repeats the builder's silence because, from Android O on, the
                // channel's importance, sound and vibration settings decide how the notification
                // behaves.
                NotificationChannel(notifyId, notifyName, NotificationManager.IMPORTANCE_MIN).apply {
                    enableVibration(false)
                    vibrationPattern = arrayListOf(0L).toLongArray()
                    enableLights(false)
                    setSound(null, null)
                }.also {
                    notificationManager?.createNotificationChannel(it)
                }
                builder = builder.setChannelId(notifyId)
            }
            return builder.build()
    }
}
