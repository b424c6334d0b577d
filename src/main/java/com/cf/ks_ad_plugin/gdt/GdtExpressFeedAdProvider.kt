package com.cf.ks_ad_plugin.gdt

import com.qq.e.ads.nativ.NativeExpressADView

/** The GDT express feed ads held per position id; destroyed when the plugin leaves the engine. */
class GdtExpressFeedAdProvider private constructor() {
    private val ads = mutableMapOf<String, MutableList<NativeExpressADView>>()

    fun destroyAll() {
        ads.values.forEach { list -> list.forEach { it.destroy() } }
        ads.clear()
    }

    companion object {
        private val shared by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GdtExpressFeedAdProvider() }

        @JvmStatic
        fun getInstance(): GdtExpressFeedAdProvider = shared
    }
}
