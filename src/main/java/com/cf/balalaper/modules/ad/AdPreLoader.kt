/*
 * Keeps a queue of ready ads for one ad position, so callers can be served from stock while the
 * stock is refilled. load() hands out a cached ad and tops the cache back up. When the cache is
 * empty, it fetches a batch, gives the first ad to the caller and queues the rest. preload()
 * requests only the shortfall between the cache and a target size. Both go through startLoader,
 * which builds an AdLoader sized to the request, and the queue is used only through synchronized
 * members.
 */
package com.cf.balalaper.modules.ad

import android.app.Activity
import com.cf.balalaper.ad.AdLoader
import com.cf.balalaper.ad.base.AdResult
import com.cf.balalaper.ad.config.AdOptions
import com.cf.balalaper.ad.event.AdLoadListener
import com.cf.balalaper.ad.event.NoOpAdLoadListener
import com.cf.balalaper.utils.Logger
import java.util.ArrayDeque

class AdPreLoader(
    val adPosId: String,
    private val width: Int,
    private val height: Int,
    private val header: Any? = null,
    private val defaultPreloadSize: Int = 2,
    private val defaultLoadSize: Int = 3
) {

    companion object {
        private const val TAG = "AdPreLoader"
    }

    /**
     * Works as a FIFO queue: offer adds at the tail and pollOne takes from the head, so the oldest
     * cached ad is handed out first.
     */
    private val cache = ArrayDeque<AdResult<*>>()
    /**
     * Holds the AdLoader of the latest request so it stays referenced until it reports back; each
     * new startLoader call overwrites it.
     */
    private var loader: AdLoader? = null
    private fun log(message: () -> String) {
        Logger.logDebug(TAG,message())
    }

    /**
     * ArrayDeque is not thread-safe, so offer, pollOne and the cacheSize getter all lock on this
     * instance.
     */
    @Synchronized
    private fun offer(cache: List<AdResult<*>>) {
        if (cache.isNotEmpty()) {
            this.cache.addAll(cache)
        }
    }

    @Synchronized
    fun pollOne(): AdResult<*>? {
        // Returns null when the cache is empty.
        return cache.poll()
    }

    @get:Synchronized
    private val cacheSize: Int
        get() = cache.size

    fun load(activity: Activity, listener: AdLoadListener?) {
        val result = pollOne()
        if (result != null) {
            log {"加载广告的时候， 获取到缓存的广告，继续预加载${defaultPreloadSize} 个广告"}
            listener?.onLoaded(mutableListOf(result))
            // The refill passes a null listener, so its ads only go into the cache; with
            // defaultPreloadSize 2 and one ad left after this poll, it requests one more.
            if (defaultPreloadSize > 0) {
                preload(activity,defaultPreloadSize, null)
            }
            return
        } else {
            log {"[load] 缓存里面没广告了，加载${defaultLoadSize}个"}
            // Example: with defaultLoadSize 3 a batch of three arrives, the caller gets the first
            // ad and the other two are cached.
            startLoader(activity, defaultLoadSize, object : NoOpAdLoadListener() {
                override fun onLoaded(adResults: MutableList<AdResult<*>>) {
                    val ads = ArrayList(adResults)
                    listener?.onLoaded(mutableListOf(ads.removeAt(0)))
                    offer(ads)
                    log {
                        "[load] 广告加载成功 ----------》》》 ，size: " + adResults.size + ", 缓存中广告数 : " + cacheSize
                    }
                }

                override fun onError(adPosId: String?, errCode: Int, msg: String?) {
                    // A failed fetch still serves the caller if the cache has been refilled since
                    // the empty poll above; only a still-empty cache turns into an error.
                    val one = pollOne()
                    if (one != null) {
                        listener?.onLoaded(mutableListOf(one))
                        log {
                            "[load]  广告加载失败了, 【但缓存中有广告，可用】----------》》》 ，msg: $msg"
                        }
                    } else {
                        listener?.onError(adPosId, errCode, msg)
                        log {
                            "[load]  广告加载失败了 ----------》》》 ，msg: $msg"
                        }
                    }
                }
            })
        }
    }

    private fun startLoader(activity: Activity, size: Int, listener: AdLoadListener?) {
        // Only width, height and count are set; the count is the batch size asked of the AdLoader.
        val options = AdOptions.builder()
            .setAdWidth(width)
            .setAdHeight(height)
            .setLoadAdCount(size)
            .build()
        val facade = AdLoader(adPosId, activity, options, object : NoOpAdLoadListener() {
            override fun onLoaded(adResults: MutableList<AdResult<*>>) {
                listener?.onLoaded(adResults)
                // The reference is cleared only after the outcome has been forwarded, on success
                // and on error alike.
                clearLoader()
            }

            override fun onError(adPosId: String?, errCode: Int, msg: String?) {
                listener?.onError(adPosId, errCode, msg)
                clearLoader()
            }

        } , header)
        loader = facade
        facade.load()
    }

    private fun clearLoader() {
        loader = null
    }

     fun preload(activity: Activity, size: Int,listener :AdLoadListener? ) {
         // The size is read once, so the early return and the shortfall below use the same value.
         val cacheSize = cacheSize
        log {
            "[preload] 缓存中未使用的广告数：$cacheSize 期望缓存广告数：$size 是否自动预加载：${listener==null}"
        }
        // This also returns at once when size is zero or negative, since the cache size never
        // drops below zero.
        if (cacheSize >= size) {
            return
        }
        // Example: a target of 3 with one cached ad gives need 2.
        val need = size - cacheSize
        log {
            "[preload] 缓存不足，准备缓存${need}广告  是否自动预加载：${listener==null}"
        }
        startLoader(activity, need, object : NoOpAdLoadListener() {
            override fun onLoaded(adResults: MutableList<AdResult<*>>) {
                // Ads are cached before the listener is told, so a listener sees them both in
                // adResults and in the cache.
                offer(adResults)
                listener?.onLoaded(adResults)
                log {
                    "[preload] 缓存一个广告成功----------》》》，size: ${adResults.size}, 缓存广告总数: ${this@AdPreLoader.cacheSize} 是否自动预加载：${listener==null}"
                }
            }

            override fun onError(adPosId: String?, errCode: Int, msg: String?) {
                super.onError(adPosId, errCode, msg)
                // Errors leave the cache unchanged and are only passed on.
                listener?.onError(adPosId, errCode, msg)
                log {
                    "[preload] 缓存失败----------》》》，event: $adPosId, code: $errCode, msg: $msg"
                }
            }

        })
    }
}
