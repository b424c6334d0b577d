/*
 * Sends the player-engine analytics event: report turns its arguments into a fixed-key map,
 * replacing nulls with defaults, and hands it to InfocReporter; the mask overload first overwrites
 * the flagged arguments and then delegates.
 */
package com.cf.balalaper.modules.report;

import java.util.Map;

import com.cf.balalaper.common.report.InfocReporter;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class PlayerReporter {
    public static final PlayerReporter INSTANCE = new PlayerReporter();
    private PlayerReporter() {}

    /**
     * Nulls become 0 for the cost times and is_softcode but an empty string for error_code and
     * retry_cnt, so those two keys can carry either a number or a string.
     */
    public static final void report(int action, Integer prepareCostTime, Integer playCostTime,
                              Integer totalCostTime, String videoUrl, Integer errorCode,
                              Integer retryCount, Integer isSoftcode, String extra) {
        Map<String, Object> param = MapsKt.mapOf(
                TuplesKt.to("action", action),
                TuplesKt.to("prepare_cost_time", (prepareCostTime != null) ? prepareCostTime : 0),
                TuplesKt.to("play_cost_time", (playCostTime != null) ? playCostTime : 0),
                TuplesKt.to("total_cost_time", (totalCostTime != null) ? totalCostTime : 0),
                TuplesKt.to("video_url", (videoUrl != null) ? videoUrl : ""),
                TuplesKt.to("error_code", (errorCode != null) ? errorCode : ""),
                TuplesKt.to("retry_cnt", (retryCount != null) ? retryCount : ""),
                TuplesKt.to("is_softcode", (isSoftcode != null) ? isSoftcode : 0),
                TuplesKt.to("extra", (extra != null) ? extra : "")
        );
        InfocReporter.reportEvent("cfwallpaperv2_player_engine", param);
    }

    // Fills in defaults for the arguments flagged in mask.
    public static void report(int action, Integer prepareCostTime, Integer playCostTime, Integer totalCostTime, String videoUrl, Integer errorCode, Integer retryCount, Integer isSoftcode, String extra, int mask, Object marker) {
        // Bits 2 through 256 each select one argument in declaration order; for example mask 6 (2
        // | 4) zeroes prepareCostTime and playCostTime and keeps the rest.
        if ((mask & 2) != 0) {
            prepareCostTime = 0;
        }
        if ((mask & 4) != 0) {
            playCostTime = 0;
        }
        Integer playTime = playCostTime;
        if ((mask & 8) != 0) {
            totalCostTime = 0;
        }
        Integer totalTime = totalCostTime;
        if ((mask & 16) != 0) {
            videoUrl = "";
        }
        String url = videoUrl;
        // Unlike the null path in report, a masked errorCode or retryCount becomes 0, not an empty
        // string.
        if ((mask & 32) != 0) {
            errorCode = 0;
        }
        Integer error = errorCode;
        Integer retries = (mask & 64) != 0 ? 0 : retryCount;
        Integer softcode = (mask & 128) != 0 ? 0 : isSoftcode;
        if ((mask & 256) != 0) {
            extra = "";
        }
        report(action, prepareCostTime, playTime, totalTime, url, error, retries, softcode, extra);
    }
}
