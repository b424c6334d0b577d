package com.cf.balalaper.modules.theme

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.cf.balalaper.MainActivity
import com.cf.balalaper.TabName
import com.cf.balalaper.modules.widget.data.ThemeTabSwitchConfig
import com.cf.balalaper.utils.CommonUtils
import com.cf.balalaper.modules.theme.data.Category
import com.cf.balalaper.modules.theme.detail.TabPagerAdapter
import com.cf.balalaper.modules.theme.detail.ThemeDetailActivity
import com.cf.testing.DartSide
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import java.time.Duration
import androidx.viewpager2.widget.ViewPager2
import com.cf.balalaper.modules.theme.data.PreviewInfo
import com.cf.balalaper.modules.theme.detail.preview.ThemeDetailPreviewActivity
import com.cmcm.cfwallpaper.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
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

    private val app = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()

    @After
    fun stopServer() {
        System.clearProperty("wp.api.host")
        server.shutdown()
    }

    /** The theme tab opened on [tabName] as a shortcut or widget does; the app server has [categories] and two themes. */
    private fun themeTab(tabName: String, categories: String): MainActivity {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                fun theme(id: Int, ptype: Int) = """{"id":$id,"name":"icons$id","category":{"id":3,"name":"cute"},"ptype":$ptype,
                    "preview_img":"","preview_video":"","long_preview_img":"","flag_type":0,"client_style_id":"s$id"}"""
                return MockResponse().setBody(if (request.path!!.startsWith("/mobile_composite/list"))
                    """{"resp_common":{"ret":0},"data":{"detail":[${theme(5, 0)},${theme(6, 1)}],"total":2}}"""
                else """{"resp_common":{"ret":0},"data":$categories}""")
            }
        }
        System.setProperty("wp.api.host", server.url("/").toString().trimEnd('/'))
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        MainActivity.start(host, TabName.Theme, ThemeTabSwitchConfig().apply { themeTabName = tabName })
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        DartSide(registerApp = false).apply { answerRpc { null } }.rpc("EventBusProxy", "send", mapOf("event" to "flutter_ready", "param" to true)) // the queued tab switch runs
        return main
    }

    /** After a layout as a frame does, the list whose adapter is an [A] holding [count] items. */
    private inline fun <reified A> list(root: View, count: Int): RecyclerView? {
        root.measure(exactly(1080), exactly(1920))
        root.layout(0, 0, 1080, 1920)
        return recyclers(root).firstOrNull { it.adapter is A && it.adapter!!.itemCount == count }
    }

    @Test
    fun theSuperWidgetCategoryComesFromTheServerAndOpensWhenItArrivesAndRequestsCarryTheAppVersion() {
        val main = themeTab("超级组件", """[{"id":30,"name":"超级组件","sort":6,"category_ids":[3]}]""")
        DartSide.waitFor { list<ThemeLiveAdapter>(main.window.decorView, 2) != null }
        assertEquals(4, main.findViewById<ViewPager2>(R.id.theme_tab_viewpager).currentItem) // after the four built-in ones
        val posts = (1..server.requestCount).map { server.takeRequest() }.filter { it.method == "POST" }
            .map { it.path!! to JSONObject(it.body.readUtf8()) }
        assertTrue(posts.any { (path, body) -> path.startsWith("/mobile_composite/list") && body.getJSONArray("category_ids").toString() == "[3]" }) // its themes
        // each POST's common block carries the app's version code (the manifest's)
        assertEquals(setOf(1), posts.map { it.second.getJSONObject("common").opt("version") }.toSet())
    }

    @Test
    fun theIconGridShowsEachThemesTagAndATapOpensItsDetail() {
        val main = themeTab(app.getString(R.string.theme_icon), "[]")
        var grid: RecyclerView? = null
        DartSide.waitFor { grid = list<ThemeGridAdapter>(main.window.decorView, 3); grid?.findViewHolderForAdapterPosition(2) != null }
        val cells = (0..2).map { grid!!.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals("#cute", (cells[0] as TextView).text.toString())
        assertEquals(listOf(app.getString(R.string.free), app.getString(R.string.vip_use)),
            cells.drop(1).map { it.findViewById<TextView>(R.id.tv_vip).text.toString() })
        cells[2].performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(ThemeDetailActivity::class.java.name, started.component!!.className)
        assertEquals(1, started.getIntExtra("init_position", -1))
        assertEquals(listOf(5, 6), started.getParcelableArrayListExtra<Category>("list_data")!!.map { it.id })
    }

    /** The app server answers each theme's detail as "theme<id>" with an icon set. */
    private fun serveDetails() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val id = JSONObject(request.body.readUtf8()).getInt("id")
                return MockResponse().setBody("""{"resp_common":{"ret":0},"data":{"detail":{"id":$id,"name":"theme$id",
                    "category":{"id":1,"name":"c"},"ptype":0,"preview_img":"","preview_video":"","long_preview_img":"",
                    "preview_imgs":[],"small_preview_imgs":[],"flag_type":0,"icon":{"id":9,"name":"icons","ptype":0,"preview_img":"","preview_video":"","long_preview_img":""}}}}""")
            }
        }
        System.setProperty("wp.api.host", server.url("/").toString().trimEnd('/'))
    }

    @Test
    fun theDetailPageShowsItsIconSetAndBannerAndPlaysTheTutorial() {
        serveDetails()
        CommonUtils.initSdks(app) // as the start does for a user who agreed to the privacy terms: the ad stack
        val dart = DartSide(registerApp = false)
        dart.answerRpc { c ->
            when (c.argument<String>("method")) {
                "getAppInfo" -> """{"app_info":[{"label":"Mail"},{"label":"Map"}]}"""
                "isVip" -> false
                "isSupportAdShow" -> true
                else -> null
            }
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), ThemeDetailActivity::class.java).putExtra("init_position", 1)
            .putParcelableArrayListExtra("list_data", arrayListOf(Category(1, "one"), Category(2, "two")))
        val activity = Robolectric.buildActivity(ThemeDetailActivity::class.java, intent).setup().get()
        val page = { activity.supportFragmentManager.findFragmentByTag("f2")?.view } // the page of theme 2 at position 1
        DartSide.waitFor { page()?.findViewById<RecyclerView>(R.id.rv_icons)?.adapter?.itemCount == 2 }
        val view = page()!!
        assertEquals("theme2", view.findViewById<TextView>(R.id.tv_theme_name).text.toString())
        assertEquals(activity.getString(R.string.app_icon_count, 2), view.findViewById<TextView>(R.id.icon_title).text.toString())
        DartSide.waitFor { // the banner, after the rules' delay
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            view.findViewById<ViewGroup>(R.id.ad_container).childCount > 0
        }
        activity.findViewById<View>(R.id.common_title_bar_text_more).performClick()
        DartSide.waitFor { dart.received.any { it.argument<String>("method") == "playThemeTutorial" } }
    }

    @Test
    fun newDetailIdsGiveTheDetailPagerNewPages() {
        serveDetails()
        DartSide(registerApp = false).answerRpc { null }
        val intent = Intent(app, ThemeDetailActivity::class.java).putParcelableArrayListExtra("list_data", arrayListOf(Category(1, "one")))
        val activity = Robolectric.buildActivity(ThemeDetailActivity::class.java, intent).setup().get()
        val shown = {
            activity.window.decorView.measure(exactly(1080), exactly(1920))
            activity.window.decorView.layout(0, 0, 1080, 1920)
            activity.findViewById<TextView>(R.id.tv_theme_name)?.text?.toString()
        }
        DartSide.waitFor { shown() == "theme1" }
        (activity.findViewById<ViewPager2>(R.id.view_page).adapter as TabPagerAdapter).updateTabItems(listOf(3))
        DartSide.waitFor { shown() == "theme3" }
    }

    private fun exactly(px: Int) = View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY)

    private fun recyclers(v: View): List<RecyclerView> = when (v) {
        is ViewGroup -> listOfNotNull(v as? RecyclerView) + (0 until v.childCount).flatMap { recyclers(v.getChildAt(it)) }
        else -> emptyList()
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
