/*
 * A base fragment that receives network state events only while it is resumed. It keeps the host
 * activity as an ActionListener between attach and detach, and holds retry state and a loading
 * overlay for subclasses.
 */
package com.cf.balalaper.modules.common

import android.content.Context
import com.cf.balalaper.ActionListener
import com.cf.balalaper.common.BaseFragment
import com.cf.balalaper.modules.common.overlay.LoadingOverlay
import com.cf.balalaper.modules.common.networkerror.NetworkErrorListener
import com.cf.balalaper.modules.common.networkerror.NetworkStateHelper

abstract class NetworkFragment() : BaseFragment(), NetworkErrorListener {

    protected var retryPending = false
    protected var lastRetryTime: Long? = null
    protected val pageLoader = LoadingOverlay()

    companion object {
    }

    /**
     * Null when the host activity does not implement ActionListener or after onDetach; only this
     * class sets it.
     */
    protected var host: ActionListener? = null
        private set

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ActionListener) {
            host = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        host = null
    }

    /**
     * Pairs with onResume so the shared helper never keeps a paused fragment as a listener.
     */
    override fun onPause() {
        super.onPause()
        NetworkStateHelper.instance.removeListener(this)
    }

    override fun onResume() {
        super.onResume()
        NetworkStateHelper.instance.addListener(this)
    }
}
