package com.cf.ks_magic_engine.diy

import com.cmcm.wallpaperconfig.effect.EffectDiyInfo
import com.google.gson.Gson

object DiyDataParser {
    /** Null for blank or malformed data. */
    fun parse(json: String?): EffectDiyInfo? {
        if (json.isNullOrBlank()) return null
        return try {
            Gson().fromJson(json, EffectDiyInfo::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
