package com.cmcm.shortcut.core

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import com.cmcm.shortcut.permission.ShortcutPermission
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Puts shortcuts on the launcher. A shortcut already pinned is updated in place. Otherwise the launcher is asked to
 * pin it; when the launcher confirms, the listeners get onCreated. The legacy install broadcast is the fallback
 * for launchers that take no pin requests.
 */
class ShortcutManager private constructor() {
    interface Listener {
        fun onCreated(id: String, label: String)
    }

    private val listeners = CopyOnWriteArraySet<Listener>()
    private var receiverRegistered = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val id = intent.getStringExtra(EXTRA_ID) ?: return
            val label = intent.getStringExtra(EXTRA_LABEL) ?: ""
            listeners.forEach { it.onCreated(id, label) }
        }
    }

    private val pinRequest = TaskExecutor { context, shortcut ->
        ShortcutManagerCompat.isRequestPinShortcutSupported(context) &&
            ShortcutManagerCompat.requestPinShortcut(context, shortcut, confirmation(context, shortcut).intentSender)
    }

    private val installBroadcast = TaskExecutor { context, shortcut ->
        val intent = ShortcutManagerCompat.createShortcutResultIntent(context, shortcut)
            .setAction(ACTION_INSTALL_SHORTCUT)
        context.sendBroadcast(intent)
        true
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    /**
     * [iconMode] is the caller's shortcut permission state (ShortcutPermission); with the permission denied the
     * launcher would drop the request, so the shortcut is reported as not created.
     */
    fun create(context: Context, shortcut: ShortcutInfoCompat, callback: FallbackListener, iconMode: Int) {
        val label = shortcut.shortLabel.toString()
        if (iconMode == ShortcutPermission.PERMISSION_DENIED) {
            callback.onCreated(false, label)
            return
        }
        val pinned = ShortcutManagerCompat.getShortcuts(context, ShortcutManagerCompat.FLAG_MATCH_PINNED)
        if (pinned.any { it.id == shortcut.id }) {
            callback.onCreated(ShortcutManagerCompat.updateShortcuts(context, listOf(shortcut)), label)
            return
        }
        registerReceiver(context)
        listOf(pinRequest, installBroadcast).forEachIndexed { position, executor ->
            val success = executor.execute(context, shortcut)
            callback.onExecutor(success, position, executor)
            if (success) {
                // the launcher confirms a pin request itself; the broadcast gets no answer
                if (executor === installBroadcast) callback.onCreated(true, label)
                return
            }
        }
        callback.onCreated(false, label)
    }

    private fun confirmation(context: Context, shortcut: ShortcutInfoCompat): PendingIntent {
        val intent = Intent(ACTION_PINNED).setPackage(context.packageName)
            .putExtra(EXTRA_ID, shortcut.id)
            .putExtra(EXTRA_LABEL, shortcut.shortLabel.toString())
        return PendingIntent.getBroadcast(context, shortcut.id.hashCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    @Synchronized
    private fun registerReceiver(context: Context) {
        if (receiverRegistered) return
        ContextCompat.registerReceiver(context.applicationContext, receiver, IntentFilter(ACTION_PINNED),
            ContextCompat.RECEIVER_NOT_EXPORTED)
        receiverRegistered = true
    }

    companion object {
        private const val ACTION_PINNED = "com.cmcm.shortcut.action.PINNED"
        private const val ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT"
        private const val EXTRA_ID = "id"
        private const val EXTRA_LABEL = "label"
        private val instance by lazy { ShortcutManager() }

        fun with(): ShortcutManager = instance
    }
}
