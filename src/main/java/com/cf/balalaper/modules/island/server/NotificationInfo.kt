/*
 * Copies a notification's title, text, large icon and tap intent into read-only fields for
 * display. When extras are null, the first three keep their defaults, but the content intent is
 * always taken.
 */
package com.cf.balalaper.modules.island.server

import android.app.Notification
import android.app.PendingIntent
import android.graphics.Bitmap

class NotificationInfo {
    var icon: Bitmap? = null
        private set
    var title: String? = ""
        private set
    var text: String? = ""
        private set
    var contentIntent: PendingIntent? = null
        private set

    fun parse(notification: Notification) {
        val extras = notification.extras
        val helper = NotificationHelper()
        if (extras != null) {
            // A missing title or text becomes an empty string through the default argument.
            this.title = notification.extras.getCharSequence(Notification.EXTRA_TITLE, "")?.toString()
            this.text = notification.extras.getCharSequence(Notification.EXTRA_TEXT, "")?.toString()
            this.icon = helper.extractLargeBitmap(notification)
        }

        this.contentIntent = notification.contentIntent
    }
}
