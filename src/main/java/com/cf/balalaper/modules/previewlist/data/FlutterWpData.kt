/*
 * Pairs a wallpaper type code with its still-encoded JSON payload; fromJsonStr decodes one entry.
 */
package com.cf.balalaper.modules.previewlist.data

import com.cf.balalaper.utils.JsonUtils
import java.io.Serializable

data class FlutterWpData(
    val wtype: Int?,
    val data: String?
): Serializable {

    companion object {
        fun fromJsonStr(src: String): FlutterWpData? = JsonUtils.parseClass(src, FlutterWpData::class.java)
    }
}
