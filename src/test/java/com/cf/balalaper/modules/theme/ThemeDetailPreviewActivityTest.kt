package com.cf.balalaper.modules.theme

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.cf.balalaper.modules.theme.data.PreviewInfo
import com.cf.balalaper.modules.theme.detail.preview.ThemeDetailPreviewActivity
import com.cmcm.cfwallpaper.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ThemeDetailPreviewActivityTest {
    @Test
    fun opensOnTheChosenPageAndShowsItsImage() {
        val previews = arrayListOf(
            PreviewInfo("https://cdn.example/v.mp4", "https://cdn.example/v.jpg", ""),
            PreviewInfo("", "https://cdn.example/2.jpg", "https://cdn.example/2s.jpg")
        )
        val intent = Intent(RuntimeEnvironment.getApplication(), ThemeDetailPreviewActivity::class.java)
            .putExtra("init_pos", 1)
            .putParcelableArrayListExtra("detail_data", previews)
        val activity = Robolectric.buildActivity(ThemeDetailPreviewActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val pager = activity.findViewById<ViewPager2>(R.id.view_page)
        assertEquals(2, pager.adapter!!.itemCount)
        assertEquals(1, pager.currentItem)
        val page = activity.supportFragmentManager.findFragmentByTag("f1")!!.requireView()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.img).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.video_card).visibility)
    }
}
