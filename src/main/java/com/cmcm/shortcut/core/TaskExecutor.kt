package com.cmcm.shortcut.core

import android.content.Context
import androidx.core.content.pm.ShortcutInfoCompat

/** One way of putting a shortcut on the launcher; true when the launcher took the request. */
fun interface TaskExecutor {
    fun execute(context: Context, shortcut: ShortcutInfoCompat): Boolean
}
