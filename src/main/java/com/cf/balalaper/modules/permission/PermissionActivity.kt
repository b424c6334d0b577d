/*
 * Runs a blank activity with no transition animation that asks for a set of runtime permissions
 * and reports the outcome through the shared PermissionUtils.callback slot. The static starter
 * packs the PermissionInfo list and two flags into extras. onCreate unpacks them into a permission
 * array and requests it with request code 1001. System results are forwarded to EasyPermissions,
 * which calls back into the grant, denial and rationale hooks here. With guideSysSetting set, a
 * permanent denial opens the app settings dialog, and the final answer is computed on return in
 * onActivityResult. Each reporting path finishes the activity, invokes the callback, then clears
 * it.
 */
package com.cf.balalaper.modules.permission

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * 授权 Activity
 */
class PermissionActivity : Activity(), EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    companion object {

        /**
         * Java callers get overloads without the trailing flags, which then default to false.
         */
        @JvmStatic
        @JvmOverloads
        fun startActivity(
                activity: Activity, permissionInfos: ArrayList<PermissionInfo>,
                showRationale: Boolean = false, guideSysSetting: Boolean = false
        ) {
            var intent = Intent(activity, PermissionActivity::class.java).apply {
                putParcelableArrayListExtra("permissions", permissionInfos)
                putExtra("show_rationale", showRationale)
                putExtra("guide_sys_setting", guideSysSetting)
            }
            activity.startActivity(intent)
            // Passing 0 for both animations suppresses the opening transition, so the empty
            // activity does not visibly slide in.
            activity.overridePendingTransition(0, 0)
        }

    }

    /**
     * Null when the intent carried no list. buildRationale looks up titles and descriptions here.
     */
    private var permissionInfos: List<PermissionInfo>? = null

    private var showRationale: Boolean = false

    private var guideSysSetting: Boolean = false

    /**
     * Matches permissionInfos by index. Entries are null where an info has no permission string,
     * so the reporting paths use filterNotNull.
     */
    private lateinit var permissions: Array<String?>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An empty View gives the activity no visible content while the system permission dialog
        // sits on top.
        setContentView(View(this))
        readIntentExtras()
        requestPermissions()
    }

    private fun readIntentExtras() {
        intent.run {
            permissionInfos = getParcelableArrayListExtra<PermissionInfo>("permissions")
            showRationale = getBooleanExtra("show_rationale", false)
            guideSysSetting = getBooleanExtra("guide_sys_setting", false)

            // A null or empty list gives size 0 and an empty array. Three infos give an array of
            // their three permission strings in the same order.
            val size = permissionInfos?.takeIf { it.isNotEmpty() }?.size ?: 0
            permissions = Array(size) { index -> permissionInfos?.get(index)?.permission }
        }
    }

    private fun finishWithoutAnimation() {
        finish()
        overridePendingTransition(0, 0)
    }

    private fun requestPermissions() {
        // If everything is already granted, the activity finishes without calling
        // PermissionUtils.callback.
        if (EasyPermissions.hasPermissions(this, *permissions)) {
            finishWithoutAnimation()
            return
        }

        val rationale: String
        rationale = if (showRationale) {
            buildRationale(permissions.toList())
        } else {
            ""
        }

        // Code 1001 is also the code that onActivityResult reports with after returning from
        // settings, so callers see one code for both paths.
        EasyPermissions.requestPermissions(this, rationale, 1001, *permissions)
    }

    override fun onRequestPermissionsResult(
            requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions splits the raw result into granted and denied lists and calls
        // onPermissionsGranted and onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    @Suppress("DEPRECATION")
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // A partial grant can arrive here while onPermissionsDenied is also called, so success is
        // reported only once every requested permission is held. Otherwise the denial path does
        // the reporting.
        if (EasyPermissions.hasPermissions(this, *permissions)) {
            finishWithoutAnimation()
            PermissionUtils.callback?.onPermissionsGranted(requestCode, perms)
            PermissionUtils.callback = null
        }
    }

    @Suppress("DEPRECATION")
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // When settings guidance is on and any denied permission can no longer be asked for, the
        // activity stays open behind AppSettingsDialog. The final result then comes from
        // onActivityResult instead of here.
        if (guideSysSetting && EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            val rationale = buildRationale(perms)

            AppSettingsDialog.Builder(this)
                    .setTitle("请求权限")
                    .setRationale(rationale)
                    .setPositiveButton("确定")
                    .setNegativeButton("取消")
                    .build()
                    .show()

        } else {
            finishWithoutAnimation()
            PermissionUtils.callback?.onPermissionsDenied(requestCode, perms)
            PermissionUtils.callback = null
        }
    }

    @Suppress("DEPRECATION")
    override fun onRationaleAccepted(requestCode: Int) {

    }

    @Suppress("DEPRECATION")
    override fun onRationaleDenied(requestCode: Int) {
        // A declined rationale finishes and reports every requested permission as denied.
        finishWithoutAnimation()
        PermissionUtils.callback?.onPermissionsDenied(requestCode, permissions.filterNotNull())
        PermissionUtils.callback = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Returning from app settings re-checks the grants and reports the result.
            AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE -> {
                finishWithoutAnimation()
                val requested = permissions.filterNotNull()
                // Example: CAMERA and RECORD_AUDIO were requested and only CAMERA was granted in
                // settings. denied is then [RECORD_AUDIO], giving onPermissionsDenied(1001,
                // [RECORD_AUDIO]). The full requested list is reported as granted only when
                // nothing is missing.
                val denied = requested.filter { !EasyPermissions.hasPermissions(this, it) }
                if (denied.isEmpty()) {
                    PermissionUtils.callback?.onPermissionsGranted(1001, requested)
                } else {
                    PermissionUtils.callback?.onPermissionsDenied(1001, denied)
                }
                PermissionUtils.callback = null
            }

            else -> {
            }
        }
    }

    /**
     * Appends one line per permission that has a matching PermissionInfo, as title, separator,
     * then description; permissions with no match are skipped. Callers pass permissions drawn from
     * the array built in readIntentExtras. A non-empty list therefore implies permissionInfos was
     * non-null when the !! is reached.
     */
    private fun buildRationale(permissions: List<String?>): String {
        return StringBuilder().also {
            permissions.forEach { permission ->
                for (info in permissionInfos!!) {
                    if (permission == info.permission) {
                        it.append(getString(info.titleRes)).append("： ")
                                .append(getString(info.descRes)).append("\n")
                        // Stops at the first matching info, so several infos for the same
                        // permission still produce one line.
                        break
                    }
                }
            }
        }.toString()
    }

}
