/*
 * Loads ads for one position by fetching its configs from AdConfigProvider and linking one chained
 * loader for each config whose source AdManager knows. It then starts or loads the head of that
 * chain. The head reference is this class's only hold on the chain, and release destroys it and
 * drops the activity and options. Call load before release, since createAd asserts that the
 * activity is non-null.
 */
package com.cf.balalaper.ad

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.cf.balalaper.ad.config.AdInfo
import com.cf.balalaper.ad.config.AdOptions
import com.cf.balalaper.ad.event.AdLoadListener
import com.cf.balalaper.ad.exception.AdConfigNotFondException
import com.cf.balalaper.ad.factory.AdLoaderFactory
import com.cf.balalaper.ad.loader2.AdLoader as ChainAdLoader
import com.cf.balalaper.ad.source.AdSource

class AdLoader(
    private val position: String,
    activity: Activity,
    adParams: AdOptions?,
    private val listener: AdLoadListener?,
    private val loadMode: Any? = null,
) {
    private var activity: Activity? = activity

    private var headAd: ChainAdLoader? = null

    private val handler = Handler(Looper.getMainLooper())

    private var adParams: AdOptions? = adParams

    fun load() {
        try {
            listener?.onStart()

            // Any exception from fetching or building other than AdConfigNotFondException passes
            // out of load to the caller.
            val adConfigs = fetchAdConfigs(position)
            buildAdChain(adConfigs)
            playOrPreload()
        } catch (e: AdConfigNotFondException) {
            // Posted to the main looper so onError arrives on the UI thread, with an empty string
            // as its first argument.
            handler.post { listener?.onError("", e.errCode, e.errMsg) }
        }
    }

    private fun buildAdChain(adConfigs: List<AdInfo>?) {
        // With no configs, headAd keeps its previous value, which is null on a fresh loader, so
        // playOrPreload does nothing after onStart.
        if (adConfigs.isNullOrEmpty()) {
            return
        }

        val adList = ArrayList<AdInfo>()
        val adSource = ArrayList<AdSource>()
        // Configs whose source is not registered are skipped, and adList and adSource grow
        // together so index i in each refers to the same ad; for A, B, C with B unresolved, adList
        // is [A, C].
        adConfigs.forEach { adConfig ->
            findAdSource(adConfig.source)?.let {
                adList.add(adConfig)
                adSource.add(it)
            }
        }

        val adCount = adList.size
        if (adCount == 0) {
            return
        }

        // The fold links each loader to the next and returns it as the new tail, so [A, C] gives A
        // then C; with one ad the range is empty and headAd stands alone.
        headAd = createAd(adList[0], adSource[0]).also { ad ->
            (1 ..< adCount).fold(ad) { prevLoader, i ->
                val nextLoader = createAd(adList[i], adSource[i])
                prevLoader.setNextLoader(nextLoader)
                nextLoader
            }
        }
    }

    @Throws(AdConfigNotFondException::class)
    fun fetchAdConfigs(position: String): List<AdInfo> {
        return AdConfigProvider.create(position, loadMode)
    }

    private fun playOrPreload() {
        // Only the exact string AdPreload selects start; any other loadMode, including null, calls
        // load.
        if (loadMode == "AdPreload") {
            headAd?.start()
        } else {
            headAd?.load()
        }
    }

    fun createAd(adConfig: AdInfo?, adSource: AdSource?): ChainAdLoader {
        // Overwrites the config's appId with this position before the loader is created.
        adConfig?.appId = position
        return AdLoaderFactory.createLoader(activity!!, adConfig!!, adSource, listener, adParams)
    }

    fun findAdSource(name: String?): AdSource? {
        return AdManager.getInstance().getProvider(name)
    }

    fun release() {
        headAd?.destroy()
        headAd = null
        activity = null
        adParams = null
    }
}
