package com.cf.coldstart;

import com.cf.easycounter.EasyCounterReport;

/**
 * 支付统计：每个商品发起一次计数，结束时按结果计数。
 */
public final class PayReporter extends EasyCounterReport {

    public static final PayReporter instance = new PayReporter();

    private PayReporter() {
    }

    /** Counts a payment started for the product [payId]. */
    public final void isValidMetric(String payId) {
        increment("pay_start", 1, "p_type=" + payId);
    }

    public final void reportPayResult(String payId, String result) {
        increment("pay_result", 1, "p_type=" + payId + ",result=" + result);
    }
}
