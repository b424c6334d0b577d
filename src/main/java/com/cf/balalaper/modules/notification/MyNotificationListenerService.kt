/*
 * Watches posted and removed notifications, sorts them by package into music or messaging traffic,
 * and publishes the results on EventBus. Music notifications fill one MediaControllerData, which
 * is posted as "update_music_notify" and then copied into lastMusicInfo. That copy is the
 * reference for duplicate filtering and supplies the MediaController for the playback commands
 * that arrive through onStartCommand. Messaging notifications are forwarded unchanged. When the
 * tracked music package's notification is removed, active sessions are checked after one second
 * before "music_notify_remove" is posted.
 */
package com.cf.balalaper.modules.notification

import android.app.Notification
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.media.session.MediaController
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.os.Handler
import android.os.Looper
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.view.KeyEvent
import com.cf.balalaper.common.events.EventBus
import com.cf.balalaper.modules.island.server.IslandStateManager
import com.cf.balalaper.modules.island.server.MediaControllerData
import com.cf.balalaper.modules.island.server.NotificationHelper
import com.cf.balalaper.utils.Logger
import com.cf.kscube.ks_cube_plugin.CubeConfigWrapper
import kotlin.LazyThreadSafetyMode
import org.json.JSONArray

open class MyNotificationListenerService : NotificationListenerService() {

    companion object {
        private val defaultMusicPkgs = "[\n" +
        "\t\"com.tencent.qqmusic\",\n" +
        "\t\"com.netease.cloudmusic\",\n" +
        "\t\"com.kugou.android\",\n" +
        "\t\"com.huawei.mediacontroller\"\n" +
        "]"

        private val defaultSmsPkgs = "[\n" +
            "\t\"com.tencent.mm\",\n" +
            "\t\"com.tencent.mobileqq\"\n" +
            "]"

        /**
         * Parses the configured JSON array on every call and compares each entry with pkgName. An
         * empty array gives false, and a malformed config string makes the JSONArray constructor
         * throw to the caller.
         */
        fun isMusicPackage(pkgName: String): Boolean {
            val pkgs = CubeConfigWrapper.getCloudValue(
                "SECTION_ISLAND",
                "KEY_MUSIC_PKGS",
                defaultMusicPkgs
            )

            val jsonArray = JSONArray(pkgs)

            //遍历JSONArray
            val arrayLength = jsonArray.length()
            if (arrayLength > 0) {
                for (i in 0 until arrayLength) {
                    if (jsonArray[i] == pkgName) {
                        return true
                    }
                }
            }

            return false
        }

        /**
         * Same lookup as isMusicPackage, against KEY_SMS_PKGS with the messaging defaults as
         * fallback.
         */
        fun isSmsPackage(pkgName: String): Boolean {
            val pkgs = CubeConfigWrapper.getCloudValue(
                "SECTION_ISLAND",
                "KEY_SMS_PKGS",
                defaultSmsPkgs
            )

            val jsonArray = JSONArray(pkgs)

            //遍历JSONArray
            val arrayLength = jsonArray.length()
            if (arrayLength > 0) {
                for (i in 0 until arrayLength) {
                    if (jsonArray[i] == pkgName) {
                        return true
                    }
                }
            }

            return false
        }
    }

    /**
     * Main-looper handler for both delayed tasks. updateMusicInfo clears every pending callback on
     * it, and that includes a pending removal check.
     */
    private val handlerLazy: Handler by lazy(LazyThreadSafetyMode.NONE) { Handler(Looper.getMainLooper()) }

    /**
     * musicInfo is the live object changed by each notification. lastMusicInfo is taken when data
     * was last published, so comparisons against it see the earlier state.
     */
    private var musicInfo: MediaControllerData? = null
    private var lastMusicInfo: MediaControllerData? = null

