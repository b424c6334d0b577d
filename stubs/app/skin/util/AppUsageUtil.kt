// Stand-in for the skin library's app.skin.util.AppUsageUtil (not served): the foreground app from usage events.
package app.skin.util

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Context

object AppUsageUtil {
    @JvmStatic
    fun getForegroundComponent(context: Context): ComponentName {
        val usm = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        val now = System.currentTimeMillis()
        val events = usm.queryEvents(now - 60_000, now)
        val event = UsageEvents.Event()
        var last = ComponentName("", "")
        while (events.hasNextEvent()) {
            events.getNextEvent(event)
            if (event.eventType == UsageEvents.Event.ACTIVITY_RESUMED) last = ComponentName(event.packageName, event.className ?: "")
        }
        return last
    }
}
