/*
 * Describes one 3D wallpaper item parsed from JSON, whose raw parameters arrive as an untyped map
 * under composite_data, or under composite_data_multi_asset when the first is null. Two lazy
 * caches sit on that map: wpParamObject holds it re-parsed into a caller-chosen class, and
 * wpUnityType holds the numeric "type3d" value that the is-checks compare against Type3D
 * constants.
 */
package com.cf.balalaper.modules.wp3d.bean

import com.cf.balalaper.modules.common.beans.WallpaperTag
import com.cf.commonlib.image.JsonUtils
import com.google.gson.annotations.SerializedName
import com.google.gson.internal.LinkedTreeMap

data class Wp3DItemData @JvmOverloads constructor(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("preview_img") val previewImg: String = "",
    @SerializedName("preview_video") val previewVideo: String = "",
    @SerializedName("ptype") var ptype: Int = 0,
    @SerializedName("price") val price: Int = 0,
    @SerializedName("asset") val asset: Asset? = Asset(),
    @SerializedName("composite_data") val wp3DParam: LinkedTreeMap<String, Any?>? = null,
    @SerializedName("composite_data_multi_asset") val wp3DMultiParam: LinkedTreeMap<String, Any?>? = null,
    @SerializedName("author") val author: Author = Author(),
    @SerializedName("tags") val tags: List<WallpaperTag> = arrayListOf(),
    var wpParamObject: Any? = null,
    var wpUnityType: Int? = null
) : Base3DData(0) {

      /**
       * Serialises the raw map to JSON and parses it into cls on the first call, then returns the
       * cached object; because the cache is filled only once, only the first call's cls takes
       * effect, and the cast is unchecked.
       */
      fun <T> getWpParamObject(cls: Class<T>): T {
        if (wpParamObject == null) {
            wpParamObject = JsonUtils.fromJson(
                JsonUtils.toJson(wp3DParam ?: wp3DMultiParam),
                cls
            )
        }
        return wpParamObject as T
    }

    /** Cached type, else read from "type3d" of the params; parallax when absent. */
    private fun resolveWpUnityType(): Int {
        // A cached value, including one passed to the constructor, takes precedence over the
        // params.
        wpUnityType?.let { return it }
        // When there are no params or no "type3d" key, the parallax type is returned without being
        // cached, so each call reads the params again.
        val params = wp3DParam ?: wp3DMultiParam ?: return Type3D.PARALLAX.type3d
        val type3d = params["type3d"] ?: return Type3D.PARALLAX.type3d
        // Gson reads untyped JSON numbers into a map as Double, so 3.0 becomes 3; the resolved
        // number is cached for later checks.
        return when (type3d) {
            is Double -> type3d.toInt()
            else -> type3d as Int
        }.also { wpUnityType = it }
    }

    /**
     * Each of the four checks compares the resolved type with a single Type3D constant.
     */
    fun isClickableWp(): Boolean {
        return resolveWpUnityType() == Type3D.CLICKABLE.type3d
    }

    fun isWpParallax3D(): Boolean {
        return resolveWpUnityType() == Type3D.PARALLAX.type3d
    }

    fun isWpUnity3DScene(): Boolean {
        return resolveWpUnityType() == Type3D.UNITY3D_SCENE.type3d
    }

    fun isWpUnity3DWave(): Boolean {
        return resolveWpUnityType() == Type3D.UNITY3D_WAVE.type3d
    }
}
