/*
 * Base for ad types that load, report readiness and show. Subclasses report events through
 * reportEvent, which passes them to the optional listener along with this ad's source, type and
 * position id. When no listener is set, nothing is reported.
 */
package com.cf.ks_ad_plugin

import android.app.Activity

abstract class BaseAd(
        protected val activity: Activity, private val adSource: String, private val adType: String,
        protected val posId: String) {

    var listener: AdEventListener? = null

    protected fun reportEvent(event: String, msg: String?, code: Int?, callback: AdCallback?=null) {
        listener?.onEvent(adSource, adType, posId, event, msg, code, callback)
    }

    abstract fun load()

    abstract fun isReady(): Boolean

    abstract fun show()
}
