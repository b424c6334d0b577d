/*
 * Keeps the charging feature's user settings in PrefsStore under fixed string keys and opens the
 * related Flutter page and guide video. Objects such as the chosen animation and the wallpaper
 * config are stored as JSON strings and parsed back, and an empty string means nothing has been
 * saved. Sound URLs are kept in two separate sets, preset and custom, each with connect,
 * disconnect and full entries. Switch states are stored as plain booleans, and checkPermission
 * uses a stored flag so that the permission dialog opens only while that flag is unset.
 */
package com.cf.balalaper.modules.charge

import android.content.Context
import com.cf.balalaper.boost.FlutterPageRouter
import com.cf.balalaper.common.prefs.PrefsStore
import com.cf.balalaper.common.rpc.proxies.ChargeProxy
import com.cf.balalaper.modules.charge.bean.AnimItemBean
import com.cf.balalaper.modules.dlgcontainer.FlutterDialogs
import com.cf.balalaper.modules.widget.WidgetSuitCourseActivity
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.utils.VolumeUtils

object ChargeSettings {

    fun isChargeEnabled(): Boolean {
        return true
    }

    /**
     * Nothing is written when JsonUtils.toJson returns null, so any previously saved animation
     * stays in place.
     */
    fun saveChargeAnim(animItemBean: AnimItemBean) {
        JsonUtils.toJson(animItemBean)?.let {
            PrefsStore.putString(
                "charge_lottie_key",
                it
            )
        }
    }

    /**
     * Never returns null: an empty entry and a failed parse both yield a default AnimItemBean.
     */
    fun getChargeAnim(): AnimItemBean {
        val json = PrefsStore.getString(
            "charge_lottie_key",
            ""
        )
        if (json.isEmpty()) {
            return AnimItemBean()
        }
        return JsonUtils.parseClass(json, AnimItemBean::class.java) ?: AnimItemBean()
    }

    /**
     * Opens the Flutter charge settings page, passing the caller's from value as its only
     * argument.
     */
    fun logSettingPageOpen(from: Int) {
        FlutterPageRouter.instance.openFlutterPage(
            "flutter_charge_setting_page",
            hashMapOf(
                "from" to from
            )
        )
    }

    fun openChargeGuide(context: Context, from: Int) {
        val chargeGuideUrl =
            "https://cdn.example/mobile/res/charge_guide.mp4"
        WidgetSuitCourseActivity.startActivity(context, chargeGuideUrl)
    }

    /**
     * Preset sound URLs: each getter returns an empty string until the matching setter has run.
     */
    fun getSoundPowerConnectUrl(): String {
        return PrefsStore.getString(
            "sound_power_connect_url",
            ""
        )
    }

    fun setSoundPowerConnectUrl(soundUrl: String) {
        PrefsStore.putString(
            "sound_power_connect_url",
            soundUrl
        )
    }

    fun setSoundPowerDisconnectUrl(soundUrl: String) {
        PrefsStore.putString(
            "sound_power_disconnect_url",
            soundUrl
        )
    }

    fun getSoundPowerDisconnectUrl(): String {
        return PrefsStore.getString(
            "sound_power_disconnect_url",
            ""
        )
    }

    fun setSoundPowerFullUrl(soundUrl: String) {
        PrefsStore.putString(
            "sound_power_full_url",
            soundUrl
        )
    }

    fun getSoundPowerFullUrl(): String {
        return PrefsStore.getString(
            "sound_power_full_url",
            ""
        )
    }

    fun setWallpaperEnabled(enabled: Boolean) {
        PrefsStore.putBoolean(
            "charge_wallpaper_switch",
            enabled
        )
    }

    fun setBeepEnabled(enabled: Boolean) {
        PrefsStore.putBoolean(
            "charge_beep_switch",
            enabled
        )
    }

    fun setMuteEnabled(enabled: Boolean) {
        PrefsStore.putBoolean(
            "charge_mute_switch",
            enabled
        )
    }

    /**
     * Custom sound URLs use their own keys, so setting one does not overwrite the preset URL for
     * the same event.
     */
    fun setCustomSoundPowerConnectUrl(soundUrl: String) {
        PrefsStore.putString(
            "custom_sound_power_connect_url",
            soundUrl
        )
    }

