/*
 * Persists skin wallpaper state in PrefsStore: two JSON-encoded SkinWallpaperCfg records under the
 * wx and qq keys, each with its own on/off flag, plus three plain boolean flags. Reads fall back
 * to a default SkinWallpaperCfg when nothing is stored or parsing gives null. The alpha setters
 * read, change and write back the whole record. It also reads a remote config to decide whether
 * local skins apply to the current channel, opens Flutter pages, and gates an action behind a
 * one-time permission dialog.
 */
package com.cf.balalaper.modules.transparentwallpaper.launch

import android.content.Context
import com.cf.balalaper.boost.FlutterPageRouter
import com.cf.balalaper.common.prefs.PrefsStore
import com.cf.balalaper.common.report.InfocReporter
import com.cf.balalaper.common.rpc.proxies.CubeManagerProxy
import com.cf.balalaper.common.rpc.proxies.SkinProxy
import com.cf.balalaper.modules.dlgcontainer.FlutterDialogs
import com.cf.balalaper.modules.transparentwallpaper.bean.ChannelConfig
import com.cf.balalaper.modules.widget.WidgetSuitCourseActivity
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.utils.Logger
import com.google.gson.reflect.TypeToken

object SkinWallpaperSettings {
    private const val SP_KEY_SKIN_WALLPAPER_WX = "skin_wallpaper_wx"
    private const val SP_KEY_SKIN_WALLPAPER_QQ = "skin_wallpaper_qq"
    private const val SP_KEY_SOUND_ON = "skin_sound_on"
    private const val SP_KEY_PKG_INFO_ON = "key_pkg_info_on"
    private const val SP_KEY_SPEED_MODE = "skin_speed_mode"

    /**
     * An empty stored string counts as absent, so the caller substitutes a default config rather
     * than parsing it.
     */
    private fun readCfg(key: String): SkinWallpaperCfg? {
        return PrefsStore.getString(key, "").takeIf { it.isNotEmpty() }
            ?.let { JsonUtils.parseClass(it, SkinWallpaperCfg::class.java) }
    }

    private fun writeCfg(key: String, value: SkinWallpaperCfg) {
        // If serialization gives null, nothing is written and the previously stored value stays.
        toJson(value)?.let { PrefsStore.putString(key, it) }
    }

    private fun putSwitch(key: String, on: Boolean) {
        // The switch is stored beside the JSON record under the same key plus "_switch", e.g.
        // skin_wallpaper_wx_switch, so toggling it never rewrites the config.
        PrefsStore.putBoolean("${key}_switch", on)
    }

    private fun getSwitch(key: String): Boolean {
        return PrefsStore.getBoolean("${key}_switch", false)
    }

    private fun toJson(cfg: SkinWallpaperCfg): String? {
        return JsonUtils.toJson(cfg)
    }

    /**
     * Falls back to an empty channel list with maxSize 40 when the proxy returns null. Returns
     * whether the current channel is allowed, paired with maxSize. A non-empty list that lacks the
     * current channel yields false.
     */
    suspend fun getLocalSkinCouldCfg(): Pair<Boolean, Int> {
        val type = object : TypeToken<ChannelConfig>() {}.type
        val data = CubeManagerProxy.getValue<ChannelConfig>(
            type, "section_vip_local_skin", "key_vip_local_skin", """{"channelId":[],"maxSize":40}"""
        ) as ChannelConfig? ?: ChannelConfig(emptyList(), 40)
        val channelId = InfocReporter.getChannelId()
        // An empty channel list means every channel is allowed
        val isSupport = data.channelIds.isNullOrEmpty() || data.channelIds.contains(channelId)
        return Pair(isSupport, data.maxSize)
    }

    fun isSupported(): Boolean {
        return true
    }

    /**
     * A missing record or a null parse result gives a fresh default config with alpha 0.4 and no
     * wallpaper.
     */
    fun getWxCfg() = readCfg(SP_KEY_SKIN_WALLPAPER_WX) ?: SkinWallpaperCfg()

