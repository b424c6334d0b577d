package com.cf.balalaper.modules.common.searchbar

import android.view.View
import com.cf.balalaper.MainActivity
import com.cf.testing.DartSide
import com.cmcm.cfwallpaper.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WpSearchBarViewTest {
    @Test
    fun aLoggedOutUserSeesTheSignInButtonAndNoAvatar() {
        val bar = WpSearchBarView(RuntimeEnvironment.getApplication(), null)
        DartSide.waitFor { bar.viewBinding.signImage.visibility == View.VISIBLE }
        assertEquals(View.GONE, bar.viewBinding.userIcon.visibility)
        assertEquals(View.GONE, bar.viewBinding.signReward.visibility)
    }

    @Test
    fun tappingTheWallpaperTabsSearchBarOpensTheFlutterSearchPage() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.search_root).performClick() // the wallpaper tab's bar, on its live sub-tab
        val page = shadowOf(main).nextStartedActivity
        assertEquals("flutter_search", page.getStringExtra("url"))
        assertEquals(1, (page.getSerializableExtra("url_param") as Map<*, *>)["from"])
    }
}