    fun setCustomSoundPowerDisconnectUrl(soundUrl: String) {
        PrefsStore.putString(
            "custom_sound_power_disconnect_url",
            soundUrl
        )
    }

    fun setCustomSoundPowerFullUrl(soundUrl: String) {
        PrefsStore.putString(
            "custom_sound_power_full_url",
            soundUrl
        )
    }

    fun getCustomSoundPowerConnectUrl(): String {
        return PrefsStore.getString(
            "custom_sound_power_connect_url",
            ""
        )
    }

    fun getCustomSoundPowerFullUrl(): String {
        return PrefsStore.getString(
            "custom_sound_power_full_url",
            ""
        )
    }

    fun getCustomSoundPowerDisconnectUrl(): String {
        return PrefsStore.getString(
            "custom_sound_power_disconnect_url",
            ""
        )
    }

    fun setLatestSetName(soundName: String) {
        PrefsStore.putString(
            "sound_latest_set_name",
            soundName
        )
    }

    fun getLatestSetName(): String {
        return PrefsStore.getString(
            "sound_latest_set_name",
            ""
        )
    }

    /**
     * Unset switches have different defaults: beep and wallpaper read false, while mute reads
     * true.
     */
    fun isBeepSwitchOn(): Boolean {
        return PrefsStore.getBoolean(
            "charge_beep_switch",
            false
        )
    }

    fun isBeepAllowed(context: Context): Boolean {
        val beepAllowed = isBeepSwitchOn()
        if (!beepAllowed) {
            return true
        }
        val muteAllowed = isMuteSwitchOn()
        if (!muteAllowed) {
            return false
        }
        return VolumeUtils.isLowVolume(context)
    }

    fun isWallpaperSwitchOn(): Boolean {
        return PrefsStore.getBoolean(
            "charge_wallpaper_switch",
            false
        )
    }

    fun isMuteSwitchOn(): Boolean {
        return PrefsStore.getBoolean(
            "charge_mute_switch",
            true
        )
    }

    /**
     * The path, video flag and thumbnail are saved together as one JSON entry, so they are
     * replaced as a unit. A null toJson result leaves the old entry untouched.
     */
    fun saveWallpaperConfig(wallpaperPath: String, isVideo: Boolean, thumb: String) {
        JsonUtils.toJson(
            ChargeWallpaperCfg(wallpaperPath, isVideo, thumb)
        )?.let {
            PrefsStore.putString(
                "charge_wp_config",
                it
            )
        }
    }

    /**
     * Returns null when nothing is saved; otherwise it returns whatever JsonUtils.parseClass
     * produces from the stored JSON.
     */
    fun getWallpaperConfig(): ChargeWallpaperCfg? {
        val wallpaperConfigJson = PrefsStore.getString(
            "charge_wp_config",
            ""
        )
        if (wallpaperConfigJson.isEmpty()) {
            return null
        }
        return JsonUtils.parseClass(wallpaperConfigJson, ChargeWallpaperCfg::class.java)
    }

    /**
     * On the first call the flag is false, so the Flutter permission dialog opens with from set to
     * 4, the flag is stored, showPerCb runs, and toNext(false) is deferred to ChargeProxy's
     * pending action. Every later call skips the dialog and calls toNext(true) at once.
     */
    fun checkPermission(showPerCb: () -> Unit, toNext: (needPer: Boolean) -> Unit) {
        val hasPopPermissionCheck =
            PrefsStore.getBoolean("charge_permission_check_dlg_flag", false)
        if (hasPopPermissionCheck) {
            toNext(true)
            return
        }
        FlutterPageRouter.instance.openFlutterDialog(
            FlutterDialogs.SKIN_PERMISSION, hashMapOf(
                "from" to 4
            )
        )
        // The flag is written before the pending action fires, so a second call made in between
        // already takes the toNext(true) path.
        PrefsStore.putBoolean("charge_permission_check_dlg_flag", true)
        showPerCb()
        ChargeProxy.setPendingAction {
            // After calling toNext(false), the action unregisters itself from ChargeProxy.
            toNext(false)
            ChargeProxy.setPendingAction(null)
        }
    }
}
