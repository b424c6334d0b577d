/*
 * Loads one main-page interstitial ad and shows it. loadAd holds an AdLoader in `ad` while
 * loading, and AdLoadCallback passes the first result to the caller's AdCallback. showAd binds a
 * result to AdCloseCallback, which displays it only when asked and reports through onClose whether
 * it was shown. A shown or clicked ad records the time in AdPrefs.
 */
package com.cf.balalaper.modules.interstitial

import android.app.Activity
import com.cf.balalaper.ad.AdLoader
import com.cf.balalaper.ad.base.AdResult
import com.cf.balalaper.ad.event.AdCloseListener
import com.cf.balalaper.ad.event.NoOpAdLoadListener
import com.cf.balalaper.modules.ad.AdPrefs
import com.cf.balalaper.utils.Logger

class MainPageInterstitialAd {

    /**
     * Set by loadAd and cleared by the load callback on an error or a non-empty result;
     * logEntryScenario only checks whether it is set.
     */
    private var ad: AdLoader? = null

    private fun clearAd() {
        ad = null
    }

    class AdLoadCallback(
        private val adCallback: AdCallback?,
        private val owner: MainPageInterstitialAd
    ) : NoOpAdLoadListener() {
        override fun onError(loader: String, errCode: Int, errMsg: String) {
            super.onError(loader, errCode, errMsg)
            adCallback?.onFailed()
            owner.clearAd()
        }

        override fun onLoaded(ads: List<AdResult<*>>) {
            if (ads.isEmpty()) {
                adCallback?.onFailed()
                return
            }
            // Only the first result is passed on; the rest are ignored.
            val res = ads[0]
            adCallback?.onSuccess(res)
            owner.clearAd()
        }
    }

    class AdCloseCallback(
        private val activity: Activity,
        private val adResult: AdResult<*>,
        private val onClose: (showed: Boolean) -> Unit
    ) : AdCloseListener() {

        /**
         * Each close path runs through here, so a shown ad records its time before onClose runs.
         */
        private fun notifyClose(showed: Boolean) {
            if (showed) {
                AdPrefs.recordMainInterstitialTime(activity)
            }
            onClose(showed)
        }

        /**
         * When false, onClose(false) runs at once; when true, onClose waits for onShown,
         * onAdFailed or onAdCompleted.
         */
        override fun onResult(needToShow: Boolean) {
            if (!needToShow) {
                notifyClose(false)
            } else {
                adResult.showAd(activity)
            }
        }

        override fun onAdLoaded() {
            // do nothing
        }

        /**
         * onAdCompleted also reports true, so if both fire, onClose runs twice.
         */
        override fun onShown() {
            super.onShown()
            notifyClose(true)
        }

        override fun onAdFailed() {
            super.onAdFailed()
            notifyClose(false)
        }

        override fun onAdCompleted() {
            super.onAdCompleted()
            notifyClose(true)
        }

        /**
         * A click records the time without calling onClose.
         */
        override fun onClick() {
            AdPrefs.recordMainInterstitialTime(activity)
        }
    }

    /**
     * True only means a load started, not that an ad arrived.
     */
    fun loadAd(activity: Activity?, adCallback: AdCallback?): Boolean {
        if (activity == null) {
            adCallback?.onFailed()
            return false
        }
        val adLoader = AdLoader(
            "10602",
            activity,
            null,
            AdLoadCallback(adCallback, this)
        )
        // Set before load() so that a callback that clears it, even during load(), is not undone.
        ad = adLoader
        adLoader.load()
        return true
    }

    fun showAd(activity: Activity, adResult: AdResult<*>, onClose: (showed: Boolean) -> Unit) {
        adResult.bindAdWithOptions(
            activity,
            null,
            AdCloseCallback(activity, adResult, onClose)
        )
    }

    fun logEntryScenario(currentActivity: Activity?) {
        Logger.logDebug("yq_AdTag", "MainPageInterstitialAd, entryAdScenario")
        if (ad != null) {
            Logger.logDebug("yq_AdTag", "MainPageInterstitialAd, entryAdScenario, orig obj")
        } else if (currentActivity != null) {
            Logger.logDebug("yq_AdTag", "MainPageInterstitialAd, entryAdScenario, new obj")
        }
    }
}
