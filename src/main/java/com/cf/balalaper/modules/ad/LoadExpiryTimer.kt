/*
 * Records when a load began and reports it expired once 1000 ms have passed.
 */
package com.cf.balalaper.modules.ad

class LoadExpiryTimer {
    companion object {
        private const val TIME_OUT: Long = 100 * 10
    }

    private val startTime = System.currentTimeMillis()

    fun isLoadExpired(): Boolean {
        return (System.currentTimeMillis() - startTime) >= TIME_OUT
    }
}
