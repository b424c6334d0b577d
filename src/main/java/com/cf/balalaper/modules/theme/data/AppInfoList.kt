/*
 * Gson wrapper for the app_info array; an absent key leaves an empty list.
 */
package com.cf.balalaper.modules.theme.data

import com.google.gson.annotations.SerializedName

data class AppInfoList(@SerializedName("app_info")
                       val appInfoList:List<AppInfo> = ArrayList())
