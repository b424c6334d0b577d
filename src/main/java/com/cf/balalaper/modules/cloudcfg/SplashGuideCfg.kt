/*
 * Holds the switch value and cn JSON array that CloudCfg.parseSplashGuide reads.
 */
package com.cf.balalaper.modules.cloudcfg

import org.json.JSONArray

data class SplashGuideCfg(
    val `switch`: Boolean?,
    val channelArr: JSONArray?
)
