/*
 * Holds one animation entry parsed by Gson from snake_case keys. It carries URLs and version
 * numbers for the background and progress Lottie files and their zip bundles. Empty strings and 0
 * are the defaults.
 */
package com.cf.balalaper.modules.charge.bean

import com.google.gson.annotations.SerializedName

/**
 * 动画项
 */
data class AnimItemBean(
    @SerializedName("anim_id")
    var animId: String = "",
    @SerializedName("preview_img_url")
    var previewImgUrl: String = "",
    @SerializedName("bg_lottie_url")
    var bgLottieUrl: String = "",
    @SerializedName("progress_lottie_url")
    var progressLottieUrl: String = "",//进度条 lottie
    @SerializedName("bg_zip_url")
    var bgZipUrl: String = "",
    @SerializedName("bg_zip_ver")
    var bgZipVer: Int = 0,//版本号
    @SerializedName("progress_zip_url")
    var progressZipUrl: String = "",
    @SerializedName("progress_zip_ver")
    var progressZipVer: Int = 0,
){
    /**
     * Only the background URL decides validity. An item with just a progress URL is still invalid.
     */
    val isValid:Boolean
        get(){
            return bgLottieUrl.isNotEmpty()
        }
}
