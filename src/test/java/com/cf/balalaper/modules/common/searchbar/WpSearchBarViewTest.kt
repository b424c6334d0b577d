package com.cf.balalaper.modules.common.searchbar

import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WpSearchBarViewTest {
    @Test
    fun aLoggedOutUserSeesTheSignInButtonAndNoAvatar() {
        val bar = WpSearchBarView(RuntimeEnvironment.getApplication(), null)
        for (i in 0 until 20) {
            shadowOf(Looper.getMainLooper()).idle()
            if (bar.viewBinding.signImage.visibility == View.VISIBLE) break
            Thread.sleep(50)
        }
        assertEquals(View.VISIBLE, bar.viewBinding.signImage.visibility)
        assertEquals(View.GONE, bar.viewBinding.userIcon.visibility)
        assertEquals(View.GONE, bar.viewBinding.signReward.visibility)
    }
}