    /**
     * Expects musicInfo to be set already, and only playing or paused states go further. A new
     * package is published at once. The same package is debounced: each notification cancels
     * pending work and schedules the check one second later, so a burst publishes at most once,
     * with the last notification.
     */
    private fun updateMusicInfo(notification: Notification, pkgName: String) {
        val notificationHelper = NotificationHelper()
        musicInfo?.updateFromNotification(
            this,
            notification,
            pkgName,
            notificationHelper,
        )

        val playbackState = musicInfo!!.playbackState
        if (playbackState == PlaybackState.STATE_PLAYING || playbackState == PlaybackState.STATE_PAUSED) {
            var curBitmap: Bitmap? = null
            // Also true while lastMusicInfo is null, so the first music notification is published
            // without delay.
            if (pkgName != lastMusicInfo?.pkgName) {
                curBitmap = notificationHelper.extractLargeBitmap(notification, pkgName)
                updateBitmap(curBitmap)
            } else {
                mainHandler.removeCallbacksAndMessages(null)
                mainHandler.postDelayed({
                    curBitmap = notificationHelper.extractLargeBitmap(notification, pkgName)
                    var lastWidth = 0
                    var lastHeight = 0
                    var curWidth = 0
                    var curHeight = 0
                    // Sizes default to 0, so with no earlier art the shrink test never skips. A
                    // missing current bitmap counts as 0x0 and is skipped for the same title
                    // whenever earlier art exists.
                    lastMusicInfo?.albumArt?.let {
                        lastWidth = it.width
                        lastHeight = it.height
                    }
                    curBitmap?.let {
                        curWidth = it.width
                        curHeight = it.height
                        Logger.logDebugToFile("IslandService", "lastBitmap w*h=$lastWidth*$lastHeight" +
                                "   curBitmap w*h=${it.width}*${it.height} ")
                    }

                    // 同一首歌宽和高都小于上一帧的图片，则忽略，这里有个补偿时间，如果补偿时间内宽高都小于上一帧的图片，
                    // 则不更新
                    if (curWidth < lastWidth && curHeight < lastHeight && lastMusicInfo?.title == musicInfo?.title) {
                        // Only the same title is skipped, and both sides have to shrink. For example,
                        // with a 512x512 previous image, 96x96 is skipped but 96x600 still goes through.
                        return@postDelayed
                    }
                    // 同一首歌并且playState相同，则忽略
                    if (lastMusicInfo?.title == musicInfo?.title
                        && lastMusicInfo?.playbackState == musicInfo!!.playbackState) {
                        return@postDelayed
                    }
                    // Reached when the title changed or the state differs from the last published
                    // one, for example paused to playing within the same title.
                    updateBitmap(curBitmap)
                }, 1000)
            }

        } else {
            Logger.logDebugToFile("IslandService", "当前不是播放也不是暂停状态")
            return
        }
    }

    /**
     * Publishes the live musicInfo, then keeps copy() of it as lastMusicInfo for later comparisons
     * and media controls.
     */
    private fun updateBitmap(curBitmap: Bitmap?) {
        musicInfo!!.albumArt = curBitmap
        EventBus.post("update_music_notify", musicInfo)
        Logger.logDebugToFile("IslandService", "music info update title=${musicInfo?.title}")

        lastMusicInfo = musicInfo?.copy()
    }

    private val mainHandler: Handler
        get() = handlerLazy

    /**
     * Sends ACTION_DOWN and then ACTION_UP for one key code, forming a single press. Any failure
     * is only printed.
     */
    private fun playNext() {
        lastMusicInfo?.mediaController?.let {
            try {
                val keyCodeNext = KeyEvent.KEYCODE_MEDIA_NEXT
                val keyEventDown =
                    KeyEvent(KeyEvent.ACTION_DOWN, keyCodeNext)
                val keyEventUp = KeyEvent(KeyEvent.ACTION_UP, keyCodeNext)
                it.dispatchMediaButtonEvent(keyEventDown)
                it.dispatchMediaButtonEvent(keyEventUp)
            } catch (th: Throwable) {
                th.printStackTrace()
            }
        }
    }

    private fun playPrevious() {
        lastMusicInfo?.mediaController?.let {
            try {
                val keyCodePrevious = KeyEvent.KEYCODE_MEDIA_PREVIOUS
                val keyEventDown =
                    KeyEvent(KeyEvent.ACTION_DOWN, keyCodePrevious)
                val keyEventUp = KeyEvent(KeyEvent.ACTION_UP, keyCodePrevious)
                it.dispatchMediaButtonEvent(keyEventDown)
                it.dispatchMediaButtonEvent(keyEventUp)
            } catch (th: Throwable) {
                th.printStackTrace()
            }
        }
    }

