package com.cf.balalaper.modules.common.networkerror

/** Told by NetworkStateHelper, on the main thread, when the active network type changes. */
interface NetworkErrorListener {
    fun onNetworkChanged(type: NetworkType)
}
