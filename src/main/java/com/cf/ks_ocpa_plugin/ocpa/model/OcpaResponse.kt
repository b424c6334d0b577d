/*
 * Parses the match endpoint's JSON reply into a ret code and an error message.
 */
package com.cf.ks_ocpa_plugin.ocpa.model

import org.json.JSONObject

class OcpaResponse(
    val ret: Int = 0,
    private val errorMsg: String = ""
) {
    companion object {
        fun parse(jsonText: String): OcpaResponse {
            try {
                val json = JSONObject(jsonText)
                val ret = json.optInt("ret")
                val errorMsg = json.optString("error_msg")
                return OcpaResponse(ret, errorMsg)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Missing keys and unparsable text both give ret 0 and an empty message.
            return OcpaResponse()
        }
    }
}
