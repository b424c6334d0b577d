/*
 * Runs a background service that keeps the island overlay in step with the device and forwards
 * each event to the IslandStateManager singleton. It owns a float window, polls the foreground app
 * once a second, listens for system broadcasts, and observes event-bus messages. Start and stop
 * requests arrive as intent actions through onStartCommand. startIsland wires up receivers, timer,
 * window and observers, and stopIsland tears them down and stops the service. The isOnDesk field
 * is shared by the polling task and the broadcast receiver, and both decide when the state manager
 * hears onBackToHome.
 */
package com.cf.balalaper.modules.island.server

import android.app.Notification
import android.app.Service
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import androidx.lifecycle.Observer
import com.cf.balalaper.modules.island.floatwindow.IslandFloatWindow
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.utils.ThreadUtils
import com.cf.usage.UsageAccessHelper
import com.jeremyliao.liveeventbus.LiveEventBus
import java.util.Timer
import java.util.TimerTask

class IslandService : Service() {

    /**
     * Static helpers let the observers, the timer task and the receiver reach the service instance
     * passed to them; the private handlers only forward bus payloads to the state manager.
     */
    companion object {
        private fun handleNotification(notification: Notification) {
            IslandStateManager.getInstance().onNotification(notification)
        }

        private fun handleMusic(mediaControllerData: MediaControllerData?) {
            IslandStateManager.getInstance().onMusicChanged(mediaControllerData!!)
        }

        private fun handleMusicRemove(pair: Pair<String, String>?) {
            // The pair's contents are ignored, so any removal message dismisses the music island.
            IslandStateManager.getInstance().dismissMusicIsland()
        }

        fun refreshPackageState(islandService: IslandService) {
            islandService.checkCurrentPackage()
        }

        fun setOnDesk(islandService: IslandService, newVal: Boolean) {
            islandService.isOnDesk = newVal
        }

        fun isOnDesk(islandService: IslandService): Boolean {
            return islandService.isOnDesk
        }

        fun dismissMusic(islandService: IslandService) {
            // Only stops the foreground polling timer; the state manager is not told anything.
            islandService.stopTimer()
        }

        fun onUserPresent(islandService: IslandService) {
            // Restarts polling after unlock; startTimer ignores the call if a timer is already
            // running.
            islandService.startTimer()
        }
    }

    /**
     * Observers are kept in fields so the same instances can be handed to removeObserver in
     * unregisterObservers.
     */
    private val notificationObserver: Observer<Notification> = Observer { handleNotification(it) }

    private val musicObserver: Observer<MediaControllerData> = Observer { handleMusic(it) }

    private val removeObserver: Observer<Pair<String, String>> = Observer { handleMusicRemove(it) }

    private var floatWindow: IslandFloatWindow? = null

    private var timer: Timer? = null

    private var receiver: BroadcastReceiver? = null

    /**
     * Last seen answer to whether the foreground app is a home launcher; each poll compares
     * against it so that only changes are reported.
     */
    private var isOnDesk = false

