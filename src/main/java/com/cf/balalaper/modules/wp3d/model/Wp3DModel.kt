/*
 * Loads two pieces of remote config, particle data and trail effect data, and keeps each in memory
 * so repeated requests skip the network. Each suspend fetch first checks its own cache against one
 * shared timestamp, otherwise does a GET and stores the result. Each load wrapper runs its fetch
 * in GlobalScope and hands the result to a callback on the main thread.
 */
package com.cf.balalaper.modules.wp3d.model

import com.cf.balalaper.common.net.WpHttpUtilWrapper
import com.cf.balalaper.modules.wp3d.bean.Wp3DParticleBean
import com.cf.balalaper.modules.wp3d.bean.Wp3DTrailEffectBean
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.utils.ThreadUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object Wp3DModel {

    //当前缓存好的数据
    private var particleCache: Wp3DParticleBean? = null
    private var trailEffectCache: Wp3DTrailEffectBean? = null

    //上次请求时间
    private var lastFetchTime: Long = 0

    suspend fun fetchParticleListData(): Wp3DParticleBean? {
        // Example: a fetch one hour after the last success gives diffTime = 3,600,000, which is
        // below the limit, so a non-null cache is returned without a request.
        val diffTime = DateUtils.getCurrentTimeMillis() - lastFetchTime
        // Cached data stays valid for one day
        if (particleCache != null && diffTime < 86400000L) {
            Logger.logDebug("Wp3DModel", "diffTime=$diffTime 命中缓存")
            return particleCache
        }
        val call = WpHttpUtilWrapper.create(Wp3DParticleBean::class.java)
            .path("/config/get/by/ckey?ckey=android_iconfall_cfg")
            .build()
        val res = call.get()
        val cache: Wp3DParticleBean?
        if (res.isSuccess) {
            Logger.logDebug("Wp3DModel", "命中服务端数据")
            // The timestamp only moves on success, so after a failure the next call tries the
            // network again.
            lastFetchTime = DateUtils.getCurrentTimeMillis()
            cache = res.response as Wp3DParticleBean?
            particleCache = cache
            return cache ?: JsonUtils.parseClass("{}", Wp3DParticleBean::class.java)
        }
        Logger.logDebug("Wp3DModel", "命中本地数据")
        // On failure the existing cache is kept, but this call still returns a bean parsed from an
        // empty JSON object.
        return JsonUtils.parseClass("{}", Wp3DParticleBean::class.java)
    }

    fun loadParticleListData(callback: (Wp3DParticleBean) -> Unit) {
        // When the fetch returns null the callback is never invoked.
        GlobalScope.launch {
            val data = fetchParticleListData()
            if (data != null) {
                ThreadUtils.runOnMainThread {
                    callback(data)
                }
            }
        }
    }

    suspend fun fetchTrailEffectListData(): Wp3DTrailEffectBean? {
        // Uses the same timestamp as the particle fetch.
        val diffTime = DateUtils.getCurrentTimeMillis() - lastFetchTime
        // Cached data stays valid for one day
        if (trailEffectCache != null && diffTime < 86400000L) {
            Logger.logDebug("Wp3DModel", "diffTime=$diffTime 命中缓存")
            return trailEffectCache
        }
        val call = WpHttpUtilWrapper.create(Wp3DTrailEffectBean::class.java)
            .path("/config/get/by/ckey?ckey=android_traileffect_cfg")
            .build()
        val res = call.get()
        val cache: Wp3DTrailEffectBean?
        if (res.isSuccess) {
            Logger.logDebug("Wp3DModel", "命中服务端数据")
            lastFetchTime = DateUtils.getCurrentTimeMillis()
            cache = res.response as Wp3DTrailEffectBean?
            trailEffectCache = cache
            return cache ?: JsonUtils.parseClass("{}", Wp3DTrailEffectBean::class.java)
        }
        Logger.logDebug("Wp3DModel", "命中本地数据")
        return JsonUtils.parseClass("{}", Wp3DTrailEffectBean::class.java)
    }

    fun loadTrailEffectListData(callback: (Wp3DTrailEffectBean) -> Unit) {
        GlobalScope.launch {
            val data = fetchTrailEffectListData()
            if (data != null) {
                ThreadUtils.runOnMainThread {
                    callback(data)
                }
            }
        }
    }

}
