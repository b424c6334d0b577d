/*
 * Singleton that counts cold starts through EasyCounterReport. markColdStart stores a start time,
 * and reportColdStartResult reports the elapsed milliseconds once per mark.
 */
package com.cf.coldstart;

import com.cf.easycounter.EasyCounterReport;

/**
 * 冷启动数据统计
 */
public final class ColdStartTracker extends EasyCounterReport {

    public static final ColdStartTracker instance = new ColdStartTracker();

    private static long coldStartTime = 0;

    private ColdStartTracker() {
    }

    /**
     * 标记冷启动开始
     */
    public final void markColdStart() {
        coldStartTime = System.currentTimeMillis();
        increment("cold_start", 1, "");
    }

    /**
     * 冷启动结束的时候调用。
     */
    public final void reportColdStartResult() {
        if (coldStartTime > 0) {
            long duration = System.currentTimeMillis() - coldStartTime;
            // Cleared so a repeated call reports nothing until markColdStart runs again.
            coldStartTime = 0;
            increment("cold_result", 1, "result=success");
            recordQuantile("cold_start_const", (int) duration, "result=success");
        }
    }
}
