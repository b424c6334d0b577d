/*
 * Runs one ad load behind a loading dialog, with a timeout. load() marks a load as in progress
 * and, from a coroutine, schedules the dialog after a short delay. It then reads the timeout from
 * the rule config and starts the AdLoader on the main thread. Whichever comes first, an ad
 * response or the timeout, cancels the pending tasks and hides the dialog. After a timeout the
 * callback is dropped, so a late response reaches no one.
 */
package com.cf.balalaper.modules.ad

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.cf.balalaper.ad.AdLoader
import com.cf.balalaper.ad.base.AdResult
import com.cf.balalaper.ad.config.AdOptions
import com.cf.balalaper.ad.event.AdLoadListener
import com.cf.balalaper.ad.event.NoOpAdLoadListener
import com.cf.balalaper.common.ui.dialog.LoadingDialog
import com.cf.balalaper.utils.DeviceUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AdLoaderFacadeWrap(
    position: String,
    private val activity: Activity,
    options: AdOptions?,
    listener: AdLoadListener?,
    headAd: Any? = null
) {

    companion object {
        /**
         * The dialog appears only if no response arrives within this many milliseconds, so a fast
         * load shows no dialog.
         */
        private const val LOADING_DIALOG_DELAY = 500L
        /**
         * Error code passed to the callback when the timeout fires, together with an empty
         * position id and an empty message.
         */
        private const val LOAD_TIMEOUT_CODE = -100005
    }

    var callback: AdLoadListener? = listener

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Created on the first show and reused by later shows; hide keeps the instance.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Set by load() and cleared by a response or by the timeout; while it is set, further load()
     * calls return at once.
     */
    private var loading = false

    private val showTask = Runnable { showDialog() }

    // Fires when no ad arrived within the configured timeout
    private val hideTask = Runnable {
        hideDialog()
        loading = false
        callback?.onError("", LOAD_TIMEOUT_CODE, "")
        // With the callback dropped, a response that arrives after the timeout still clears the
        // timers and the dialog but is forwarded to no one.
        callback = null
    }

    /**
     * onLoaded and onError first cancel both timers and hide the dialog through onAdResponse, then
     * forward to whatever callback is current.
     */
    private val loader = AdLoader(position, activity, options, object : NoOpAdLoadListener() {
        override fun onStart() {
            callback?.onStart()
        }

        override fun onLoaded(adResults: MutableList<AdResult<*>>) {
            onAdResponse()
            callback?.onLoaded(adResults)
        }

        override fun onError(adPosId: String?, errCode: Int, msg: String?) {
            onAdResponse()
            callback?.onError(adPosId, errCode, msg)
        }
    }, headAd)

    private fun showDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(activity)
        }
        loadingDialog?.show()
    }

    private fun hideDialog() {
        loadingDialog?.hide()
    }

    private fun onAdResponse() {
        handler.removeCallbacks(showTask)
        handler.removeCallbacks(hideTask)
        loading = false
        hideDialog()
    }

    fun load() {
        if (loading) {
            return
        }
        loading = true

        GlobalScope.launch {
            // Handler posts run on the main looper, so the dialog and the loader are used from the
            // main thread even though this block runs in a coroutine.
            handler.postDelayed(showTask, LOADING_DIALOG_DELAY)

            val ruleConfig=AdRuleManager.instance.getRuleConfig(DeviceUtils.context)

            // The timeout is queued before loader.load is posted, so hideTask is already pending
            // by the time any response can remove it.
            handler.postDelayed(hideTask, ruleConfig.getRewardVideoLoadTimeout().toLong())
            handler.post { loader.load() }
        }
    }

}
