/*
 * Holds the device and event fields of one report and turns them into the JSON object sent to the
 * match endpoint, writing each property under a snake_case key.
 */
package com.cf.ks_ocpa_plugin.ocpa.model

import com.cf.ks_ocpa_plugin.Environment
import com.cf.ks_ocpa_plugin.device.Md5Util
import org.json.JSONObject

data class OcpaRequestBean(
    // 投放渠道 ID
    private val channelId: String = "",
    // imei 明文
    val iMei: String = "",
    // mu_id，请求中上报的是 imei 的 md5
    private val mu_id: String = "",
    // Android ID
    val androidId: String = "",
    // 操作系统类型
    private val os: String = "0",
    // 用户设备信息，例如 UA
    private val userAgent: String = "",
    private val mac: String = "",
    private val oaid: String = "",
    private val oaidMd5: String = "",
    private val clientName: String = Environment.SHARED.client,
    // 事件类型
    private val eventType: Int = 1,
    // 订单金额
    private val purchaseAmount: String  = "",
) {
    fun toJson(): String {
        val json = JSONObject()
        json.put("channel_id", channelId)
        json.put("imei", iMei)
        // mu_id is always the MD5 of the iMei field, computed here at serialization.
        json.put("mu_id", Md5Util.getMD5String(iMei))
        json.put("android_id", androidId)
        json.put("os", os)
        json.put("ua", userAgent)
        json.put("mac", mac)
        json.put("oaid", oaid)
        json.put("oaid_md5", oaidMd5)
        json.put("client_name", clientName)
        // eventType goes out as a JSON number, and every other field goes out as a string.
        json.put("event_type", eventType)
        json.put("purchase_amount", purchaseAmount)
        return json.toString()
    }
}