    /**
     * Sends the explicit PLAY key when the controller reports paused, and the toggling PLAY_PAUSE
     * key otherwise, including when it reports no state.
     */
    private fun playOrPause() {
        lastMusicInfo?.mediaController?.let {
            var keyCodePlayOrPause = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
            if (it.playbackState?.state == PlaybackState.STATE_PAUSED) {
                keyCodePlayOrPause = KeyEvent.KEYCODE_MEDIA_PLAY
            }
            try {
                val keyEventDown =
                    KeyEvent(KeyEvent.ACTION_DOWN, keyCodePlayOrPause)
                val keyEventUp = KeyEvent(KeyEvent.ACTION_UP, keyCodePlayOrPause)
                it.dispatchMediaButtonEvent(keyEventDown)
                it.dispatchMediaButtonEvent(keyEventUp)
            } catch (th: Throwable) {
                th.printStackTrace()
            }
        }
    }

    private fun openMusicMenu() {
        musicInfo?.contentIntent?.send()
    }

    /**
     * Maps the four known action strings to media commands and ignores unknown or missing actions.
     * START_STICKY asks the system to recreate the service after it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val action = intent?.action
        Logger.logDebugToFile("IslandService", "onStartCommand action =$action")
        action?.let {
            when (action) {
                "play_or_pause_music" -> {
                    playOrPause()
                }

                "play_next_music" -> {
                    playNext()
                }

                "play_prev_music" -> {
                    playPrevious()
                }

                "music_menu" -> {
                    openMusicMenu()
                }
            }
        }
        return START_STICKY
    }

    override fun onNotificationPosted(sbn: StatusBarNotification?) {
        super.onNotificationPosted(sbn)
        val notification = sbn?.notification
        val pkgName = sbn?.packageName
        Logger.logDebugToFile("IslandService", "onNotificationPosted pkg = $pkgName")
        if (isMusicPackage(pkgName!!)) {
            // Created on the first music notification and reused after that, which updateMusicInfo
            // relies on.
            if (musicInfo == null) {
                musicInfo = MediaControllerData()
            }
            notification?.let {
                updateMusicInfo(it, pkgName)
            }
        } else if (isSmsPackage(pkgName)) {
            EventBus.post("update_message_notify", notification)
        }
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification?) {
        super.onNotificationRemoved(sbn)
        val pkgName = sbn?.packageName ?: ""
        val lastPkg = lastMusicInfo?.pkgName
        Logger.logDebugToFile("IslandService", "onNotificationRemoved pkg = $pkgName lastPkg=$lastPkg")
        if (isMusicPackage(pkgName)) {
            // Removals from other music packages are ignored. A playing or paused update from this
            // package within the next second cancels the pending check.
            if (pkgName == lastPkg) {
                // 延迟1s后再确认是否还有正在播放的会话
                mainHandler.postDelayed({
                    val hasActivePlayingSession: Boolean = hasActivePlayingSession()
                    if (!hasActivePlayingSession) {
                        EventBus.post("music_notify_remove", Pair(pkgName, lastPkg))
                        lastMusicInfo = null
                    }
                }, 1000)
            }
        }
    }

    /**
     * Queries the sessions visible to this listener component and returns true on the first one in
     * STATE_PLAYING. Paused or stateless sessions count as not playing, and an empty list gives
     * false.
     */
    private fun hasActivePlayingSession(): Boolean {
        var hasActivePlayingSession = false

        val mediaSessionService: MediaSessionManager = IslandStateManager.getInstance().getMediaSessionManager()!!
        val componentName = ComponentName(this, MyNotificationListenerService::class.java)
        val activeSessions: List<MediaController> =
            mediaSessionService.getActiveSessions(componentName)
        if (activeSessions.isEmpty()) {
            return false
        }
        for (mediaController in activeSessions) {
            val playbackState = mediaController.playbackState
            val state = playbackState?.state ?: PlaybackState.STATE_NONE
            if (state == PlaybackState.STATE_PLAYING) {
                hasActivePlayingSession = true
                break
            }
        }

        return hasActivePlayingSession
    }
}
