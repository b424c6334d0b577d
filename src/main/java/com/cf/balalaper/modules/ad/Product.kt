/*
 * Gson model for one product; every field defaults to an empty string when missing.
 */
package com.cf.balalaper.modules.ad

import com.google.gson.annotations.SerializedName

data class Product(
    @SerializedName("product_id")
    var productId: String = "",
    @SerializedName("desc")
    var desc: String = "",
    @SerializedName("price")
    var price: String = "",
    @SerializedName("old_price")
    var oldPrice: String = ""
)
