/*
 * Wraps LiveEventBus: the first use applies the global configuration once, then post sends a value
 * to observers of the named event.
 */
package com.cf.balalaper.common.events

import com.jeremyliao.liveeventbus.LiveEventBus

object EventBus {
    init {
        // 全局配置，只执行一次
        LiveEventBus
            .config()
            .lifecycleObserverAlwaysActive(true)
            .autoClear(false)
    }
    fun<T> post(eventName: String, value: T) {
        LiveEventBus
            .get<T>(eventName).post(value)
    }
}
