/*
 * Holds the price that Gson reads from the JSON "price" key, zero by default.
 */
package com.cf.ks_magic_engine.router.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class EffectExtInfo : Serializable {
    @SerializedName("price")
    var mPrice = 0
}
