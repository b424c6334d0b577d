package com.cf.balalaper.modules.common.searchbar

import android.view.View
import com.cf.testing.DartSide
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WpSearchBarViewTest {
    @Test
    fun aLoggedOutUserSeesTheSignInButtonAndNoAvatar() {
        val bar = WpSearchBarView(RuntimeEnvironment.getApplication(), null)
        DartSide.waitFor { bar.viewBinding.signImage.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, bar.viewBinding.signImage.visibility)
        assertEquals(View.GONE, bar.viewBinding.userIcon.visibility)
        assertEquals(View.GONE, bar.viewBinding.signReward.visibility)
    }
}
