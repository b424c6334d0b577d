/*
 * Subscription terms mapped by Gson, which SubscriptionDialog formats into its descriptions; the
 * JSON key add_time fills expiredTime.
 */
package com.cf.balalaper.modules.popup.dialog

import com.google.gson.annotations.SerializedName

data class PopInfo(
    @SerializedName("price")
    var price: String, // 价格
    @SerializedName("add_time")
    var expiredTime: String, // 到期日期
    @SerializedName("renew_price")
    var renewPrice: String, // 续费价格
    @SerializedName("vip_type")
    var vipType: String, // 会员类型
)
