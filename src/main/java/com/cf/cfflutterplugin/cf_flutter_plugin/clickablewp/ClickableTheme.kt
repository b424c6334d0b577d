/*
 * Holds the list of clickable beans parsed from "theme_list"; hasData reports whether any entry
 * exists.
 */
package com.cf.cfflutterplugin.cf_flutter_plugin.clickablewp

import com.google.gson.annotations.SerializedName

data class ClickableTheme(
    @SerializedName("theme_list")
    val clickableWpBeans: List<ClickableWpBean> = emptyList()
) {
    fun hasData(): Boolean {
        return clickableWpBeans.isNotEmpty()
    }
}
