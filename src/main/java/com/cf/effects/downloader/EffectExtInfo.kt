/*
 * Extra effect data read by Gson; price defaults to 0 when absent.
 */
package com.cf.effects.downloader

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class EffectExtInfo : Serializable {
    @SerializedName("price") var mPrice: Int = 0
}
