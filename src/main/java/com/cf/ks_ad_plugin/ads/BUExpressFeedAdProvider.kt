/*
 * Keeps a per-position pool of rendered template feed ads behind one shared instance. loadAds
 * sends a request through a lazily created TTAdNative, and loadingPosIds limits each position to
 * one marked request. The listener wraps each returned ad in ExpressAdWrapper, appends it to
 * adCache and renders it. obtainAd hands cached ads out in rotation, releaseAd removes one and may
 * refill through fillUp, and release tears the pools down. adCounts remembers each position's
 * batch size for later reloads.
 */
package com.cf.ks_ad_plugin.ads

import android.content.Context
import android.util.Log
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.cf.ks_ad_plugin.api.AdData
import com.cf.ks_ad_plugin.api.AdProvider
import java.util.LinkedList

/**
 * 模板广告提供商
 */
class BUExpressFeedAdProvider private constructor() : AdProvider {
    companion object {

        /**
         * SYNCHRONIZED lazy init builds exactly one provider even on concurrent first access; the
         * private constructor makes this the only way in.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            BUExpressFeedAdProvider()
        }
    }

    private var adNative: TTAdNative? = null
    private val adCache by lazy {
        mutableMapOf<String, LinkedList<ExpressAdWrapper>>()
    }

    private val adSlots by lazy {
        mutableMapOf<String, AdSlot>()
    }

    /**
     * Builds a slot once per position and then returns the same slot, so width, height and count
     * from later calls are ignored. A non-positive width becomes 350 and a non-positive height
     * becomes 0: createAdSlot("p", 0f, -1f) gives an accepted size of 350 x 0.
     */
    private fun createAdSlot(adPosId: String, width: Float, height: Float): AdSlot {
        return if (!adSlots.containsKey(adPosId)) {
            val realWidth = if (width > 0) width else 350f
            val realHeight = if (height > 0) height else 0f
            AdSlot.Builder().setCodeId(adPosId)
                .setAdCount(adCounts[adPosId] ?: 3)
                .setExpressViewAcceptedSize(realWidth, realHeight)
                .build().apply {
                    adSlots[adPosId] = this
                }
        } else {
            adSlots[adPosId]!!
        }
    }

    /**
     * Position ids with a request sent and no callback yet.
     */
    private val loadingPosIds by lazy {
        mutableListOf<String>()
    }

    private fun log(adPosId: String, msg: String) {
        Log.d("BUExpressAdProvider", "posId($adPosId), $msg")
    }

    private val adCounts by lazy {
        mutableMapOf<String, Int>()
    }

    override fun obtainAd(posId: String, timeout: Long): AdData? {
        // Round robin: with cache [A, B], successive calls return A, B, A and so on. An ad stays
        // cached until releaseAd removes it. Returns null when the position has no ads.
        val cached = adCache[posId] ?: LinkedList()
        if (!cached.isNullOrEmpty()) {
            val firstData = cached.removeFirst()
            cached.addLast(firstData)
            adCache[posId] = cached
            log(posId, "obtain ad: $firstData")
            return firstData
        }
        return null
    }

    /**
     * adCounts is kept, so later loads reuse each position's remembered batch size; adNative is
     * recreated by the next loadAds.
     */
    fun release() {
        adNative = null
        adCache.forEach { (_, ads) ->
            ads.forEach {
                it.destroy()
            }
            ads.clear()
        }
        adCache.clear()
        adSlots.clear()
        loadingPosIds.clear()
    }

    fun fillUp(
        context: Context,
        posId: String
    ): Boolean {
        log(posId, "fillUp invoked by somewhere")
        val cached = adCache[posId] ?: LinkedList()
        // Reloads only when the pool is empty, with the remembered count or 3.
        return if (cached.size <= 0) {
            loadAds(
                context,
                posId,
                count = adCounts[posId] ?: 3
            )
        } else {
            false
        }
    }

    fun loadAds(
        context: Context,
        posId: String,
        width: Float = 0f,
        height: Float = 0f,
        count: Int
    ): Boolean {
        // Stored before the guards below, so a rejected call still changes the count that fillUp
        // and releaseAd use later.
        adCounts[posId] = count
        if (loadingPosIds.contains(posId)) {
            log(posId, "executing loading task")
            return false
        }
        // 已有缓存, 不予加载
        val cached = adCache[posId] ?: LinkedList()
        // A single cached ad still allows a load; two or more block it.
        if (!cached.isNullOrEmpty() && cached.size > 1) {
            log(posId, "cache enough")
            return false
        }
        if (adNative == null) {
            adNative = AdManagerProvider.get().createAdNative(context)
        }
        adNative!!.loadNativeExpressAd(
            createAdSlot(posId, width, height),
            object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, msg: String?) {
                    loadingPosIds.remove(posId)
                    log(posId, "onError code: $code, message: $msg")
                }

                override fun onNativeExpressAdLoad(ttNativeExpressAds: MutableList<TTNativeExpressAd>?) {
                    loadingPosIds.remove(posId)
                    log(posId, "onNativeExpressAdLoad count: ${ttNativeExpressAds?.size}")
                    if (!ttNativeExpressAds.isNullOrEmpty()) {
                        val cached = adCache[posId] ?: LinkedList()
                        val list: List<ExpressAdWrapper> = ArrayList(ttNativeExpressAds.size)
                        ttNativeExpressAds.forEach {
                            (list as ArrayList).add(ExpressAdWrapper(context, it))
                        }
                        cached.addAll(list)
                        adCache[posId] = cached
                        // Renders every wrapper in the pool, including ones kept from earlier
                        // loads.
                        cached.forEach { it.render() }
                        log(posId, "cached ads: ${adCache[posId]?.size}")
                    }
                }

            }
        )
        // true means a request was sent, not that ads arrived.
        loadingPosIds.add(posId)
        return true
    }

    override fun releaseAd(context: Context, posId: String, wrapper: AdData): Boolean {
        val removed = adCache[posId]?.remove(wrapper) ?: false
        if (removed) {
            // Only positions with a batch size above 1 (default 3) try to refill, and fillUp
            // reloads only if this removal emptied the pool.
            if ((adCounts[posId] ?: 3) > 1) {
                fillUp(context, posId)
            }
        }
        return removed
    }

}
