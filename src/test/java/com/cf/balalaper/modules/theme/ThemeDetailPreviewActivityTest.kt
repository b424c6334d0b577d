package com.cf.balalaper.modules.theme

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.cf.balalaper.modules.theme.data.Category
import com.cf.balalaper.modules.theme.detail.ThemeDetailActivity
import com.cf.testing.DartSide
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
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

    @Test
    fun usingAThemeRunsThePayChecksAndOnlyAFreeOneIsApplied() {
        val server = MockWebServer()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val id = JSONObject(request.body.readUtf8()).getInt("id") // theme 2 is for VIP
                return MockResponse().setBody("""{"resp_common":{"ret":0},"data":{"detail":{"id":$id,"name":"theme$id",
                    "category":{"id":1,"name":"c"},"ptype":${if (id == 2) 1 else 0},"preview_img":"","preview_video":"",
                    "preview_imgs":[],"small_preview_imgs":[],"assets":[],"widgets":[],"long_preview_img":"","flag_type":0}}}""")
            }
        }
        System.setProperty("wp.api.host", server.url("/").toString().trimEnd('/'))
        val applied = mutableListOf<Any?>()
        DartSide(registerApp = false).answerRpc { c ->
            if (c.method == "SuitCheckProxy") applied += c.argument<Map<*, *>>("args")!!["suitName"]
            when (c.argument<String>("method")) { "isLogin" -> "true"; "isVip" -> "false"; "getUid" -> "9"; "checkWpHasBuy" -> "false"; else -> null }
        }
        try {
            for (id in listOf(2, 1)) {
                val intent = Intent(RuntimeEnvironment.getApplication(), ThemeDetailActivity::class.java)
                    .putParcelableArrayListExtra("list_data", arrayListOf(Category(id, "c")))
                val activity = Robolectric.buildActivity(ThemeDetailActivity::class.java, intent).setup().get()
                DartSide.waitFor { activity.findViewById<TextView>(R.id.tv_theme_name)?.text == "theme$id" }
                activity.findViewById<View>(R.id.use_theme_btn).performClick()
            }
            DartSide.waitFor { applied.isNotEmpty() }
            assertEquals(listOf("theme1"), applied)
        } finally {
            System.clearProperty("wp.api.host")
            server.shutdown()
        }
    }
}
