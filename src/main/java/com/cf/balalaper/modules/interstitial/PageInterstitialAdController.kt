/*
 * Coordinates a main-page interstitial ad. It loads one ad, caches the result and shows it only
 * when a show scene is active, no dialog wait is pending, no earlier ad is still on screen and
 * AdRuleManager allows it. Boolean flags shared by coroutines on MainScope gate each load and
 * show. initAdController must run first: it starts a preload and subscribes to two dialog events.
 * Afterwards onEnterShowAdScene and each dialog event both log the entry scenario and call loadAd.
 */
package com.cf.balalaper.modules.interstitial

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.cf.balalaper.ad.base.AdResult
import com.cf.balalaper.modules.ad.AdRuleManager
import com.cf.balalaper.utils.Logger
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class PageInterstitialAdController {
    /**
     * Set by onEnterShowAdScene and cleared only once the entry scenario is logged. If canShowAd
     * fails, it stays true, so a later dialog event can still log the entry.
     */
    private var inAdScene = false
    /**
     * Set by markNeedWaitObserver and cleared by either dialog event; while true, canShowAd
     * refuses every show.
     */
    private var waitingForObserver = false
    private var initialized = false
    private var sceneActive = false
    /**
     * Single-flight guard: tryStartLoading sets it, and every exit of loadAd and preloadAd, plus
     * both load callbacks, clears it.
     */
    private var adLoading = false
    private var adShowing = false
    /**
     * Holds at most one loaded ad; showAdWithCache nulls it once handed to the displayer.
     */
    private var cachedAd: AdResult<*>? = null
    private var adDisplayer: MainPageInterstitialAd? = null
    /**
     * Taken in initAdController; only used for the time_ms value logged after a show.
     */
    private var startTimeMillis = 0L

    /**
     * Logs the entry scenario only while inAdScene is set and showing is allowed. It then clears
     * inAdScene, so a repeated event or scene entry logs it again only after another
     * onEnterShowAdScene.
     */
    private fun entryAdScenario(activity: Activity) {
        MainScope().launch {
            if (!inAdScene) {
                return@launch
            }
            if (!canShowAd(activity)) {
                return@launch
            }
            inAdScene = false
            preloadInterstitial(activity)
        }
    }

    private fun enterShowAdWithCache(activity: Activity) {
        MainScope().launch {
            checkAndShowWithCache(activity)
        }
    }

    private fun loadAd(activity: Activity) {
        // A call made while a load is in flight is dropped, not queued.
        if (tryStartLoading("loadAd")) return
        MainScope().launch {
            if (!canShowAd(activity)) {
                adLoading = false
                return@launch
            }
            // An already cached ad is shown directly instead of fetching a second one.
            if (showAdWithCache(activity)) {
                adLoading = false
                Logger.logDebug("yq_AdTag", "[show ad] MainPageInterstitialAd, loadAd, showAdWithCache")
                return@launch
            }
            showAdInterstitial(activity)
        }
    }

    private suspend fun showAdInterstitial(activity: Activity) {
        ensureDisplayer()
        // On failure the cache is left untouched. On success the cache is replaced and a show is
        // attempted through checkAndShowWithCache, which re-checks canShowAd; if the scene is not
        // active, the ad stays cached for the next loadAd.
        adDisplayer!!.loadAd(activity, object : AdCallback {
            override fun onFailed() {
                Logger.logDebug("yq_AdTag", "[show ad] MainPageInterstitialAd, onLoadFail")
                adLoading = false
            }

            override fun onSuccess(adResult: AdResult<*>) {
                adLoading = false
                Logger.logDebug("yq_AdTag", "[show ad] MainPageInterstitialAd, onLoadSucceed")
                cachedAd = adResult
                enterShowAdWithCache(activity)
            }
        })
    }

    private fun preloadAd(activity: Activity) {
        if (tryStartLoading("preloadAd")) return
        MainScope().launch {
            // Checks only canLoadAd, not sceneActive or waitingForObserver, so the fetch can
            // happen before any scene is entered.
            if (!canLoadAd(activity)) {
                adLoading = false
                return@launch
            }
            showAdInterstitial(activity)
        }
    }

    /**
     * Returns true meaning "skip"; returns false after claiming the loading flag for the caller.
     */
    private fun tryStartLoading(from: String): Boolean {
        if (adLoading) {
            Logger.logDebug("yq_AdTag", "MainPageInterstitialAd, $from, ad is loading")
            return true
        }
        Logger.logDebug("yq_AdTag", "MainPageInterstitialAd, enter $from")
        adLoading = true
        return false
    }

    /**
     * Checks run in order: scene active, no pending observer wait, then canLoadAd.
     */
    private suspend fun canShowAd(activity: Activity): Boolean {
        if (!sceneActive) {
            Logger.logDebug(
                "yq_AdTag",
                "[not show ad] MainPageInterstitialAd, canShowAd return false, scene error"
            )
            return false
        }
        if (waitingForObserver) {
            Logger.logDebug(
                "yq_AdTag",
                "[not show ad] MainPageInterstitialAd, canShowAd return false, need wait observer"
            )
            return false
        }
        return canLoadAd(activity)
    }

    private suspend fun checkAndShowWithCache(activity: Activity): Boolean {
        if (!canShowAd(activity)) {
            return false
        }
        return showAdWithCache(activity)
    }

    private suspend fun canLoadAd(activity: Activity): Boolean {
        if (adShowing) {
            Logger.logDebug(
                "yq_AdTag",
                "[not show ad] MainPageInterstitialAd, canLoadAd return false, last ad is showing"
            )
            return false
        }
        // The final decision comes from AdRuleManager's rule for the main-page interstitial.
        val adRuleManager = AdRuleManager.instance
        return adRuleManager.enableMainPageInterstitialAd(activity)
    }

    private fun showAdWithCache(activity: Activity): Boolean {
        if (cachedAd == null) {
            Logger.logDebug(
                "yq_AdTag",
                "[show ad] MainPageInterstitialAd, showAdWithCache, cache is null"
            )
            return false
        }
        // Set before showing so canLoadAd rejects loads until the dismissal callback clears it.
        adShowing = true
        ensureDisplayer()
        val displayer = adDisplayer!!
        val adResult = cachedAd!!
        displayer.showAd(activity, adResult) {
            adShowing = false
        }
        // Cleared right after handing the result over, so the same ad is never shown twice.
        cachedAd = null
        Logger.logDebug(
            "yq_AdTag",
            "[show ad] MainPageInterstitialAd, showAdWithCache succeed, time_ms:${System.currentTimeMillis() - startTimeMillis}"
        )
        return true
    }

    private fun ensureDisplayer() {
        if (adDisplayer == null) {
            adDisplayer = MainPageInterstitialAd()
        }
    }

    private fun preloadInterstitial(activity: Activity) {
        ensureDisplayer()
        adDisplayer!!.logEntryScenario(activity)
    }

    private fun observeDialogEvents(activity: Activity, lifecycleOwner: LifecycleOwner) {
        LiveEventBus.get("home_dlg_show_event", Map::class.java).observe(
            lifecycleOwner,
            Observer { stringObjectMap ->
                val show = stringObjectMap["show"] as Boolean
                val name = stringObjectMap["name"] as String
                // The show and name values are only logged; any event clears the wait and retries
                // the entry and load.
                waitingForObserver = false
                Logger.logDebug(
                    "yq_AdTag",
                    "MainPageInterstitialAd, enter observer home_dlg_show_event, show:$show, name:$name"
                )
                entryAdScenario(activity)
                loadAd(activity)
            })
        LiveEventBus.get("sign_in_dlg_show_event", Map::class.java).observe(
            lifecycleOwner,
            Observer { stringObjectMap ->
                val show = stringObjectMap["show"] as Boolean
                val name = stringObjectMap["name"] as String
                waitingForObserver = false
                Logger.logDebug(
                    "yq_AdTag",
                    "MainPageInterstitialAd, enter observer sign_in_dlg_show_event, show:$show, name:$name"
                )
                entryAdScenario(activity)
                loadAd(activity)
            })
    }

    fun markNeedWaitObserver() {
        waitingForObserver = true
        Logger.logDebug("yq_AdTag", "MainPageInterstitialAd, needWaitObserver")
    }

    fun onExitShowAdScene(activity: Activity) {
        Logger.logDebug("yq_AdTag", "MainPageInterstitialAd, onExitShowAdScene")
        // Only sceneActive is cleared; inAdScene and any cached ad remain for the next entry.
        sceneActive = false
    }

    fun initAdController(activity: Activity, lifecycleOwner: LifecycleOwner) {
        // Only the first call's activity and lifecycleOwner are used; later calls return early.
        if (initialized) {
            return
        }
        initialized = true
        startTimeMillis = System.currentTimeMillis()
        preloadAd(activity)
        Logger.logDebug("yq_AdTag", "MainPageInterstitialAd, initAdController")
        observeDialogEvents(activity, lifecycleOwner)
    }

    fun onEnterShowAdScene(activity: Activity) {
        Logger.logDebug("yq_AdTag", "MainPageInterstitialAd, onEnterShowAdScene")
        // Example: on entry with a cached ad and no wait pending, entryAdScenario logs the entry,
        // and loadAd shows the cache without fetching.
        inAdScene = true
        sceneActive = true
        entryAdScenario(activity)
        loadAd(activity)
    }
}
