package com.cf.commonlibrary.app

import android.content.Context
import com.cf.ks_magic_engine.utils.BaseContextProvider

object AppHelper {
    private var provider: BaseContextProvider? = null

    fun setProvider(provider: BaseContextProvider) {
        this.provider = provider
    }

    fun getAppContext(): Context? = provider?.getContext()
}