    fun saveWxCfg(skinCfg: SkinWallpaperCfg) = writeCfg(SP_KEY_SKIN_WALLPAPER_WX, skinCfg)

    fun setWxAlpha(alpha: Float) {
        // Reads the current record or the default and rewrites it whole with only alpha changed.
        // Setting alpha before any config exists therefore stores a default record carrying that
        // alpha.
        val newCfg = getWxCfg()?.apply {
            this.alpha = alpha
        } ?: return
        saveWxCfg(newCfg)
    }

    fun setWxSwitch(on: Boolean) = putSwitch(SP_KEY_SKIN_WALLPAPER_WX, on)

    fun isWxSwitchOn(): Boolean {
        // Defaults to false until set, and logs each read.
        return getSwitch(SP_KEY_SKIN_WALLPAPER_WX).also { on ->
            Logger.logDebug("FloatWindowMgr", "wx skin switch=$on")
        }
    }

    fun getQqCfg() = readCfg(SP_KEY_SKIN_WALLPAPER_QQ) ?: SkinWallpaperCfg()

    fun saveQqCfg(skinCfg: SkinWallpaperCfg) = writeCfg(SP_KEY_SKIN_WALLPAPER_QQ, skinCfg)

    /**
     * Same read-modify-write as setWxAlpha, applied to the qq key.
     */
    fun setQqAlpha(alpha: Float) {
        val newCfg = getQqCfg()?.apply {
            this.alpha = alpha
        } ?: return
        saveQqCfg(newCfg)
    }

    fun setQqSwitch(on: Boolean) = putSwitch(SP_KEY_SKIN_WALLPAPER_QQ, on)

    fun isQqSwitchOn(): Boolean {
        return getSwitch(SP_KEY_SKIN_WALLPAPER_QQ).also { on ->
            Logger.logDebug("FloatWindowMgr", "qq skin switch=$on")
        }
    }

    /**
     * The sound, package-info and speed-mode flags all default to false until first written.
     */
    fun setSoundOn(on: Boolean) = PrefsStore.putBoolean(SP_KEY_SOUND_ON, on)

    fun isSoundOn() = PrefsStore.getBoolean(SP_KEY_SOUND_ON, false)

    fun setPkgInfoOn(on: Boolean) = PrefsStore.putBoolean(SP_KEY_PKG_INFO_ON, on)

    fun isPkgInfoOn() = PrefsStore.getBoolean(SP_KEY_PKG_INFO_ON, false)

    fun setSpeedMode(on: Boolean) = PrefsStore.putBoolean(SP_KEY_SPEED_MODE, on)

    fun isSpeedMode() = PrefsStore.getBoolean(SP_KEY_SPEED_MODE, false)

    fun reportPageFrom(from: Int) {
        // Opens the Flutter skin page, passing from as its "from" argument.
        FlutterPageRouter.openFlutterPage("flutter_skin_page", hashMapOf("from" to from))
    }

    fun openSkinGuide(context: Context, from: Int = 0) {
        // Opens WidgetSuitCourseActivity with the skin guide video URL.
        WidgetSuitCourseActivity.startActivity(
            context,
            "https://mobile-wallpaper-cdn.example/mobile/res/app_skin_guide.mp4",
        )
    }

    fun requestSkinPermission(toNext: () -> Unit) {
        // Once the flag is set, toNext runs at once. Before that, the dialog is shown and toNext
        // is deferred until SkinProxy fires its start-skin callback.
        if (PrefsStore.getBoolean("skin_permission_check_dlg_flag_update", false)) {
            toNext.invoke()
        } else {
            FlutterPageRouter.openFlutterDialog(
                FlutterDialogs.SKIN_PERMISSION, hashMapOf(
                    "from" to 2
                )
            )
            // The flag is written before the user answers, so the dialog appears only on the first
            // call even if it is dismissed.
            PrefsStore.putBoolean("skin_permission_check_dlg_flag_update", true)
            SkinProxy.setStartSkinCallback {
                toNext.invoke()
                // Clears the callback after it runs, so this toNext fires at most once.
                SkinProxy.setStartSkinCallback(null)
            }
        }
    }
}
