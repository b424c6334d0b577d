/*
 * A foreground service that switches call-show listening on and off in response to intents. start
 * sends the start action, using startForegroundService on O and above, and onStartCommand then
 * posts the foreground notification and asks CallShowManager to listen. stop sends the stop action
 * through startService; the service unregisters the listener and stops itself, and onDestroy
 * unregisters as well. START_STICKY lets the system recreate the service with a null intent, and
 * that case is handled as a start.
 */
package com.cf.balalaper.modules.callshow.core

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.utils.NotificationHelper
import com.cmcm.cfwallpaper.R

/**
 * 元气来电秀服务
 */
class CallShowService : Service() {

    private var started = false
    private lateinit var notificationManager: NotificationManager

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        stopCallShow()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.logDebug("CallShowService", "onStartCommand")
        // A null intent from a sticky restart falls back to start, so listening resumes after the
        // system recreates the service.
        val action = intent?.action ?: ACTION_START_SHOW_CALL
        when {
            action == ACTION_START_SHOW_CALL -> startCallShow()
            action == ACTION_STOP_SHOW_CALL -> {
                // Unregisters before stopSelf; the onDestroy that follows calls stopCallShow
                // again, which then finds no listener and only resets the flags.
                stopCallShow()
                stopSelf()
            }
        }
        return START_STICKY
    }

    private fun startCallShow() {
        // The started flag stops repeated start intents from posting the notification and
        // registering again.
        if (started) return
        started = true

        // On O and above, a service launched with startForegroundService must call
        // startForeground, so the notification is posted before listening begins.
        showForegroundNotification()
        CallShowManager.getOrCreate().startListening()
    }

    private fun showForegroundNotification() {
        notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = NotificationHelper.buildNotification(
            context = this,
            notificationManager = notificationManager,
            notifyId = "CallShowId",
            notifyName = "CallShow",
            text = resources.getString(R.string.callshow_notification_desc),
        )
        startForeground(100, notification)
    }

    private fun stopCallShow() {
        // Resetting the flag lets a later start action run the full start sequence again.
        started = false
        CallShowManager.getOrCreate().stopListening()
    }

    companion object {
        private const val ACTION_START_SHOW_CALL = "action_start_call_show"
        private const val ACTION_STOP_SHOW_CALL = "action_stop_call_show"
        fun start(context: Context) {
            val intent = Intent(context, CallShowService::class.java)
            intent.action = ACTION_START_SHOW_CALL
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        /**
         * The stop action reaches onStartCommand; if the service was not running, it is created
         * only to handle the action and then stops itself.
         */
        fun stop(context: Context) {
            val intent = Intent(context, CallShowService::class.java)
            intent.action = ACTION_STOP_SHOW_CALL
            context.startService(intent)
        }
    }

}
