package com.cmcm.shortcut.permission

import android.content.Context
import androidx.core.content.pm.ShortcutManagerCompat

/**
 * Whether the launcher lets this app pin shortcuts: GRANTED when it takes pin requests, DENIED when it refuses
 * them (the user has to allow it in the app's settings).
 */
object ShortcutPermission {
    const val PERMISSION_GRANTED = 0
    const val PERMISSION_DENIED = -1

    fun check(context: Context): Int =
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) PERMISSION_GRANTED else PERMISSION_DENIED
}
