/*
 * Builds and posts a high-priority notification that opens the app's main activity when tapped.
 * The large icon comes from an explicit bitmap, else from a file path, else from the launcher
 * icon. On Android O and later the channel is registered before posting. Every call uses the same
 * id, so a new notification replaces the one shown before.
 */
package com.cf.balalaper.modules.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import com.cf.balalaper.utils.FileUtils
import com.cmcm.cfwallpaper.R

class NotificationHelper(val context: Context) {

    private val notificationManager: NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private fun loadLargeIcon(path: String?): Bitmap? {
        // A null, empty or non-file path falls back to the launcher icon. decodeFile returns null
        // for a file it cannot decode, which leaves no large icon.
        if (path.isNullOrEmpty() || !FileUtils.isFile(path)) {
            return BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)
        } else {
            return BitmapFactory.decodeFile(path)
        }
    }

    fun showNotification(
        title: String? = null,
        content: String? = null,
        largeIconPath: String? = null,
        channelName: String = "CommonChannelName",
        bitmap: Bitmap? = null
    ) {
        val intent = Intent().apply {
            component = ComponentName(context.packageName, "com.cf.balalaper.MainActivity")
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls.
        val pendingIntent = PendingIntent.getActivity(
            context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT
        )

        val boldNotifyBuilder = NotificationCompat.Builder(context).apply {
            setSmallIcon(R.mipmap.ic_launcher)
            setCategory(Notification.CATEGORY_RECOMMENDATION)
            setLargeIcon(bitmap?: loadLargeIcon(largeIconPath))
            setWhen(System.currentTimeMillis())
            setContentTitle(title)
            setContentText(content ?: "")
            setContentIntent(pendingIntent)
            setAutoCancel(true)
            setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            setPriority(NotificationCompat.PRIORITY_HIGH)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists keeps the importance and other settings
            // it was first created with. Only the name is updated, so a later channelName renames
            // it.
            val channel =
                NotificationChannel("CommonChannelId", channelName, NotificationManager.IMPORTANCE_MAX).apply {
                    enableVibration(true)
                    enableLights(true)
                    lockscreenVisibility = Notification.VISIBILITY_SECRET
                }

            notificationManager.createNotificationChannel(channel)
            boldNotifyBuilder.setChannelId("CommonChannelId")
        }

        notificationManager.notify(8888, boldNotifyBuilder.build())
    }

    companion object
}
