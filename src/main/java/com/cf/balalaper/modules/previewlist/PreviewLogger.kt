package com.cf.balalaper.modules.previewlist

import android.util.Log
import com.cmcm.cfplayerengine.PlayerConfig

/** Debug log of the preview player, written only when the player engine is in debug mode. */
object PreviewLogger {
    @JvmStatic
    fun logDebug(logMsg: String) {
        if (PlayerConfig.DEBUG) {
            Log.i("WallpaperPlayer", logMsg)
        }
    }
}
