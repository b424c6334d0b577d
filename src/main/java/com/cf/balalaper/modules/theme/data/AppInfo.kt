/*
 * Gson model for one app entry, mapping snake_case JSON keys to Kotlin properties.
 */
package com.cf.balalaper.modules.theme.data

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a no-argument constructor exists and missing keys keep these
 * values.
 */
data class AppInfo(@SerializedName(value = "label")
                   val label: String = "",
                   @SerializedName(value = "icon")
                   val icon: String = "",
                   @SerializedName(value = "pkg_name")
                   val pkgName: String = "",
                   @SerializedName(value = "class_name")
                   val className: String = "",
                   @SerializedName(value = "is_system_app")
                   val isSystemApp: Boolean = false)
