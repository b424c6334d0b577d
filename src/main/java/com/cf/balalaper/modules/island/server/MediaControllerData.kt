/*
 * Collects what the island shows for a media app (title, artist, playback state, package and tap
 * intent) and carries it between components as a Parcelable. updateFromNotification picks an
 * active media session through the notification listener component and reads its metadata. When
 * title or artist is still empty, it falls back to text pulled from the notification's own view.
 * copy duplicates every field, including the controller. The parcel form drops the
 * MediaController, so an instance rebuilt from a parcel always has a null controller.
 */
package com.cf.balalaper.modules.island.server

import android.app.Notification
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.graphics.Bitmap
import android.media.session.MediaController
import android.media.session.PlaybackState
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.cf.balalaper.modules.notification.MyNotificationListenerService
import com.cf.balalaper.utils.Logger

class MediaControllerData : Parcelable {
    /**
     * Not written to the parcel, so it is only set within this process.
     */
    var mediaController: MediaController? = null
        private set
    var albumArt: Bitmap? = null
    var artist: String? = null
        private set
    var title: String? = null
        private set
    /**
     * Holds a PlaybackState state constant such as STATE_PLAYING; it stays 0 until a controller is
     * read.
     */
    var playbackState = 0
        private set
    var contentIntent: PendingIntent? = null
        private set
    /**
     * Starts empty, is set only when a session is found, and is read back from a parcel as
     * written.
     */
    var pkgName: String? = ""
        private set

    private fun updateFromController(activeSession: MediaController) {
        // Metadata is fetched again for each field, and a missing key reads as null.
        if (activeSession.getMetadata() != null) {
            try {
                artist = activeSession.getMetadata()?.getString("android.media.metadata.ARTIST")
                title = activeSession.getMetadata()?.getString("android.media.metadata.TITLE")
                // The !! throws when the session has no playback state; the catch then leaves the
                // new title and artist in place and playbackState unchanged.
                playbackState = activeSession.playbackState?.state!!
                Logger.logVerbose("IslandService", "---------------------------------")
                Logger.logVerbose("IslandService", "| title: $title")
                Logger.logVerbose("IslandService", "| albumName: $artist")
                Logger.logVerbose("IslandService", "| state: $playbackState")
                Logger.logVerbose("IslandService", "---------------------------------")
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    fun updateFromNotification(context: Context, notification: Notification?, pkgName: String, notificationHelper: NotificationHelper) {
        if (notification == null) return
        if (notification.extras != null) {
            val mediaSessionManager = IslandStateManager.getInstance().getMediaSessionManager()
            val componentName = ComponentName(context, MyNotificationListenerService::class.java)
            // Listing sessions needs this app's notification listener to be enabled; otherwise the
            // platform throws a SecurityException.
            val activeSessions = mediaSessionManager!!.getActiveSessions(componentName)
            // A playing session wins, taking the first in list order. Otherwise the last paused
            // session is used. Example: sessions [paused A, paused B] with none playing select B.
            this.mediaController = activeSessions.firstOrNull { it.getPlaybackState()?.state == PlaybackState.STATE_PLAYING }
            if (this.mediaController == null) {
                this.mediaController = activeSessions.reversed().firstOrNull { it.getPlaybackState()?.state == PlaybackState.STATE_PAUSED }
            }
            val mediaController = this.mediaController
            // Without a session, title and artist keep their earlier values and pkgName is not
            // updated.
            if (mediaController != null) {
                updateFromController(mediaController)
                this.pkgName = pkgName
            }
        }

        // Set even when extras are null.
        this.contentIntent = notification.contentIntent
        // Either field being empty triggers the fallback, which replaces both when the view gives
        // enough text.
        if (TextUtils.isEmpty(this.title) || TextUtils.isEmpty(this.artist)) {
            val textBuild = notificationHelper.getViewText(notificationHelper.createNotificationView(notification))
            Logger.logError("IslandService", "textBuild = $textBuild")
            // Example: "Song;;Singer;" splits and drops empty pieces to [Song, Singer], giving
            // title Song and artist Singer. A single piece leaves both fields unchanged.
            val textSplit = textBuild.split(";")
            val textList: MutableList<String>? = mutableListOf()
            for (part in textSplit) {
                if (part.isNotEmpty()) {
                    textList?.add(part)
                }
            }
            if (textList!!.size >= 2) {
                this.title = textList[0]
                this.artist = textList[1]
            }
        }
    }

    override fun describeContents() = 0

    /**
     * Shallow copy: the Bitmap, PendingIntent and controller objects are shared between the two
     * instances.
     */
    fun copy(): MediaControllerData {
        val mediaControllerData = MediaControllerData()
        mediaControllerData.playbackState = playbackState
        mediaControllerData.title = title
        mediaControllerData.artist = artist
        mediaControllerData.albumArt = albumArt
        mediaControllerData.contentIntent = contentIntent
        mediaControllerData.pkgName = pkgName
        mediaControllerData.mediaController = mediaController
        return mediaControllerData
    }

    /**
     * Write order must match the parcel constructor's reads: albumArt, artist, title,
     * playbackState, contentIntent, pkgName.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(albumArt, flags)
        parcel.writeString(artist)
        parcel.writeString(title)
        parcel.writeInt(playbackState)
        parcel.writeParcelable(contentIntent, flags)
        parcel.writeString(pkgName)
    }

    /**
     * Parcel looks up this CREATOR by name to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<MediaControllerData> {
        fun from(parcel: Parcel): MediaControllerData {
            return MediaControllerData(parcel)
        }

        override fun createFromParcel(parcel: Parcel): MediaControllerData {
            return from(parcel)
        }

        override fun newArray(size: Int): Array<MediaControllerData?> {
            return arrayOfNulls(size)
        }
    }

    constructor() : super()

    /**
     * Reads in the same order writeToParcel writes; mediaController stays null.
     */
    constructor(parcel: Parcel) : this() {
        this.albumArt = parcel.readParcelable<Bitmap>(Bitmap::class.java.classLoader)
        this.artist = parcel.readString()
        this.title = parcel.readString()
        this.playbackState = parcel.readInt()
        this.contentIntent = parcel.readParcelable<PendingIntent>(PendingIntent::class.java.classLoader)
        this.pkgName = parcel.readString()
    }
}
