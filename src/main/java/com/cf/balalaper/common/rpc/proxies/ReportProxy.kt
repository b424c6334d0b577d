/*
 * Forwards start and result events from the RPC peer to the OCPA and payment reporters, and always
 * returns null.
 */
package com.cf.balalaper.common.rpc.proxies

import com.cf.coldstart.OcpaReporter
import com.cf.coldstart.PayReporter

object ReportProxy {

    /**
     * Both methods need args as a Map with String "action" and "result" entries, even for
     * action_start. Any result other than "result_success" is reported as "failed", and an unknown
     * action or method does nothing.
     */
    fun handleReport(method: String, args: Any?) : Any?{
        if(method == "func_ocpa_report"){
            val action = (args as Map<*, *>)["action"] as String
            val result = args["result"] as String
            if (action == "action_start"){
                OcpaReporter.instance.reportStart()
            }else if(action == "action_result"){
                if (result == "result_success") {
                    OcpaReporter.instance.isValidMetric("success")
                } else {
                    OcpaReporter.instance.isValidMetric("failed")
                }
            }
        }else if(method == "func_pay_report"){
            val action = (args as Map<*, *>)["action"] as String
            val result = args["result"] as String
            // The payment case also needs a String "p_type" entry.
            val payId = args["p_type"] as String //商品ID
            if (action == "action_start"){
                PayReporter.instance.isValidMetric(payId)
            }else if (action == "action_result"){
                if (result == "result_success") {
                    PayReporter.instance.reportPayResult(payId, "success")
                } else {
                    PayReporter.instance.reportPayResult(payId, "failed")
                }
            }
        }

        return null
    }
}
