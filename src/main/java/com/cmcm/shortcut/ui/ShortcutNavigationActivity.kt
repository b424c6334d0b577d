package com.cmcm.shortcut.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.util.Log

/**
 * Target of the launcher shortcuts that ShortcutCreator makes: opens the app named by the "pkg_name" and
 * "class_name" extras and closes at once.
 */
class ShortcutNavigationActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pkgName = intent.getStringExtra("pkg_name")
        val className = intent.getStringExtra("class_name")
        if (pkgName != null && className != null) {
            try {
                startActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setComponent(ComponentName(pkgName, className))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED))
            } catch (e: Exception) {
                Log.e("Shortcut", "open $pkgName/$className fail e=${e.message}")
            }
        }
        finish()
    }
}
