package com.cmcm.shortcut.core

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.graphics.drawable.IconCompat

/** The icon is the image file at [icon]; a file that can't be read leaves the shortcut without an icon. */
fun ShortcutInfoCompat.Builder.setIcon(icon: String, context: Context): ShortcutInfoCompat.Builder {
    val bitmap = BitmapFactory.decodeFile(icon) ?: return this
    return setIcon(IconCompat.createWithBitmap(bitmap))
}

fun ShortcutInfoCompat.Builder.setIntent(intent: Intent, action: String): ShortcutInfoCompat.Builder =
    setIntent(intent.setAction(action))
