// Stand-in for flutter_bugly's native start-up hook (com.crazecoder.flutterbugly, a Flutter plugin no registry serves):
// crash reporting is a device service that is not rebuilt here, so starting it does nothing.
@file:Suppress("ClassName")

package com.crazecoder.flutterbugly

import android.content.Context

object a_2 {
    @JvmStatic
    fun a(@Suppress("UNUSED_PARAMETER") context: Context) {
    }
}
