/*
 * Turns ad lifecycle callbacks into report calls, each tagged with a fixed action code. Close
 * events are not reported, and skip events go to AdGroupReporter as well.
 */
package com.cf.balalaper.modules.ad

import com.cf.balalaper.ad.config.AdInfo
import com.cf.balalaper.ad.event.AdEventListener
import com.cf.balalaper.modules.ad.report.AdGroupReporter

class AdListenerImpl: AdEventListener {

    override fun onShow(adConfig: AdInfo) {
        report(1, adConfig, null, null)

    }

    /**
     * The error message is passed in the slot that report takes as adTitle.
     */
    override fun onShowError(adConfig: AdInfo, errCode: Int?, errMsg: String?) {
        report(0, adConfig, errCode, errMsg)
    }

    override fun onRewardVerify(adConfig: AdInfo, rewardVerify: Boolean) {
        // Nothing is reported when verification succeeds; only a false result is reported.
        if (rewardVerify) return
        report(5, adConfig, null, null)
        AdGroupReporter.report(5, adConfig)
    }

    override fun onClick(adConfig: AdInfo) {
        report(4, adConfig, null, null)
    }

    override fun onClose(adConfig: AdInfo) {
        // close events are not reported
    }

    override fun onSkip(adConfig: AdInfo) {
        report(7, adConfig, null, null)
        AdGroupReporter.report(7, adConfig)
    }

    override fun onVideoEnd(adConfig: AdInfo) {
        report(8, adConfig, null, null)
    }

    override fun onExpose(adConfig: AdInfo) {
        report(6, adConfig, null, null)
    }
}
