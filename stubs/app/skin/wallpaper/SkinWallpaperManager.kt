// Stand-in for the skin library's app.skin.wallpaper.SkinWallpaperManager (not served): once started it polls the
// foreground activity (usage stats) and hands each new one to the app's IFloatWindowManager; on plug/unplug it
// hands the app's ChargeControl (UsageAccessHelper.chargeListener) the charge sound and screen.
package app.skin.wallpaper

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import app.skin.util.AppUsageUtil
import app.skin.lock.ChargeWallpaper
import com.cf.usage.UsageAccessHelper

class SkinWallpaperManager private constructor() {
    var context: Context? = null
    var chargeWallpaper: ChargeWallpaper? = null
    private var receiver: BroadcastReceiver? = null
    private var receiverContext: Context? = null

    private val handler = Handler(Looper.getMainLooper())
    private var foreground = ""
    private val poll = object : Runnable {
        override fun run() {
            val ctx = context
            val c = if (ctx == null) null else AppUsageUtil.getForegroundComponent(ctx)
            if (c != null && c.packageName.isNotEmpty() && c.flattenToString() != foreground) {
                foreground = c.flattenToString()
                UsageAccessHelper.floatWindowManager?.startWallpaper(c.packageName, c.className, ctx!!)
            }
            handler.postDelayed(this, 1000)
        }
    }

    fun start() {
        if (handler.hasCallbacks(poll)) return
        handler.post(poll)
    }

    fun registerScreenReceiver() {
        if (receiverContext === context) return
        receiverContext = context
        receiver = object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                val charge = UsageAccessHelper.chargeListener ?: return
                if (intent.action == Intent.ACTION_POWER_CONNECTED) {
                    charge.openChargeSkin()
                    charge.openChargeScreen(c)
                } else charge.openChargeAlternate()
            }
        }
        context!!.registerReceiver(receiver, IntentFilter(Intent.ACTION_POWER_CONNECTED).apply {
            addAction(Intent.ACTION_POWER_DISCONNECTED)
        })
    }

    companion object {
        private val instance = SkinWallpaperManager()
        @JvmStatic
        fun getInstance() = instance
    }
}
