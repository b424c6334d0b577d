/*
 * Sends the unityload analytics event through InfocReporter with the action code and picture id,
 * using an empty string when the id is null.
 */
package com.cf.balalaper.modules.report;

import java.util.Map;

import com.cf.balalaper.common.report.InfocReporter;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class UnityLoadReporter {
    public static final UnityLoadReporter INSTANCE = new UnityLoadReporter();

    private UnityLoadReporter() {
    }

    public static final void report(int action, String picId) {
        Map<String, Object> param = MapsKt.mapOf(
                TuplesKt.to("action", action),
                TuplesKt.to("pic_id", (picId != null) ? picId : "")
        );

        InfocReporter.reportEvent("cfwallpaperv2_unityload", param);
    }


}
