/*
 * Gson model for a product list together with its button text.
 */
package com.cf.balalaper.modules.ad

import com.google.gson.annotations.SerializedName

data class DetailContent(
    @SerializedName("products")
    val products: List<Product>,
    @SerializedName("btn_text_ready")
    var btnText: String,
)
