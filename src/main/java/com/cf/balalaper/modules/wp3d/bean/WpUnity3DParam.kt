/*
 * Unity wallpaper scene settings parsed by Gson, with a free-form config map; clone copies them
 * into new containers and getSceneType reads the type from config.
 */
package com.cf.balalaper.modules.wp3d.bean

import com.google.gson.annotations.SerializedName
import com.google.gson.internal.LinkedTreeMap

/**
 * unity wallpaper
 */
data class WpUnity3DParam(
    @SerializedName("root_path")
    var rootPath: String = "",
    @SerializedName("scene")
    var scene: String = "",
    @SerializedName("scene_name")
    var sceneName: String = "",
    @SerializedName("type3d")
    var type3d: Int = Type3D.UNITY3D_WAVE.type3d,
    @SerializedName("pathKeyNameList")
    var pathKeyNameList: List<String> = arrayListOf(),
    @SerializedName("config")
    var config: LinkedTreeMap<String, Any?>? = null,
) {

    /**
     * Rebuilds pathKeyNameList and config in apply so the copy shares neither container with this
     * one; the config values themselves are still shared.
     */
    fun clone(): WpUnity3DParam {
        return WpUnity3DParam(
            rootPath = this.rootPath,
            scene = this.scene,
            sceneName = this.sceneName,
            type3d = this.type3d,
            pathKeyNameList = arrayListOf(),
            config = null
        ).apply {
            // Checked despite the non-null type because Gson can write null into it.
            if (this@WpUnity3DParam.pathKeyNameList != null) {
                var list: List<String> = ArrayList()
                for (s in this@WpUnity3DParam.pathKeyNameList) {
                    list = list + s
                }
                pathKeyNameList = list
            }
            if (this@WpUnity3DParam.config != null) {
                config = LinkedTreeMap<String, Any?>()
                for ((k, v) in this@WpUnity3DParam.config!!) {
                    config!![k] = v
                }
            }
        }
    }

    fun getSceneType(): Int {
        val c = config ?: return SceneType.Wave.type
        return c["sceneType"]?.let {
            // Gson reads untyped JSON numbers as Double, so 2 in JSON arrives as 2.0 and becomes
            // 2; a missing config or key yields Wave.
            return if (it is Double) {
                it.toInt()
            } else {
                it as Int
            }
        } ?: SceneType.Wave.type
    }

}
