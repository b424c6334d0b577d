package com.cf.effects.pray.contract

/**
 * The divination page as its presenter reports to it, on the main thread.
 */
interface PrayDivinationView<T> {
    fun onDataLoaded(data: T)
    fun onError()
}