    /**
     * True between startIsland and stopIsland; it blocks double registration and lets onDestroy
     * tear down only when something is running.
     */
    private var isStarted = false

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        Logger.logDebug("IslandService", "IslandService onCreate")
    }

    override fun onDestroy() {
        Logger.logDebug("IslandService", "onDestory")
        // Cleans up if the service is destroyed without a stop command having been handled.
        if (isStarted) {
            stopIsland()
        }
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.logDebug("IslandService", "IslandService onStartCommand")
        // A null intent or a null action is treated as a start request.
        val action = when {
            intent == null -> "action_start_island"
            intent.action == null -> "action_start_island"
            else -> intent.action
        }
        // Any other action falls through and does nothing.
        when (action) {
            "action_start_island" -> startIsland()
            "action_stop_island" -> stopIsland()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun startIsland() {
        // Repeated start commands return here, so receivers, timer, window and observers are set
        // up once.
        if (isStarted) return
        isStarted = true
        registerReceivers()
        startTimer()
        createFloatWindow()
        registerObservers()
    }

    @Suppress("UNCHECKED_CAST")
    private fun registerObservers() {
        LiveEventBus.get("update_message_notify", Notification::class.java).observeForever(notificationObserver)
        LiveEventBus.get("update_music_notify", MediaControllerData::class.java).observeForever(musicObserver)
        // Pair::class.java gives a bus of Pair<*, *>, so the typed observer is cast to match; the
        // cast is unchecked because type arguments are erased.
        LiveEventBus.get("music_notify_remove", Pair::class.java).observeForever(removeObserver as Observer<Pair<*, *>>)
    }

    @Suppress("UNCHECKED_CAST")
    private fun unregisterObservers() {
        LiveEventBus.get("update_message_notify", Notification::class.java).removeObserver(notificationObserver)
        LiveEventBus.get("update_music_notify", MediaControllerData::class.java).removeObserver(musicObserver)
        LiveEventBus.get("music_notify_remove", Pair::class.java).removeObserver(removeObserver as Observer<Pair<*, *>>)
    }

    private fun stopIsland() {
        // The flag is cleared first, so the onDestroy that follows stopSelf skips a second
        // teardown.
        isStarted = false
        stopTimer()
        unregisterObservers()
        if (receiver != null) {
            unregisterReceiver(receiver)
            receiver = null
        }
        floatWindow?.release()
        floatWindow = null
        stopSelf()
    }

    private fun createFloatWindow() {
        floatWindow = IslandFloatWindow(this)
        floatWindow!!.register()
    }

    private fun startTimer() {
        // At most one timer exists at a time.
        if (timer != null) return
        timer = Timer()
        // First run is immediate (delay 0), then every 1000 ms on the Timer's own background
        // thread, not on the main thread.
        timer?.schedule(
            object : TimerTask() {
                override fun run() {
                    refreshPackageState(this@IslandService)
                }
            },
            0, 1000
        )
    }

    private fun stopTimer() {
        // A cancelled Timer cannot be rescheduled, so the field is nulled to let startTimer build
        // a new one.
        if (timer != null) {
            timer?.cancel()
            timer = null
        }
    }

    private fun checkCurrentPackage() {
        val context = DeviceUtils.getContext()
        val candidate: ComponentName? = UsageAccessHelper.getComponentName(context)
        // With no foreground component, isOnDesk stays as it was.
        if (candidate == null) return
        Logger.logDebug("IslandService", "currentPkg = ${candidate.packageName}")
        // The foreground app counts as the desktop when its package is one of the home launcher
        // packages.
        val onDesk = DeviceUtils.info.getHomeLauncherPackages(context).contains(candidate.packageName)
        // Only transitions are reported. Example: the last poll saw the launcher (isOnDesk true)
        // and this one sees another app, so onLeaveToHome fires once and isOnDesk becomes false;
        // later polls of that app return here.
        if (onDesk == isOnDesk) return
        if (onDesk) {
            IslandStateManager.getInstance().onBackToHome()
        } else {
            IslandStateManager.getInstance().onLeaveToHome()
        }
        isOnDesk = onDesk
    }

    private fun registerReceivers() {
        // Registers at most once; stopIsland unregisters the receiver and nulls the field.
        if (receiver == null) {
            val intentFilter = IntentFilter()
            intentFilter.addAction(Intent.ACTION_POWER_CONNECTED)
            intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF)
            intentFilter.addAction(Intent.ACTION_USER_PRESENT)
            val broadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    when (intent.action) {
                        Intent.ACTION_POWER_CONNECTED -> IslandStateManager.getInstance().onCharging()
                        Intent.ACTION_SCREEN_OFF -> dismissMusic(this@IslandService).also { }
                        Intent.ACTION_USER_PRESENT -> onUserPresent(this@IslandService).also { }
                        Intent.ACTION_CLOSE_SYSTEM_DIALOGS -> {
                            val reason = intent.getStringExtra("reason")
                            // Only the home and recent-apps gestures, identified by the "reason"
                            // extra, count as a possible return to the desktop.
                            if (reason == "homekey" || reason == "recentapps") {
                                // Waits 1000 ms, one poll period, then reports the desktop only if
                                // polling has not already done so; setting isOnDesk true stops the
                                // next poll that sees the launcher from reporting it again.
                                ThreadUtils.postDelayedAction(1000L) {
                                    if (!isOnDesk(this@IslandService)!!) {
                                        IslandStateManager.getInstance().onBackToHome()
                                        setOnDesk(this@IslandService, true)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            receiver = broadcastReceiver
            registerReceiver(broadcastReceiver, intentFilter)
        }
    }
}
