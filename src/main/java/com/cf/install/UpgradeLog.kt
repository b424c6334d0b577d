/*
 * Sends messages to the Android debug log only while the private debug flag is set.
 */
package com.cf.install

import android.util.Log

class UpgradeLog {

    companion object {
        private var debug: Boolean = false

        fun log(message: Any) {
            if (debug) {
                Log.d("[KsUpgarde]", message.toString())
            }
        }
    }
}
