/*
 * Turns notification, music, charging and home-screen events into broadcasts that tell this app's
 * island window what to show. Each handler first checks its IslandConfig switch, then updates
 * shared state (isOnDesk, currentType, mediaData, lastMessageTime) and broadcasts an IslandType
 * with an optional payload. Message and charge events broadcast at once and also schedule a
 * broadcast 5 seconds later that returns the island to its resting state. Home and leave events
 * cancel that pending broadcast and broadcast their own state directly.
 */
package com.cf.balalaper.modules.island.server

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.media.session.MediaSessionManager
import com.cf.balalaper.modules.island.IslandConfig
import com.cf.balalaper.modules.island.IslandType
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.utils.ThreadUtils

class IslandStateManager {

    companion object {
        /**
         * Returns a single shared instance, created when the holder object is first accessed.
         */
        fun getInstance() = IslandStateHolder.instance
    }

    private object IslandStateHolder {
        val instance = IslandStateManager()
    }

    private var sessionManager: MediaSessionManager? = null

    private var lastMessageTime: Long = 0

    private var hideRunnable: Runnable? = null

    private var isOnDesk = false

    private var mediaData: MediaControllerData? = null

    private var currentType: IslandType = IslandType.DEFAULT


    private fun scheduleShow(type: IslandType, notification: Notification?, data: MediaControllerData?) {
        // Only the most recent scheduled runnable is kept here, so only that one can be cancelled
        // later.
        hideRunnable = Runnable {
            sendStateBroadcast(type, notification, data)
        }

        ThreadUtils.postDelayed(5000L, hideRunnable!!)
    }

    private fun sendStateBroadcast(type: IslandType, notification: Notification?, data: MediaControllerData?) {
        // 准备传递的数据
        Intent().apply {
            // The receiver gets the enum ordinal, so reordering IslandType changes what each
            // number means.
            putExtra("type", type.ordinal)
            // Sends the notification if one is given, otherwise the media data; when both are null
            // the extra holds null.
            putExtra("status_bar_date", notification ?: data)
            putExtra("is_on_desk", isOnDesk)
            action = "action_cfwallpaper_island_state_broadcast"
            // Only this app's own receiver (IslandFloatWindow) gets the notification contents.
            setPackage(DeviceUtils.getContext().packageName)
        }.let {
            DeviceUtils.getContext().sendBroadcast(it)
        }
    }

    private fun updateIslandState() {
        // The resting type is chosen when the broadcast is scheduled, not when it fires. On the
        // desk it is MUSIC if music is current, otherwise DEFAULT. Off the desk it is MUSIC only
        // on the edit page with music current, otherwise HIDE.
        val targetType = when {
            isOnDesk -> {
                if (currentType == IslandType.MUSIC) {
                    IslandType.MUSIC
                } else {
                    IslandType.DEFAULT
                }
            }

            else -> when {
                IslandConfig.isLandEditPage() && currentType == IslandType.MUSIC -> {
                    IslandType.MUSIC
                }

                else -> IslandType.HIDE
            }
        }
        scheduleShow(targetType, null, mediaData)
    }

    private fun startIslandService() {
        val context = DeviceUtils.getContext()
        Intent(context, IslandService::class.java).apply {
            action = "action_start_island"
        }.also {
            // Only asks IslandService to start; this method does not check whether it is already
            // running.
            context.startService(it)
        }
    }

    fun start() {
        if (!IslandConfig.getSwitchAll()) return
        startIslandService()
    }

    fun onNotification(notification: Notification) {
        if (!IslandConfig.getSwitchNotify()) return
        Logger.logError("IslandService", "onShowMsgIsland")
        val currentTimeMillis = System.currentTimeMillis()
        val elapsed = currentTimeMillis - lastMessageTime
        lastMessageTime = currentTimeMillis
        // Example: messages at 0 ms and 3000 ms give elapsed 3000, so the first restore is
        // cancelled and the new one fires at 8000 ms. The first message compares against 0, so
        // nothing is cancelled.
        if (elapsed < 5000) {
            hideRunnable?.let {
                ThreadUtils.removeCallback(it)
            }
        }
        // The restore is scheduled before the message broadcast, so the message stays visible for
        // 5 seconds.
        updateIslandState()
        sendStateBroadcast(IslandType.MESSAGE, notification, null)
    }

    fun onMusicChanged(mediaControllerData: MediaControllerData) {
        if (!IslandConfig.getSwitchMusic()) return
        currentType = IslandType.MUSIC
        mediaData = mediaControllerData
        // Off the desk the data is only stored; onBackToHome and updateIslandState show it later.
        if (!isOnDesk) {
            return
        }
        Logger.logError("IslandService", "onShowMusicIsland")
        sendStateBroadcast(IslandType.MUSIC, null, mediaControllerData)
    }

    fun stopIsland() {
        val context = DeviceUtils.getContext()
        Intent(context, IslandService::class.java).apply {
            action = "action_stop_island"
        }.also {
            context.startService(it)
        }
    }

    fun getMediaSessionManager(): MediaSessionManager? {
        if (sessionManager == null) {
            // The system service is looked up once and cached for later calls.
            sessionManager = DeviceUtils.getContext().getSystemService(Context.MEDIA_SESSION_SERVICE) as MediaSessionManager
        }
        return sessionManager
    }

    fun onCharging() {
        if (!IslandConfig.getSwitchCharge()) return
        updateIslandState()
        sendStateBroadcast(IslandType.CHARGE, null, null)
    }

    // 回到桌面
    fun onBackToHome() {
        Logger.logError("IslandService", "onBackToHome")
        isOnDesk = true
        // Cancels the pending restore so it cannot overwrite the desk state shown below.
        hideRunnable?.let { ThreadUtils.removeCallback(it) }
        if (currentType == IslandType.MUSIC) {
            sendStateBroadcast(IslandType.MUSIC, null, mediaData)
        } else {
            sendStateBroadcast(IslandType.DEFAULT, null, null)
        }
    }

    // 离开桌面
    fun onLeaveToHome() {
        Logger.logError("IslandService", "onLeaveToHome")
        isOnDesk = false
        hideRunnable?.let { ThreadUtils.removeCallback(it) }
        sendStateBroadcast(IslandType.HIDE, null, null)
    }

    fun dismissMusicIsland() {
        if (!IslandConfig.getSwitchMusic()) return
        // The type is reset even off the desk, so a later return home shows DEFAULT instead of the
        // old music.
        currentType = IslandType.DEFAULT
        if (!isOnDesk) return
        Logger.logError("IslandService", "dismissMusicIsland")
        sendStateBroadcast(IslandType.DEFAULT, null, null)
    }

}
