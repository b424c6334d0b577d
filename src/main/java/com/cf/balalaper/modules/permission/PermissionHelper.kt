/*
 * Offers ready-made request flows for storage, camera, audio and phone permissions, plus checks
 * and shortcuts for app settings and notification-listener access. Each request method builds its
 * permission array, then passes one representative permission and a
 * PermissionUtils.PermissionResultListener to PermissionUtils.requestPermission. The listener
 * either calls success directly, shows a settings dialog on denial, or goes through
 * requestPermissionGroup to requestWithFallback. requestWithFallback wraps the success and failure
 * lambdas in an EmptyPermissionCallbacks subclass and hands the whole array to
 * PermissionUtils.requestPermissions. A small preference store keeps per-permission boolean flags.
 */
package com.cf.balalaper.modules.permission

import android.Manifest.permission.ANSWER_PHONE_CALLS
import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_CALL_LOG
import android.Manifest.permission.READ_CONTACTS
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDialog
import com.cf.balalaper.common.prefs.PrefsStore
import com.cf.balalaper.common.rpc.proxies.SkinProxy
import com.cf.balalaper.common.ui.dialog.ActionType
import com.cf.balalaper.common.ui.dialog.CommonDialog
import com.cf.usage.UsageAccessHelper
import com.cmcm.cfwallpaper.R

object PermissionHelper {

    @JvmStatic
    fun requestStoragePermissions(activity: Activity, success: () -> Unit, failure: (() -> Unit)? = null) {
        // Both storage permissions are requested as a group, but only WRITE_EXTERNAL_STORAGE is
        // handed to PermissionUtils.requestPermission with the listener below.
        val permissions = arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        val listener = object : PermissionUtils.PermissionResultListener {

            // The requested and rationale cases take the same route: the whole group goes through
            // requestWithFallback.
            override fun onPermissionRequested() {
                requestPermissionGroup(activity, permissions, success, failure)
            }

            override fun onRationaleNeeded() {
                requestPermissionGroup(activity, permissions, success, failure)
            }

            override fun onPermissionDenied() {
                // This denial path does not invoke failure. The user is instead offered a dialog
                // leading to the app's settings page.
                showSettingsDialog(activity, R.string.common_permission_storage_title, R.string.common_msg_no_storage_permission)
            }

            override fun onPermissionGranted() {
                success()
            }

        }
        PermissionUtils.requestPermission(activity, WRITE_EXTERNAL_STORAGE, listener)
    }

    @JvmStatic
    fun requestCameraPermission(activity: Activity, success: () -> Unit) {
        val permissions = arrayOf(CAMERA)
        val listener = object : PermissionUtils.PermissionResultListener {

            override fun onPermissionRequested() {
                // Camera has no failure lambda, so a denial reached through this path reports
                // nothing to the caller.
                requestWithFallback(activity, permissions, success)
            }

            override fun onRationaleNeeded() {
                requestWithFallback(activity, permissions, success)
            }

            override fun onPermissionDenied() {
                showSettingsDialog(activity, R.string.common_permission_camera_title, R.string.common_no_camera_permission)
            }

            override fun onPermissionGranted() {
                success()
            }

        }
        PermissionUtils.requestPermission(activity, CAMERA, listener)
    }

