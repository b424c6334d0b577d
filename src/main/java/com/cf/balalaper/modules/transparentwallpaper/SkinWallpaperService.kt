/*
 * A foreground service that drives UsageAccessHelper for the skin and charge features. Callers go
 * through startSkinService, which starts the service only when the switches for the requested
 * action are on. onStartCommand then stops, starts or syncs the helper depending on the action.
 * For the three known actions it also registers a user-present receiver once and posts the ongoing
 * notification. The receiver reports through reportSkinAlive on each unlock, onDestroy unregisters
 * it, and hasSkinModule and hasChargeModule are the switch checks that SkinWallpaperManager also
 * uses.
 */
package com.cf.balalaper.modules.transparentwallpaper

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.cf.balalaper.common.report.InfocReporter
import com.cf.balalaper.modules.charge.ChargeSettings
import com.cf.balalaper.modules.locker.LockerManager
import com.cf.balalaper.modules.transparentwallpaper.launch.SkinWallpaperSettings
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.utils.Logger
import com.cf.usage.UsageAccessHelper
import com.cmcm.cfwallpaper.R

class SkinWallpaperService : Service() {

    /**
     * Created once by registerUserPresentReceiver and unregistered in onDestroy while it is
     * non-null.
     */
    private var userPresentReceiver: BroadcastReceiver? = null
    /**
     * Guards against registering the receiver twice when onStartCommand runs again on the same
     * service instance.
     */
    private var receiverRegistered = false
    private var stickyIntent: Intent? = null
    /**
     * Stays null until startForegroundNotification assigns it; if it is null, buildNotification
     * skips creating the channel.
     */
    private var notificationManager: NotificationManager? = null

    companion object {
        private const val TAG = "SkinWallpaperService"
        const val ACTION_START_SKIN = "start_skin_wallpaper_service"
        const val ACTION_START_SKIN_EXTERNAL = "start_skin_wallpaper_service_external"
        const val ACTION_START_CHARGE = "start_charge_wallpaper_service"


        /**
         * Example: ACTION_START_CHARGE with both charge switches off returns without starting
         * anything, while any action other than the three constants always starts the service.
         */
        fun startSkinService(context: Context, action: String = ACTION_START_SKIN) {
            val shouldStart = when (action) {
                ACTION_START_SKIN -> hasSkinModule()
                ACTION_START_CHARGE -> hasChargeModule()
                ACTION_START_SKIN_EXTERNAL -> {
                    // Both switches are read before deciding
                    val skinOn = hasSkinModule()
                    val chargeOn = hasChargeModule()
                    skinOn || chargeOn
                }
                else -> true
            }
            if (!shouldStart) return

            val intent = Intent(context, SkinWallpaperService::class.java)
            intent.action = action
            // On API 26 and above the service is started as a foreground service; any throwable
            // from the start call is printed and swallowed, so callers get no error.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent)
                } else {
                    context.startService(intent)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }


        /**
         * Reports only while some skin switch is on, and initialises the reporter with the app
         * context on every call before sending the event.
         */
        fun reportSkinAlive(action: Int) {
            if (hasSkinModule()) {
                InfocReporter.init(DeviceUtils.getContext())
                InfocReporter.reportEvent("cfwallpaperv2_skin_invalid", mapOf("action" to action))
                Logger.logDebug("SkinWallpaperService", "report skin alive action=$action")
            }
        }

        /**
         * Returns true if any of the four switches is on; for example, only the QQ switch on gives
         * true.
         */
        fun hasSkinModule(): Boolean {
            val wxOn = SkinWallpaperSettings.isWxSwitchOn()
            val qqOn = SkinWallpaperSettings.isQqSwitchOn()
            val homeOn = LockerManager.isHomeSwitchOn()
            val appOn = LockerManager.isAppSwitchOn()
            return wxOn || qqOn || homeOn || appOn
        }

        fun hasChargeModule(): Boolean {
            val wallpaperOn = ChargeSettings.isWallpaperSwitchOn()
            val beepOn = ChargeSettings.isBeepSwitchOn()
            return wallpaperOn || beepOn
        }

    }

