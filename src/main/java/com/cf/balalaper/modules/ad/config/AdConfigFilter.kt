/*
 * Supplies the ad list for a position, made of every config still under its display limit and
 * marked valid, and throws if none remain. For position 10103 with a HomeListAdTag argument, the
 * tag is attached as extra to each wp_widget entry.
 */
package com.cf.balalaper.modules.ad.config

import com.cf.balalaper.ad.config.AdInfo
import com.cf.balalaper.ad.creator.AdCreator
import com.cf.balalaper.ad.exception.AdConfigNotFondException

class AdConfigFilter : AdCreator {
    override fun create(posId: String, param: Any?): MutableList<AdInfo> {
        val configs = AdDisplayLimiter.getAvailableConfigs(posId).filter { it.isValid }
        if (configs.isEmpty()) {
            throw AdConfigNotFondException(AdConfigNotFondException.ERR_CODE_NO_POSID_DE_FOUND)
        }
        if (posId == "10103") {
            if (param is HomeListAdTag) {
                configs.filter { adInfo: AdInfo -> adInfo.source == "wp_widget" }
                    .forEach { adInfo: AdInfo -> adInfo.extra = param }
            }
        }
        return configs as MutableList<AdInfo>
    }
}
