/*
 * Pulls a picture and the visible text out of a posted Notification. extractLargeBitmap first
 * tries the bitmap held in the RemoteViews' private action list and then the large icon, reading
 * private framework fields by reflection and turning failures into null. createNotificationView
 * inflates the notification's RemoteViews into a View, and getViewText can flatten that view into
 * one string built from its TextViews.
 */
package com.cf.balalaper.modules.island.server

import android.app.Notification
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.RemoteViews
import android.widget.TextView
import com.cf.balalaper.utils.DeviceUtils

class NotificationHelper {
    fun extractLargeBitmap(notification: Notification, pkg: String = ""): Bitmap? {
        var bitmap = extractActionBitmap(notification)
        if (bitmap != null) return bitmap
        val largeIconParcelable = notification.extras.getParcelable<Parcelable>(Notification.EXTRA_LARGE_ICON)
        if (largeIconParcelable != null) {
            when {
                // A Bitmap stored directly in the extra is used on any API level, because this
                // branch is tested before the SDK check.
                largeIconParcelable is Bitmap -> {
                    bitmap = largeIconParcelable
                }
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                    if (largeIconParcelable is Icon) {
                        try {
                            // The Icon's private mObj1 field is read, and the safe cast leaves
                            // null when that field holds something other than a Bitmap.
                            val mObj1 = largeIconParcelable.javaClass.getDeclaredField("mObj1")
                            mObj1.isAccessible = true
                            val drawable = mObj1.get(largeIconParcelable) as? Bitmap
                            bitmap = drawable
                        } catch (e: Exception) {

                        }
                    }

                }

            }
        } else {
            // With no large-icon extra, getLargeIcon is tried on API 23+; any exception thrown
            // here, such as a failed cast, leaves bitmap null.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val largeIcon = notification.getLargeIcon()
                    val mObj1 = largeIcon.javaClass.getDeclaredField("mObj1")
                    mObj1.isAccessible = true
                    val drawable = mObj1.get(largeIcon) as Bitmap?
                    bitmap = drawable
                }

            } catch (e: Exception) {

            }
        }
        return bitmap
    }


    fun createNotificationView(notification: Notification): View? {
        val context = DeviceUtils.getContext()
        try {
            // contentView is preferred, and only when it is absent on API 24+ is a standard
            // content view rebuilt through recoverBuilder.
            val remoteViews: RemoteViews? = if (notification.contentView != null) {
                notification.contentView
            } else {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Notification.Builder.recoverBuilder(context, notification).createContentView()
                } else {
                    null
                }
            }
            // apply inflates the views with no parent; any failure while rebuilding or inflating
            // returns null.
            return remoteViews?.apply(context, null)

        } catch (e: Exception) {
            return null
        }
    }

    fun getViewText(view: View?): String {
        val sb = StringBuilder()
        appendViewText(view, sb)
        return sb.toString()
    }

    /**
     * Walks depth-first in child order, and each TextView adds its text plus ";", so children
     * showing "Title" and "Body" yield "Title;Body;". A null view or an empty group adds nothing.
     */
    private fun appendViewText(view: View?, sb: StringBuilder) {
        if (view == null) {
            return
        }
        if (view is ViewGroup) {
            val vg = view as ViewGroup
            val childCount = vg.childCount
            if (childCount > 0) {
                for (i in 0 until childCount) {
                    appendViewText(vg.getChildAt(i), sb)
                }
            }
        } else if (view is TextView) {
            sb.append("${view.text};")
        }
    }

    private fun extractActionBitmap(notification: Notification?): Bitmap? {
        try {
            var bigView: Any? = notification?.contentView
            if (bigView == null) {
                bigView = notification?.bigContentView
            }
            if (bigView == null) return null
            // mActions is looked up on the runtime class of the views. The first action whose
            // class simple name is BitmapReflectionAction supplies its private bitmap field, and
            // any failure is printed and returns null.
            val mActionsField = bigView::class.java.getDeclaredField("mActions") ?: return null
            mActionsField.isAccessible = true
            val actions = mActionsField[bigView] ?: return null
            val bitmapRA = (actions as List<Parcelable>).find { it::class.java.simpleName == "BitmapReflectionAction" }
                ?: return null
            val bitmapField = bitmapRA.javaClass.getDeclaredField("bitmap")
            bitmapField.isAccessible = true
            return bitmapField[bitmapRA] as Bitmap?
        } catch (e: Throwable) {
            e.printStackTrace()
            return null
        }
    }
}
