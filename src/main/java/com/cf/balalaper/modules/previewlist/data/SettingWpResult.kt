/*
 * Wraps a status string and sorts it into success, unknown or failure.
 */
package com.cf.balalaper.modules.previewlist.data

import java.io.Serializable

data class SettingWpResult(val status:String?) : Serializable {
    fun errMsg() = status
    fun success() = status == "1"
    /**
     * Any status other than "1" or "-1", null included, counts as failure, so exactly one of the
     * three checks is true.
     */
    fun fail() = status != "1" && status != "-1"
    fun unknown() = status == "-1"
}
