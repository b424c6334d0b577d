package com.cf.balalaper.ad.event

import com.cf.balalaper.ad.AdEventDispatcher
import com.cf.balalaper.ad.config.AdInfo

/**
 * 广告事件转发包装器，将SDK回调转发到统一的事件分发系统
 */
class AdEventForwarder(
    listener: AdLoadListener?,
    private val adConfig: AdInfo
) : ForwardingAdLoadListener(listener) {
    
    /**
     * Each override passes the event to the wrapped listener first, then reports it through
     * AdEventDispatcher. A start or a load is only passed on, by the base class: the dispatcher has
     * no such events, and the request is reported through reportRequest.
     */
    override fun onError(event: String, errorCode: Int, message: String?) {
        super.onError(event, errorCode, message)
        AdEventDispatcher.onShowError(adConfig, errorCode, message)
    }

    /**
     * The request report is not tied to any callback, so the caller chooses when it is sent.
     */
    fun reportRequest() {
        AdEventDispatcher.onRequest(adConfig)
    }
}
