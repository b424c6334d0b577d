/*
 * Forwards each ad lifecycle callback unchanged to a single listener, so code can raise events
 * here without holding the real listener.
 */
package com.cf.balalaper.ad

import com.cf.balalaper.ad.config.AdInfo
import com.cf.balalaper.ad.event.AdEventListener

object AdEventDispatcher : AdEventListener {
    /**
     * Null until setListener runs, so events raised earlier are dropped; a later setListener
     * replaces the previous listener rather than adding another.
     */
    private var listener: AdEventListener? = null

    override fun onShow(adConfig: AdInfo) {
        listener?.onShow(adConfig)
    }

    override fun onShowError(adConfig: AdInfo, errCode: Int?, errMsg: String?) {
        listener?.onShowError(adConfig, errCode, errMsg)
    }

    override fun onRewardVerify(adConfig: AdInfo, verify: Boolean) {
        listener?.onRewardVerify(adConfig, verify)
    }

    fun setListener(listener: AdEventListener) {
        this.listener = listener
    }

    override fun onClick(adConfig: AdInfo) {
        listener?.onClick(adConfig)
    }

    override fun onClose(adConfig: AdInfo) {
        listener?.onClose(adConfig)
    }

    override fun onSkip(adConfig: AdInfo) {
        listener?.onSkip(adConfig)
    }

    override fun onVideoEnd(adConfig: AdInfo) {
        listener?.onVideoEnd(adConfig)
    }

    override fun onExpose(adConfig: AdInfo) {
        listener?.onExpose(adConfig)
    }

    override fun onRequest(adConfig: AdInfo) {
        listener?.onRequest(adConfig)
    }
}
