/*
 * Drops a second open of the same page name within 1200 ms, using one shared last-page record.
 */
package com.cf.balalaper.boost

object PageOpenGuard {
    private var lastPageName: String = ""
    private var lastOpenTime: Long = 0

    fun isRepeatedPage(pageName: String): Boolean {
        val currentTime = System.currentTimeMillis()
        // A skipped call does not refresh the time: opening "a" at 0, 1000 and 1300 ms skips only
        // the 1000 ms call.
        if (pageName == lastPageName && (currentTime - lastOpenTime) < 1200) {
            return true
        }
        lastPageName = pageName
        lastOpenTime = currentTime
        return false
    }
}
