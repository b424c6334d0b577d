/*
 * Wraps the 3D wallpaper item found under the JSON key "composite", which may be absent.
 */
package com.cf.balalaper.modules.wp3d.bean

import com.cf.commonlib.image.JsonUtils
import com.google.gson.annotations.SerializedName

data class Wp3DDetailData(@SerializedName("composite") val wp3DItemData: Wp3DItemData?) {
    companion object {
        /**
         * Parses a detail response through JsonUtils; both the result and its wp3DItemData are
         * nullable.
         */
        fun fromString(json: String?): Wp3DDetailData? {
            return JsonUtils.fromJson(json, Wp3DDetailData::class.java)
        }
    }
}
