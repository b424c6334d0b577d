/*
 * Checks and requests Android runtime permissions; the checks treat every permission as granted
 * below API 23 (M). requestPermissions narrows the given names to the denied ones and maps them to
 * display info through PermissionInfoProvider. It then stores the caller's callback in the shared
 * callback field and starts PermissionActivity. requestPermission instead decides locally which
 * listener method to call.
 */
package com.cf.balalaper.modules.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.cf.balalaper.application.MainApplication

object PermissionUtils {

    /**
     * Checks against the application context, not a caller's context, and applies no API level
     * guard; the result keeps the input order.
     */
    private fun getDeniedPermissions(permissions: Array<String>): ArrayList<String> {
        val deniedPermissionList = ArrayList<String>()
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(MainApplication.context, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissionList.add(permission)
            }
        }
        return deniedPermissionList
    }

    private fun isRuntimePermissionSupported() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    /**
     * Calls the platform Context.checkSelfPermission, which exists only from API 23, so the
     * callers here reach it only after isRuntimePermissionSupported returns true.
     */
    private fun checkPermissionGranted(context: Context, permission: String): Boolean {
        return isGranted(context.checkSelfPermission(permission))
    }

    fun isGranted(result: Int): Boolean {
        return result == PackageManager.PERMISSION_GRANTED
    }

    /**
     * A null activity yields false rather than throwing.
     */
    fun shouldShowRationale(activity: Activity?, permission: String): Boolean {
        activity?.let {
            return ActivityCompat.shouldShowRequestPermissionRationale(it, permission)
        }
        return false
    }

    fun hasPermission(context: Context, permission: String): Boolean {
        return if (isRuntimePermissionSupported()) {
            checkPermissionGranted(context, permission)
        } else {
            true
        }
    }

    /**
     * Stops at the first missing permission; an empty array returns true.
     */
    fun hasAllPermissions(context: Context, permissions: Array<String>): Boolean {
        if (isRuntimePermissionSupported()) {
            for (permission in permissions) {
                if (!checkPermissionGranted(context, permission)) {
                    return false
                }
            }
        }

        return true
    }

    /**
     * A single shared slot: each requestPermissions call overwrites it, so only the latest
     * caller's callbacks are held.
     */
    var callback: pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks? = null

    fun requestPermissions(
        activity: Activity?,
        permissions: Array<String>,
        resultCallBack: pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks,
        isTransparentTheme: Boolean = true,
        needToFinish: Boolean = false) {
        val permissionInfos = PermissionInfoProvider.toPermissionInfos(getDeniedPermissions(permissions))
        callback = resultCallBack
        // The activity must be non-null here; a null activity throws NullPointerException after
        // callback has already been replaced.
        PermissionActivity.startActivity(activity!!, permissionInfos, isTransparentTheme, needToFinish)

    }

    interface PermissionResultListener {
        fun onPermissionRequested()
        fun onRationaleNeeded()
        fun onPermissionDenied()
        fun onPermissionGranted()
    }

     /**
      * The checks run in order: granted, then rationale, then the stored flag. When the flag loads
      * as true, it is saved as false before onPermissionRequested. So, as long as PermissionHelper
      * returns the saved value, a later call that reaches this branch for the same permission gets
      * onPermissionDenied.
      */
     fun requestPermission(activity: Activity, permission: String, listener: PermissionResultListener) {
        if (hasPermission(activity, permission)) {
            listener.onPermissionGranted()
        } else if (shouldShowRationale(activity, permission)) {
            listener.onRationaleNeeded()
        } else {
            if (PermissionHelper.loadPermissionFlag(permission)) {
                PermissionHelper.savePermissionFlag(permission, false)
                listener.onPermissionRequested()
            } else {
                listener.onPermissionDenied()
            }
        }
    }
}
