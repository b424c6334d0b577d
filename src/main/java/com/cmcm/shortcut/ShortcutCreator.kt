/*
 * Builds launcher shortcuts that open ShortcutNavigationActivity, carrying the target app's label,
 * package, class and a prefixed uid as extras. It creates either one shortcut or a batch, one
 * entry at a time. In batch mode, each completion reported through the ShortcutManager listener or
 * the fallback listener advances index and requests the next entry, so only one request is pending
 * at once. Context, list, index, mode and callback are mutable fields, so a second show call on
 * the same instance replaces them mid-run.
 */
package com.cmcm.shortcut

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.core.content.pm.ShortcutInfoCompat
import com.cmcm.shortcut.core.FallbackListener
import com.cmcm.shortcut.core.ShortcutManager
import com.cmcm.shortcut.core.TaskExecutor
import com.cmcm.shortcut.core.setIcon
import com.cmcm.shortcut.core.setIntent
import com.cmcm.shortcut.ui.ShortcutNavigationActivity

class ShortcutCreator {
    private lateinit var context: Context
    private var appInfoList: List<Map<String, Any>>? = null
    private var index = 0
    private var isBatch: Boolean = false
    /**
     * Receives (isBatch, reportedByPrimaryListener, label); the second argument is true from
     * listener and false from fallbackListener.
     */
    private lateinit var successCallback: (Boolean, Boolean, String) -> Unit
    private var iconMode = 2
    private val uidPrefix = "cm_wallpaper_"
    /**
     * Lazy so that every addListener call registers this same instance.
     */
    private val listener: ShortcutManager.Listener by lazy {
        object : ShortcutManager.Listener {
            override fun onCreated(id: String, label: String) {
                successCallback(isBatch, true, label)
                if (isBatch) {
                    loadNext()
                }
            }
        }
    }

    private val fallbackListener: FallbackListener by lazy {
        object : FallbackListener() {
            override fun onExecutor(success: Boolean, position: Int, executor: TaskExecutor) {
            }

            override fun onCreated(success: Boolean, label: String) {
                successCallback(isBatch, false, label)
                if (isBatch) {
                    loadNext()
                }
            }
        }
    }

    private fun showShortcut(appInfo: Map<String, Any>) {
        val i = Intent(context, ShortcutNavigationActivity::class.java)
        val label = appInfo["label"] as String
        // Prefixing keeps these ids apart from other shortcut ids, and the same app always gets
        // the same id; for example, uid "10123" becomes "cm_wallpaper_10123".
        val uid = "$uidPrefix${appInfo["uid"] as String}"
        val pkgName = appInfo["pkg_name"] as String
        val className = appInfo["class_name"] as String
        val icon = appInfo["icon"] as String
        i.putExtra("label", label)
        i.putExtra("uid", uid)
        i.putExtra("pkg_name", pkgName)
        i.putExtra("class_name", className)
        // On OPPO and vivo devices the builder omits setActivity. On other devices the shortcut is
        // bound to ShortcutNavigationActivity.
        val shortcut = if (AppInfoProvider.isOppo() || AppInfoProvider.isVivo()) {
            ShortcutInfoCompat.Builder(context, uid)
                .setShortLabel(label)
                .let {
                    it.setIcon(icon, context)
                }.let {
                    it.setIntent(i, Intent.ACTION_MAIN)
                }.build()
        } else {
            ShortcutInfoCompat.Builder(context, uid)
                .setActivity(ComponentName(context, ShortcutNavigationActivity::class.java))
                .setShortLabel(label)
                .let {
                    it.setIcon(icon, context)
                }.let {
                    it.setIntent(i, Intent.ACTION_MAIN)
                }.build()
        }
        ShortcutManager.with().create(context, shortcut, callback = fallbackListener, iconMode = iconMode)
    }

    /**
     * Takes the entry at index and advances before creating it, so a callback arriving during
     * showShortcut already sees the next position. Once index passes the end, nothing happens,
     * which ends the batch. For a list of three, calls at index 0, 1 and 2 create shortcuts, and
     * the fourth call stops.
     */
    private fun loadNext() {
        appInfoList?.let {
            if (index < it.size) {
                val next = it[index]
                index++
                showShortcut(next)
            }
        }
    }

    fun showBatch(
        ctx: Context,
        appInfoList: List<Map<String, Any>>,
        iconMode: Int,
        successCallback: (Boolean, Boolean, String) -> Unit
    ) {
        this.context = ctx
        this.iconMode = iconMode
        this.successCallback = successCallback
        isBatch = true
        index = 0
        this.appInfoList = appInfoList
        // The first shortcut is requested before listener is registered, so a completion the
        // manager reports before that registration is seen only through fallbackListener.
        loadNext()
        ShortcutManager.with().addListener(listener)
    }

    fun showSingle(
        ctx: Context,
        appInfo: Map<String, Any>,
        iconMode: Int,
        successCallback: (Boolean, Boolean, String) -> Unit
    ) {
        this.context = ctx
        this.iconMode = iconMode
        // With isBatch false, neither listener calls loadNext, so exactly one shortcut is
        // requested.
        isBatch = false
        this.successCallback = successCallback
        showShortcut(appInfo)
        ShortcutManager.with().addListener(listener)
    }
}
