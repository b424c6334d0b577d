/*
 * Decides whether a widget can be pinned to the home screen and then requests the pin.
 * isPinSupported requires Android O or later, a positive answer from AppWidgetManager's own
 * capability check and a miss on a cloud-configured brand and model blacklist, while isSupported
 * applies the blacklist alone. requestPin maps a size string to a provider class and passes
 * AppWidgetManager a broadcast PendingIntent whose action and extras carry the temporary widget id
 * and the delete flag.
 */
package com.cf.balalaper.widget.loader

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import com.cf.balalaper.utils.DeviceInfo
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.provider.PaperAppSuperWidget46Provider
import com.cf.balalaper.widget.provider.PaperAppWidgetLargeProvider
import com.cf.balalaper.widget.provider.PaperAppWidgetMediumProvider
import com.cf.balalaper.widget.provider.PaperAppWidgetProvider
import com.cf.kscube.ks_cube_plugin.CubeConfigWrapper

object PinWidgetHelper {
    /**
     * Any string other than medium, large or super46 falls back to the base
     * PaperAppWidgetProvider.
     */
    private fun providerFor(widgetSize: String): Class<*> = when (widgetSize) {
        "medium" -> PaperAppWidgetMediumProvider::class.java
        "large" -> PaperAppWidgetLargeProvider::class.java
        "super46" -> PaperAppSuperWidget46Provider::class.java
        else -> PaperAppWidgetProvider::class.java
    }

    // 云控黑名单：按品牌取条目，条目为 * 或包含当前机型即视为命中
    private fun isBlacklisted(): Boolean {
        // The default value blacklists every model of the five listed brands.
        val json = CubeConfigWrapper.getCloudValue(
            section = "section_pin_widget_black",
            key = "key_pin_widget_black",
            defValue = """{"zte":["*"],"xiaomi":["*"],"vivo":["*"],"meizu":["*"],"lenovo":["*"]}"""
        )
        // A config that fails to parse, or a brand missing from it, counts as not blacklisted.
        val map = with(JsonUtils) { json.parseMap() } ?: return false
        val brand = Build.MANUFACTURER.lowercase()
        val model = DeviceInfo.model.lowercase()
        // Only brand and model are lowercased, so an entry containing uppercase letters can never
        // match.
        val list = (map[brand] ?: return false) as List<String>
        // An entry hits when it contains the model: entry "mi 10 pro" hits model "mi 10", but
        // entry "mi" does not.
        return list.any { it == "*" || it.contains(model) }
    }

    fun isSupported(): Boolean = !isBlacklisted()

    fun isPinSupported(context: Context): Boolean {
        // The pinning API exists only from Android O (API 26).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false
        val manager = AppWidgetManager.getInstance(context)
        // Any exception thrown by the capability query is treated as unsupported.
        val supported = try {
            manager.isRequestPinAppWidgetSupported
        } catch (t: Throwable) {
            t.printStackTrace()
            false
        }
        if (!supported) return false
        // The blacklist is consulted only after the platform reports support.
        if (isBlacklisted()) return false
        return true
    }

    fun requestPin(context: Context, widgetSize: String, widgetId: String, isDeleteTempWidget: Boolean): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false
        val manager = AppWidgetManager.getInstance(context)
        val provider = ComponentName(context, providerFor(widgetSize))
        // The action and extras tell the broadcast receiver which temporary widget the request
        // belongs to and whether to delete it.
        val intent = Intent().apply {
            action = "action_create_widget"
            putExtra("temp_widget_id", widgetId)
            putExtra("is_delete_temp_widget", isDeleteTempWidget)
        }
        return try {
            // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent, so a newer
            // request overwrites the extras of an earlier one.
            val pending = PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
            // The result is the manager's boolean, and any exception thrown here yields false.
            manager.requestPinAppWidget(provider, null, pending)
        } catch (t: Throwable) {
            t.printStackTrace()
            false
        }
    }
}
