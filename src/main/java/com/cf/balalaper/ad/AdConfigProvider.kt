/*
 * Routes ad config requests for a scene to whichever AdCreator was last passed to setStrategy.
 */
package com.cf.balalaper.ad

import com.cf.balalaper.ad.config.AdInfo
import com.cf.balalaper.ad.exception.AdConfigNotFondException
import com.cf.balalaper.ad.creator.AdCreator

/**
 * 广告配置提供者统一入口
 * description: 广告配置相关
 */
object AdConfigProvider : AdCreator {
    private var strategy: AdCreator? = null

    fun setStrategy(strategy: AdCreator) {
        this.strategy = strategy
    }

    @Throws(AdConfigNotFondException::class)
    override fun create(scene: String?, ext: Any?): List<AdInfo> {
        // With no strategy set, returns an empty list instead of throwing, so callers build no ad
        // chain.
        return strategy?.create(scene, ext) ?: emptyList()
    }
}
