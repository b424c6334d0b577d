/*
 * Stores the text-locker settings in PrefsStore under fixed keys and opens the screens and dialogs
 * the locker uses. Each setter writes one key and its getter reads it back with a default. Object
 * values and the app list are stored as JSON strings through JsonUtils. checkPermission shows the
 * skin permission dialog once and then reports through the callbacks it is given. showLockerDialog
 * shows LockAppDialog over the first activity that LifeCycleHelper reports.
 */
package com.cf.balalaper.modules.locker

import android.app.Activity
import android.content.Context
import com.cf.balalaper.application.lifecycle.LifeCycleHelper
import com.cf.balalaper.boost.FlutterPageRouter
import com.cf.balalaper.common.prefs.PrefsStore
import com.cf.balalaper.common.rpc.proxies.SkinProxy
import com.cf.balalaper.modules.dlgcontainer.FlutterDialogs
import com.cf.balalaper.modules.widget.WidgetSuitCourseActivity
import com.cf.balalaper.utils.JsonUtils
import com.cmcm.shortcut.AppInfo

object LockerManager {
    // ------------------------ 桌面锁屏教程 ------------------------------
    fun openLockGuideVideo(context: Context, from: Int = 0) {
        WidgetSuitCourseActivity.startActivity(
            context,
            "https://media.example/res/lock_guide.mp4"
        )
    }

    fun openFlutterLockPage(from: Int) {
        FlutterPageRouter.openFlutterPage(
            "flutter_lock_page", hashMapOf(
                "from" to from
            )
        )
    }

    fun trackLockDuration(duration: Long) {
        PrefsStore.putLong("text_lock_duration", duration)
    }

    fun saveLockerPwdSecret(lockerPwdSecret: LockerPwdSecret) {
        // If toJson returns null, the `?: return` exits before putString, so the value already
        // stored is kept.
        PrefsStore.putString(
            "text_locker_pwd_secret",
            JsonUtils.toJson(lockerPwdSecret as Any) ?: return
        )
    }

    fun saveLockConfig(lockConfig: TextLockerCfg) {
        // Same rule as the secret: a null serialization leaves the previous config in place.
        PrefsStore.putString("text_locker_wp_cfg", JsonUtils.toJson(lockConfig as Any) ?: return)
    }

    fun saveLockerText(text: String) {
        // An empty text is ignored, so getLockerText goes on returning the saved text or its
        // default.
        if (text.isEmpty()) return
        PrefsStore.putString("text_locker_text", text)
    }

    fun saveLockedApps(pkgNames: List<String>) {
        PrefsStore.putString("text_locker_apps", JsonUtils.toJson(pkgNames as Any) ?: return)
    }

    /**
     * The first call opens the dialog and waits for a skin start before calling toNext(false).
     * Every later call goes straight to toNext(true). The flag is written before the user acts, so
     * the dialog appears only once for the stored prefs, whatever the user chooses.
     */
    fun checkPermission(showPerCb: () -> Unit, toNext: (Boolean) -> Unit) {
        if (PrefsStore.getBoolean("locker_permission_check_dlg_flag", false)) {
            toNext(true)
            return
        }
        FlutterPageRouter.openFlutterDialog(
            FlutterDialogs.SKIN_PERMISSION, hashMapOf(
                "from" to 3
            )
        )
        PrefsStore.putBoolean("locker_permission_check_dlg_flag", true)
        showPerCb()
        // The callback clears itself after firing, so a later skin start does not call this toNext
        // a second time.
        SkinProxy.setStartSkinCallback {
            toNext(false)
            SkinProxy.setStartSkinCallback(null)
        }
    }

    fun setHomeSwitch(isHomeOn: Boolean) {
        PrefsStore.putBoolean("text_locker_home_switch", isHomeOn)
    }

    fun isHomeSwitchOn(): Boolean = PrefsStore.getBoolean("text_locker_home_switch", false)

    fun setSoundSwitch(isSoundOn: Boolean) {
        PrefsStore.putBoolean("text_locker_sound_switch", isSoundOn)
    }

    fun isSoundSwitchOn(): Boolean = PrefsStore.getBoolean("text_locker_sound_switch", false)

    fun setAppSwitch(isAppOn: Boolean) {
        PrefsStore.putBoolean("text_locker_app_switch", isAppOn)
    }

    fun isAppSwitchOn(): Boolean = PrefsStore.getBoolean("text_locker_app_switch", false)

    fun saveLockerPwd(pwd: String) {
        PrefsStore.putString("text_locker_pwd", pwd)
    }

    fun getLockerText(): String =
        PrefsStore.getString("text_locker_text", "唯有热爱抵岁月漫长")

    fun markFirstRunDone() {
        PrefsStore.putBoolean("text_locker_is_first", false)
    }

    fun isFirstRun(): Boolean {
        // Returns true until markFirstRunDone stores false.
        return PrefsStore.getBoolean("text_locker_is_first", true)
    }

    fun shouldShowLocker(): Boolean {
        // For example, after the first run with the home and app switches both off, this gives
        // true. With either switch on, it gives false.
        return isFirstRun() || (!isHomeSwitchOn() && !isAppSwitchOn())
    }

    fun getLockedApps(): List<String> {
        val jsonStr = PrefsStore.getString("text_locker_apps", "")
        // If parseClass yields null for the stored string (empty when nothing was saved), an empty
        // ArrayList is returned instead.
        return JsonUtils.parseClass(jsonStr, MutableList::class.java) as List<String>? ?: ArrayList()
    }

    fun getLockerPwd(): String {
        return PrefsStore.getString("text_locker_pwd", "")
    }

    fun getLockerPwdSecret(): LockerPwdSecret? {
        val jsonString = PrefsStore.getString("text_locker_pwd_secret", "")
        // When no secret has been saved, the method returns null without calling the parser.
        if (jsonString.isEmpty()) return null
        return JsonUtils.parseClass(jsonString, LockerPwdSecret::class.java)
    }

    fun getLockConfig(): TextLockerCfg? {
        val jsonString = PrefsStore.getString("text_locker_wp_cfg", "")
        // The stored string goes to the parser as is, even when it is empty, and the result may be
        // null.
        return JsonUtils.parseClass(jsonString, TextLockerCfg::class.java)
    }

    fun getLockDuration(): Long {
        return PrefsStore.getLong("text_lock_duration", 0L)
    }

    fun showLockerDialog() {
        // If there is no first activity, nothing is shown.
        val topActivity: Activity = LifeCycleHelper.instance.firstActivity ?: return
        val dialog = LockAppDialog(topActivity, LockerAppsCallback())
        dialog.show()
    }

    private class LockerAppsCallback : LockerListener {
        /**
         * The loaded app list is ignored here; only the dialog's own handling applies.
         */
        override fun onLoaded(apps: MutableList<AppInfo>) {
            // 加载结果在此处无需处理
        }

    }
}