    @JvmStatic
    private fun requestWithFallback(activity: Activity, permissions: Array<String>, success: () -> Unit, failure: (() -> Unit)? = null) {
        val callback = object : EmptyPermissionCallbacks() {

            override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
                success()
            }

            override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
                failure?.invoke()
            }

        }
        PermissionUtils.requestPermissions(activity, permissions, callback)
    }

    @JvmStatic
    fun requestPermissionGroup(activity: Activity, permissions: Array<String>, success: () -> Unit, failure: (() -> Unit)?) {
        // Public entry to requestWithFallback, with the failure lambda as a required argument.
        requestWithFallback(activity, permissions, success, failure)
    }

    @JvmStatic
    fun hasAudioPermission(context: Context): Boolean {
        // Only RECORD_AUDIO is checked, not the storage permission that requestAudioPermission
        // also asks for.
        val permissions = arrayOf(RECORD_AUDIO)
        return PermissionUtils.hasAllPermissions(context, permissions)
    }

    @JvmStatic
    fun requestAudioPermission(activity: Activity, success: () -> Unit, failure: (() -> Unit)? = null) {
        // The group pairs storage with RECORD_AUDIO, while the listener is handed RECORD_AUDIO
        // alone.
        val permissions = arrayOf(WRITE_EXTERNAL_STORAGE, RECORD_AUDIO)
        val listener = object : PermissionUtils.PermissionResultListener {

            override fun onPermissionRequested() {
                requestPermissionGroup(activity, permissions, success, failure)
            }

            override fun onRationaleNeeded() {
                requestPermissionGroup(activity, permissions, success, failure)
            }

            override fun onPermissionDenied() {
                showSettingsDialog(activity, R.string.common_permission_audio_title, R.string.common_msg_no_audio_permission)
            }

            override fun onPermissionGranted() {
                success()
            }
        }
        PermissionUtils.requestPermission(activity, RECORD_AUDIO, listener)
    }

    @JvmStatic
    fun requestPhonePermissions(activity: Activity, success: () -> Unit, failure: (() -> Unit)? = null) {
        val permissions: Array<String>
        // 8.0 及以上增加 ANSWER_PHONE_CALLS 权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            permissions =
                    arrayOf(ANSWER_PHONE_CALLS, READ_CONTACTS, READ_CALL_LOG, READ_PHONE_STATE)
        } else {
            permissions = arrayOf(READ_CONTACTS, READ_CALL_LOG, READ_PHONE_STATE)
        }
        val listener = object : PermissionUtils.PermissionResultListener {

            override fun onPermissionRequested() {
                requestPermissionGroup(activity, permissions, success, failure)
            }

            override fun onRationaleNeeded() {
                requestPermissionGroup(activity, permissions, success, failure)
            }

            override fun onPermissionDenied() {
                showSettingsDialog(activity, R.string.common_permission_phone_title, R.string.common_no_phone_permission)
            }

            override fun onPermissionGranted() {
                // The listener was given READ_PHONE_STATE only, so a grant is re-checked against
                // the whole group. Example: on API 26 with READ_PHONE_STATE granted but
                // READ_CALL_LOG missing, the group is requested again instead of calling success.
                if (PermissionUtils.hasAllPermissions(activity, permissions)) {
                    success()
                } else {
                    requestPermissionGroup(activity, permissions, success, failure)
                }
            }

        }
        PermissionUtils.requestPermission(activity, READ_PHONE_STATE, listener) // 用电话授权作为验证
    }

    @JvmStatic
    fun hasCallPermissions(context: Context): Boolean {
        // Builds the same version-dependent array as requestPhonePermissions, so the check and the
        // request agree on the group.
        val permissions: Array<String>
        // 8.0 及以上增加 ANSWER_PHONE_CALLS 权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            permissions =
                    arrayOf(ANSWER_PHONE_CALLS, READ_CONTACTS, READ_CALL_LOG, READ_PHONE_STATE)
        } else {
            permissions = arrayOf(READ_CONTACTS, READ_CALL_LOG, READ_PHONE_STATE)
        }
        return PermissionUtils.hasAllPermissions(context, permissions)
    }

    @JvmStatic
    fun savePermissionFlag(permission: String, flag: Boolean) {
        // Flags live in the download_wallpaper store, keyed by the permission string itself.
        PrefsStore("download_wallpaper").edit().putBoolean(permission, flag).apply()
    }

    @JvmStatic
    fun loadPermissionFlag(permission: String): Boolean {
        // A permission whose flag was never saved reads as true.
        return PrefsStore("download_wallpaper").getBoolean(permission, true)
    }

    @JvmStatic
    fun openAppSettings(activity: Activity) {
        // The package URI points the details screen at this app. NEW_TASK lets it start as its own
        // task, and NO_HISTORY with EXCLUDE_FROM_RECENTS keep that screen out of the back stack
        // and the recents list.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        }
        activity.startActivity(intent)
    }

    @JvmStatic
    fun showSettingsDialog(activity: Activity, @StringRes titleRes: Int, @StringRes descRes: Int) {
        // The positive action dismisses before opening settings. The negative action reuses the
        // shared DismissDialogAction object instead of a new lambda.
        CommonDialog.MessageBuilder(activity)
                .setTitle(titleRes)
                .setMessage(activity.resources.getString(descRes))
                .addAction(activity.resources.getString(R.string.common_permission_open), ActionType.POSITIVE) { dialog ->
                    dialog.dismiss()
                    openAppSettings(activity)
                }
                .addAction(activity.resources.getString(R.string.common_cancel), ActionType.NEGATIVE, DismissDialogAction)
                .build()
                .show()
    }

    @JvmStatic
    fun hasNotificationAccess(activity: Activity): Boolean {
        val enabled = isNotificationListenerEnabled(activity)
        // From Android M (API 23) on, usage access is required as well. Below that, only the
        // listener setting and SkinProxy.isFloatEnabled() count.
        val enabledAndHasUsageAccess = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            enabled && UsageAccessHelper.hasUsageAccess(activity) && SkinProxy.isFloatEnabled()
        } else enabled && SkinProxy.isFloatEnabled()
        return enabledAndHasUsageAccess
    }

    @JvmStatic
    fun isNotificationListenerEnabled(activity: Activity): Boolean {
        var enabled = false
        // The secure setting holds the enabled listeners as a colon-separated list of flattened
        // component names. A null value leaves the result false; otherwise a substring match on
        // the package name decides.
        val flat = Settings.Secure.getString(activity.contentResolver, "enabled_notification_listeners")
        if (flat != null) enabled = flat.contains(activity.packageName)
        return enabled
    }

    @JvmStatic
    fun openNotificationListenerSettings(activity: Activity) {
        // Tries the standard listener-settings action first. If that launch throws, it retries
        // with an explicit settings component and a fragment extra. A second failure is only
        // printed, so no Exception escapes to the caller.
        try {
            val intent = Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                val intent = Intent()
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val cn = ComponentName("com.android.settings", "com.android.settings.Settings$activity")
                intent.component = cn
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings")
                activity.startActivity(intent)
            } catch (ee: Exception) {
                ee.printStackTrace()
            }
        }
    }

    /**
     * A single stateless object that dismisses whatever dialog it is given, shared as the cancel
     * action of every settings dialog.
     */
    private object DismissDialogAction : (AppCompatDialog) -> Unit {
        override fun invoke(dialog: AppCompatDialog) {
            dialog.dismiss()
        }
    }
}
