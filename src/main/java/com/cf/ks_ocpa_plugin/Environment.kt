/*
 * Keeps plugin-wide settings in one lazily created, synchronized SHARED instance; context must be
 * assigned before it is read, or the lateinit access throws.
 */
package com.cf.ks_ocpa_plugin

import android.content.Context

class Environment() {
    lateinit var context: Context
    var version: String = "0.1.0"
    var serverHost: String = ""
    var client: String = "ksOcpaPlugin_Android"

    companion object {
        val SHARED: Environment by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { Environment() }
    }

}
