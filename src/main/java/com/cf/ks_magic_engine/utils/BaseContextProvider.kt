package com.cf.ks_magic_engine.utils

import android.content.Context

/**
 * Gives library code the context of the process it runs in.
 */
abstract class BaseContextProvider {
    abstract fun getContext(): Context

    abstract fun isDebug(): Boolean
}
