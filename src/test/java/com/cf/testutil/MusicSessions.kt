package com.cf.testutil

import android.content.Context
import android.media.MediaMetadata
import android.media.session.ISessionController
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.os.Process
import android.view.KeyEvent
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/**
 * A music app's active media session in [state], playing [title] by [artist], as the media session service hands it to a
 * controller: the codes of the media keys sent to it are added to [keys].
 */
fun musicSession(context: Context, state: Int, title: String, artist: String, keys: MutableList<Int>): MediaController {
    val session = Proxy.newProxyInstance(ISessionController::class.java.classLoader, arrayOf(ISessionController::class.java)) { p, m, args ->
        when (m.name) {
            "sendMediaButton" -> keys.add((args[1] as KeyEvent).keyCode)
            "hashCode" -> System.identityHashCode(p)
            "equals" -> p === args[0]
            else -> null
        }
    } as ISessionController
    val controller = MediaController(context, MediaSession.Token(Process.myUid(), session))
    shadowOf(controller).setPlaybackState(PlaybackState.Builder().setState(state, 0, 1f).build())
    shadowOf(controller).setMetadata(MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, title)
        .putString(MediaMetadata.METADATA_KEY_ARTIST, artist).build())
    shadowOf(context.getSystemService(MediaSessionManager::class.java)).addController(controller)
    return controller
}
