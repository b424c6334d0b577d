/*
 * Serves ads per list index for one AdPreLoader position and keeps up to maxCacheSize results in
 * an LRU cache keyed by index. loadAd answers at once from the cache. Otherwise it queues the
 * caller's listener under that index and starts at most one preloader load per index, skipping new
 * requests while the earlier one is younger than the LoadExpiryTimer limit. When a load ends,
 * every listener waiting on that index is told together. Failed listeners are copied to a backup
 * map and are served later, when a load succeeds or preloadAd finishes, by walking the indexes
 * until one has no ad in the cache or the preloader.
 */
package com.cf.balalaper.modules.ad

import android.app.Activity
import android.util.LruCache
import com.cf.balalaper.ad.base.AdResult
import com.cf.balalaper.ad.event.AdLoadListener
import com.cf.balalaper.ad.event.NoOpAdLoadListener
import com.cf.balalaper.utils.Logger

class ListFeedAdHelper
/**
 * @param maxCacheSize 广告缓存池数量
 */(val adPreLoader: AdPreLoader, private val maxCacheSize:Int = 5) {
    companion object {
        private const val TAG = "yq_AdTag"

    }

    // Every entry counts as size 1, so maxCacheSize is a count of ads; the least recently used
    // index is dropped first.
    private val adCache: AdResultCache =  AdResultCache(maxCacheSize)

    /**
     * 正在加载的index及其加载开始时间，用于判断同一index是否正在加载
     */
    private val loadTimers: MutableMap<Int, LoadExpiryTimer> = HashMap()
    // Listeners waiting on a load for an index; the whole list is removed when that load ends or
    // when the index is served from the cache.
    private val loadListeners: MutableMap<Int, MutableList<AdLoadListener?>> = HashMap()
    // Listeners whose load failed, kept so they can get an ad once a later one arrives.
    private val failListeners: MutableMap<Int, MutableList<AdLoadListener?>> = HashMap()

    /**
     * 通过index获取AdResult如果返回null,再从预加载器获取一下,没获取到,则返回null
     * @param index
     * @return
     */
    fun getCachedAd(index: Int): AdResult<*>? {
        var adResult = adCache.get(index)
        if (adResult == null) {
            adResult = adPreLoader.pollOne()
            if(adResult == null){
                return null
            }
            // Storing the polled ad under this index makes later calls for the same index return
            // the same ad.
            adCache.put(index, adResult)
        }
        return adResult
    }

    /**
     * 加载AdResult
     * @param adIndex 广告位索引
     */
    fun loadAd(adIndex: Int, activity: Activity, listener: AdLoadListener?) {
        var adResult = adCache.get(adIndex)
        if (adResult != null) {
            listener?.onLoaded(listOf(adResult))
            return
        }
        // The listener is queued before the in-flight check, so a second caller for the same index
        // is answered by the load that is already running.
        saveLoadListener(adIndex, listener)
        // Drops every backed-up failed listener for this index, not only this caller's.
        removeFailListener(adIndex)
        val loadTimer = loadTimers[adIndex]
        // A timer younger than 1000 ms means a load is running, so only the listener is queued.
        // For example, a call 400 ms after the first one waits, while a call at 1500 ms starts
        // another load.
        if (loadTimer?.isLoadExpired()==false) {
            Logger.logDebug(TAG, "[show ad] ListFeedAd, isLoadIngExpired, return, index:$adIndex")
            return
        }

        Logger.logDebug(TAG, "[show ad] ListFeedAd, enter load, index:$adIndex")
        loadTimers[adIndex] = LoadExpiryTimer()
        adPreLoader.load(activity, object : NoOpAdLoadListener() {
            override fun onError(posId: String?, code: Int, msg: String?) {
                // This is false if notifyLoadingListeners has already served and removed this
                // index's listeners.
                if (hasLoadListener(adIndex)) {
                    notifyLoadFailed(adIndex, posId, code, msg)
                    Logger.logDebug(TAG, "[show ad] ListFeedAd, onAdFailed, index:$adIndex， error_code:$code, msg:${ msg ?: "" }")
                } else {
                    Logger.logDebug(TAG, "[show ad] ListFeedAd, onAdFailed, index:$adIndex， but ad has showed")
                }

                // Clearing the timer lets the next loadAd for this index start a new load at once.
                loadTimers.remove(adIndex)
            }

            override fun onLoaded(adResults: List<AdResult<*>>) {
                // An empty result counts as a failure with code -1, so its listeners move to the
                // backup map.
                if (adResults.isEmpty()) {
                    notifyLoadFailed(adIndex, "onAdLoaded", -1, "ad loaded but empty")
                    Logger.logDebug(TAG, "[show ad] ListFeedAd, onAdLoaded but empty, index:$adIndex")
                } else {
                    val adResultTemp = adResults[0]
                    // The ad is cached before notifying, so the fail-listener walk inside
                    // notifyLoadSuccess can find it through getCachedAd.
                    putAdResult(adIndex, adResultTemp)

                    notifyLoadSuccess(adIndex, adResults)
                    Logger.logDebug(TAG, "[show ad] ListFeedAd, onAdLoaded, index:$adIndex")
                }

                loadTimers.remove(adIndex)
            }
        })
    }

    fun putAdResult(adIndex: Int, adResult: AdResult<*>) {
        adCache.put(adIndex, adResult)
    }

    fun preloadAd(activity: Activity, index: Int) {
        // The loaded results are ignored here; waiting fail listeners and then loading listeners
        // are served through getCachedAd, which takes ads from the cache or polls the preloader.
        adPreLoader.preload(activity, index, object : NoOpAdLoadListener() {
            override fun onLoaded(adResults: List<AdResult<*>>) {
                notifyFailListeners()
                notifyLoadingListeners()
            }
        })
    }
    fun evictCache(){
        adCache.evictAll()
    }
    private fun saveLoadListener(index: Int, listener: AdLoadListener?) {
        putListener(index, loadListeners, listener)
        Logger.logDebug(TAG, "[show ad] ListFeedAd, saveListener, index:$index")
    }

    private fun notifyLoadFailed(index: Int, posId: String?, code: Int, msg: String?) {
        val listeners: List<AdLoadListener?>? = loadListeners[index]
        if (!listeners.isNullOrEmpty()) {
            for (l in listeners) {
                l?.onError(posId, code, msg)

                // 备份到失败监听器，之后有广告时再通知
                backupFailListener(index, l)
            }
        }
        // The entry is removed even when it held no listeners, so hasLoadListener becomes false
        // for this index.
        loadListeners.remove(index)
    }

    private fun notifyLoadSuccess(index: Int, adResults: List<AdResult<*>>) {
        val listeners: List<AdLoadListener?>? = loadListeners[index]
        if (!listeners.isNullOrEmpty()) {
            for (l in listeners) {
                l?.onLoaded(adResults)
            }
        }
        loadListeners.remove(index)
        // 有新广告时，通知之前加载失败的监听器
        notifyFailListeners()
    }

    private fun putListener(
        index: Int, map: MutableMap<Int, MutableList<AdLoadListener?>>, listener: AdLoadListener?
    ) {
        var ls = map[index]
        if (ls == null) {
            ls = ArrayList()
            map[index] = ls
        }
        // Duplicates are skipped by equals, so a given listener, null included, is stored once per
        // index.
        if (!ls.contains(listener)) {
            ls.add(listener)
        }
    }

    /**
     * list是对应本次请求index的监听器，adResult是被加载或者缓存的adResult,同一个index加载多个listener,那么这些listener对应同一个adResult
     */
    private fun notifyListenersAdLoaded(list: List<AdLoadListener?>?, adResult: AdResult<*>?) {
        if (list.isNullOrEmpty() || adResult == null) {
            return
        }

        val ls = ArrayList<AdResult<*>>()
        ls.add(adResult)
        for (l in list) {
            l?.onLoaded(ls)
        }
    }

    /**
     * 用缓存中的广告通知各index的监听器，遇到没有广告的index即停止
     * @param tag 日志标记
     */
    private fun notifyListenersShowAd(
        listeners: MutableMap<Int, MutableList<AdLoadListener?>>?, tag: String
    ) {
        if (listeners == null) {
            return
        }

        val removeList = ArrayList<Int>()
        // The order follows HashMap iteration, not index value, so which index gets the last
        // available ad is not predictable from the indexes.
        val iter = listeners.entries.iterator()
        while (iter.hasNext()) {
            val entry = iter.next()
            val index = entry.key
            val ls: MutableList<AdLoadListener?> = entry.value
            // For an index with no cached ad, this polls the preloader and uses up one pooled ad.
            val adResult = getCachedAd(index)
            if (adResult == null) {
                break
            }
            notifyListenersAdLoaded(ls, adResult)
            removeList.add(index)
            Logger.logDebug(TAG, "[show ad] ListFeedAd, index:$index, $tag")
        }

        // Only served indexes are removed; those after the stopping point stay for the next call.
        for (index in removeList) {
            listeners.remove(index)
        }
    }

    private fun removeFailListener(index: Int) {
        failListeners.remove(index)
        Logger.logDebug(TAG, "[show ad] ListFeedAd, removeFailListener, index:$index")
    }

    private fun backupFailListener(index: Int, listener: AdLoadListener?) {
        putListener(index, failListeners, listener)
        Logger.logDebug(TAG, "[show ad] ListFeedAd, backupFailListener, index:$index")
    }

    private fun notifyFailListeners() {
        notifyListenersShowAd(failListeners, "notifyFailListenerShowAd")
    }

    /**
     * 根据index判断是否已经有listener
     */
    private fun hasLoadListener(index: Int): Boolean {
        return loadListeners[index] != null
    }

    private fun notifyLoadingListeners() {
        notifyListenersShowAd(loadListeners, "notifyLoadingListenerShowAd");
    }

    // Overriding sizeOf to return 1 makes the LruCache limit a count of entries.
    private class AdResultCache(maxSize: Int) : LruCache<Int, AdResult<*>>(maxSize) {
        override fun sizeOf(key: Int, value: AdResult<*>): Int {
            return sizeOfAd(key, value)
        }

        protected fun sizeOfAd(key: Int, value: AdResult<*>): Int {
            // 所有的广告大小都统一为1
            return 1
        }


    }
}
