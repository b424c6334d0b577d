package com.cf.balalaper.modules.common

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.cf.balalaper.modules.common.networkerror.NetworkErrorListener
import com.cf.balalaper.modules.common.networkerror.NetworkStateHelper
import com.cf.balalaper.modules.common.networkerror.NetworkType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NetworkStateHelperTest {
    @Test
    fun losingTheNetworkTellsListenersOnceOnTheMainThread() {
        val context = RuntimeEnvironment.getApplication()
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val helper = NetworkStateHelper.instance
        helper.register(context)
        val heard = mutableListOf<NetworkType>()
        helper.addListener(object : NetworkErrorListener {
            override fun onNetworkChanged(type: NetworkType) { heard.add(type) }
        })
        val network = cm.activeNetwork!!
        shadowOf(cm).setActiveNetworkInfo(null)
        shadowOf(cm).clearAllNetworks()
        helper.onLost(network)
        helper.onLost(network)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(NetworkType.NONE), heard)
        assertEquals(true, helper.isNoNetwork())
        helper.unregister(context)
    }
}
