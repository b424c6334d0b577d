package com.cf.coldstart;

import com.cf.easycounter.EasyCounterReport;

/**
 * OCPA 归因上报统计：开始一次，结束时按结果计数并记录耗时。
 */
public final class OcpaReporter extends EasyCounterReport {

    public static final OcpaReporter instance = new OcpaReporter();

    private static long startTime = 0;

    private OcpaReporter() {
    }

    public final void reportStart() {
        startTime = System.currentTimeMillis();
        increment("ocpa_start", 1, "");
    }

    /** Counts the result ("success" / "failed") of the attribution that reportStart began. */
    public final void isValidMetric(String result) {
        increment("ocpa_result", 1, "result=" + result);
        if (startTime > 0) {
            recordQuantile("ocpa_cost", (int) (System.currentTimeMillis() - startTime), "result=" + result);
            startTime = 0;
        }
    }
}
