package com.cf.balalaper.utils

/**
 * 基于频率的缓存。
 */
data class ExpirationCache<T>(
    private val frequency: Long,
    private var data: T?
) {
    private val timestamp: Long

    init {
        this.timestamp = System.currentTimeMillis()
    }

    // Drops the data once more than `frequency` milliseconds have passed since creation.
    fun getData(): T? {
        val currentTimestamp = System.currentTimeMillis()
        // Strictly greater: with frequency 1000, data survives until 1001 ms. Once cleared it
        // stays null.
        if (currentTimestamp - timestamp > frequency) {
            data = null
        }
        return data
    }
}
