/*
 * Runs the spectrum visualizer as a foreground service driven by intent actions. The companion
 * helpers send start or stop actions only when MelodyStore reports the feature enabled.
 * onStartCommand enters the foreground once, guarded by a flag, then starts or inits
 * VisualizerManager, while the stop action and onDestroy both stop it. The foreground notification
 * uses id 100 and, from Android R, the microphone service type.
 */
package com.cf.balalaper.modules.music

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import com.cf.balalaper.modules.island.IslandConfig
import com.cf.balalaper.modules.island.IslandMarquee
import com.cf.balalaper.modules.melody.MelodyStore
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.utils.NotificationHelper
import com.cmcm.cfwallpaper.R

class VisualizerService : Service() {

    private lateinit var notificationManager: NotificationManager
    private var isForegroundActive = false

    companion object {
        fun startService(context: Context, action: String = "start_service") {
            if (!MelodyStore.isEnabled()) {
                Logger.logDebug("VisualizerService", "startService switch is no open")
                return
            }
            IslandConfig.setMarquee(IslandMarquee())
            val intent = Intent(context, VisualizerService::class.java)
            intent.action = action
            try {
                // From Android O a start must go through startForegroundService, and the service
                // then has to call startForeground, which the start and init actions do through
                // enterForeground; a failure to start is only printed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent)
                } else {
                    context.startService(intent)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        fun stopService(context: Context, force: Boolean = false) {
            // force lets the stop go through after the switch has been turned off; the stop is
            // delivered as a startService call carrying the stop action.
            if (!force && !MelodyStore.isEnabled()) {
                Logger.logDebug("VisualizerService", "stopService switch is no open")
                return
            }
            val intent = Intent(context, VisualizerService::class.java)
            intent.action = "stop_service"
            context.startService(intent)
        }
    }

    override fun onBind(intent: Intent): IBinder? = null

    /**
     * 进入 Foreground（如未进入则初始化通知并 startForeground）。
     */
    private fun enterForeground() {
        // The flag keeps repeated start or init commands from rebuilding the notification and
        // calling startForeground again.
        if (isForegroundActive) return
        isForegroundActive = true
        showForegroundNotification()
    }

    /**
     * 退出 Foreground：禁用标志并停止可视化效果。
     */
    private fun exitForeground() {
        isForegroundActive = false
        VisualizerManager.getInstance().stop()
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        exitForeground()
    }

    private fun showForegroundNotification() {
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        val notification = NotificationHelper.buildNotification(
            this,
            notificationManager,
            "CallShowId",
            "CallShow",
            text = resources.getString(R.string.music_notification_desc)
        )

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            startForeground(
                100,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
            )
        } else {
            startForeground(100, notification)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.logDebug("VisualizerService", "onStartCommand  action=${intent?.action}")
        // A null intent, as after a START_STICKY restart, is treated as a start; unknown actions
        // do nothing.
        val action = intent?.action ?: "start_service"
        when (action) {
            "start_service" -> {
                enterForeground()
                VisualizerManager.getInstance().start()
            }

            "init" -> {
                enterForeground()
                VisualizerManager.getInstance().init()
            }

            "stop_service" -> {
                // exitForeground stops VisualizerManager and clears the flag, then the
                // notification is removed and the service stops itself; onDestroy calls
                // exitForeground again, so stop runs twice on this path.
                exitForeground()
                stopForeground(true)
                stopSelf()
            }
        }
        return START_STICKY
    }

}