    /**
     * Builds an ongoing, silent, minimum-priority notification whose tap opens this package's
     * MainActivity; a null contentText falls back to the default description string.
     */
    private fun buildNotification(contentText: String? = null): Notification {
        val notificationIntent = Intent()
        val componentName = ComponentName(
            applicationContext.packageName,
            "com.cf.balalaper.MainActivity"
        )
        notificationIntent.setComponent(componentName)

        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated builds reuse one PendingIntent
        // and update it in place.
        val pendingIntent = PendingIntent.getActivity(applicationContext, 0, notificationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT)
        val notification = NotificationCompat.Builder(this)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setWhen(System.currentTimeMillis())
            .setContentTitle(getString(R.string.skin_notification_title))
            .setContentText(contentText ?: getString(R.string.skin_notification_desc))
            .setContentIntent(pendingIntent)
            .setAutoCancel(false)
            .setOngoing(true)
            .setSound(null)
            .setVibrate(arrayListOf(0L).toLongArray())
            .setPriority(NotificationCompat.PRIORITY_MIN)
        // From API 26 a channel is needed: it is created with sound, lights and vibration off, and
        // the builder is tied to it by the same id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = "SkinWallpaperNotificationId"
            val channel = NotificationChannel(
                channelId,
                "SkinWallpaperNotificationName",
                NotificationManager.IMPORTANCE_MIN
            )
            channel.enableVibration(false)
            channel.vibrationPattern = arrayListOf(0L).toLongArray()
            channel.enableLights(false)
            channel.setSound(null, null)
            notificationManager?.createNotificationChannel(channel)
            notification.setChannelId(channelId)
        }
        return notification.build()
    }

    override fun onBind(intent: Intent?): IBinder? = null
    override fun onCreate() {
        super.onCreate()
        Logger.logDebug(TAG, "onCreate")
    }

    override fun onDestroy() {
        Logger.logDebug(TAG, "onDestroy")
        super.onDestroy()
        // The receiver is unregistered only if it was created, which happens on the first known
        // start action.
        userPresentReceiver?.let { unregisterReceiver(it) }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.logDebug(TAG, "onStartCommand action=${intent?.action}")
        // SKIN stops the helper, CHARGE starts it and EXTERNAL syncs it, and each then goes to the
        // foreground. Any other action, including the null intent the system passes when it
        // restarts a sticky service, only syncs.
        when (intent?.action) {
            ACTION_START_SKIN -> {
                UsageAccessHelper.stop()
                startSkinWallpaper()
            }
            ACTION_START_CHARGE -> {
                UsageAccessHelper.start()
                startSkinWallpaper()
            }
            ACTION_START_SKIN_EXTERNAL -> {
                UsageAccessHelper.sync()
                startSkinWallpaper()
            }
            else -> UsageAccessHelper.sync()
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY
    }

    private fun registerUserPresentReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_USER_PRESENT)
        userPresentReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.action
                // Each unlock reports action 1 through reportSkinAlive, which checks the skin
                // switches itself.
                if (Intent.ACTION_USER_PRESENT == action) {
                    SkinWallpaperService.reportSkinAlive(1)
                }
            }
        }
        stickyIntent = registerReceiver(userPresentReceiver, intentFilter)
    }

    private fun startForegroundNotification() {
        // The manager is looked up before buildNotification runs, because buildNotification
        // creates the channel through it.
        notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        startForeground(100, buildNotification())
    }

    /**
     * Registers the receiver only on the first call, but calls startForeground on every call,
     * rebuilding the notification each time.
     */
    private fun startSkinWallpaper() {
        if (!receiverRegistered) {
            receiverRegistered = true
            registerUserPresentReceiver()
        }
        startForegroundNotification()
    }
}
