package com.cmcm.shortcut.core

/**
 * Results that ShortcutManager reports itself, without a launcher confirmation: each executor tried (by
 * position), and the end result when no confirmation will come (shortcut updated in place, created by broadcast,
 * or not created).
 */
abstract class FallbackListener {
    open fun onExecutor(success: Boolean, position: Int, executor: TaskExecutor) {}

    abstract fun onCreated(success: Boolean, label: String)
}
