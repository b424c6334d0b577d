/*
 * Stores the time of the last refresh and a rotating image index.
 */
package com.cf.balalaper.widget.widgets.gallery

/**
 * Refresh Info
 */
data class RefreshInfo(
    var freshTime: Long = 0L,
    var index: Int = 0,
) {

    /**
     * Get the next refresh index
     */
    fun nextIndex(anImageSize: Int): Int {
        // With anImageSize 3 and index 2, this returns 2 and wraps the index to 0.
        val refreshImageIndex = index
        index++
        if (index >= anImageSize) {
            index = 0
        }
        return refreshImageIndex
    }

    /**
     * Whether the refresh expires
     */
    fun isExpired(expiryDuration: Long): Boolean {
        val currentTime = System.currentTimeMillis()
        // Also expires when the clock reads earlier than freshTime, such as after a clock change.
        return (currentTime - freshTime) > expiryDuration || currentTime < freshTime
    }
}
