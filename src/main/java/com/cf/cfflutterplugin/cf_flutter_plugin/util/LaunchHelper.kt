/*
 * Builds an explicit or implicit Intent from LaunchParams and starts it. Package, class, action,
 * Uri, categories and extra values are each passed through replacePlaceholders, which substitutes
 * the package name and the app label. Failure to start is reported as false rather than thrown.
 */
package com.cf.cfflutterplugin.cf_flutter_plugin.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

object LaunchHelper {
    private const val APP_NAME_TOKEN = "#APP_NAME#"
    private const val PACKAGE_NAME_TOKEN = "#PACKAGE_NAME#"

    /**
     * The package token is replaced first, then the app label from DeviceUtil.getAppName, which
     * may be "".
     */
    private fun replacePlaceholders(raw: String, context: Context): String {
        val packageName = context.packageName
        var value = raw.replace(PACKAGE_NAME_TOKEN, packageName)
        value = value.replace(APP_NAME_TOKEN, DeviceUtil.getAppName(context))
        return value
    }

    /**
     * 启动
     */
    fun launch(context: Context, params: LaunchParams): Boolean {
        val intent = Intent()
        val packageName = params.pkg?.let { replacePlaceholders(it, context) }
        val className = params.cls?.let { replacePlaceholders(it, context) }
        val action = params.action?.let { replacePlaceholders(it, context) }
        val uri = params.uri?.let { replacePlaceholders(it, context) }
        val categories = params.category
        val extras = params.extra
        val noNewTask = params.noNewTask
        val noHistory = params.noHistory

        // The component is set only when both package and class are present. A lone package or a
        // lone class is ignored.
        if (!packageName.isNullOrEmpty() && !className.isNullOrEmpty()) {
            intent.setClassName(packageName, className)
        }

        if (!action.isNullOrEmpty()) {
            intent.action = action
        }

        if (!uri.isNullOrEmpty()) {
            val parsed = Uri.parse(uri)
            intent.data = parsed
        }

        categories?.forEach { category ->
            intent.addCategory(replacePlaceholders(category, context))
        }

        // Every extra is stored as a string after substitution, so the Int 5 arrives as "5".
        extras?.forEach { (key, value) ->
            val display = value.toString()
            val replaced = replacePlaceholders(display, context)
            intent.putExtra(key, replaced)
        }

        // NEW_TASK is left out only when the caller is an Activity and noNewTask is true; a
        // non-Activity context always gets the flag.
        val startFromActivity = context is Activity
        val isAdded = startFromActivity && noNewTask
        if (!isAdded){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (noHistory) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        }
        // Any exception, such as no matching activity, returns false.
        return try {
            context.startActivity(intent)
            true
        } catch (ex: Exception) {
            false
        }
    }
}
