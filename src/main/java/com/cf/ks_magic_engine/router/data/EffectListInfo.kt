/*
 * Gson maps the JSON "list" array to a mutable list of effects, which is empty by default.
 */
package com.cf.ks_magic_engine.router.data

import com.cf.effects.downloader.EffectInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class EffectListInfo : Serializable {
    @SerializedName("list")
    var mList: MutableList<EffectInfo> = arrayListOf()
}
