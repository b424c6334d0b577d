package com.cf.balalaper.modules.live

import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cf.balalaper.MainActivity
import com.cf.balalaper.common.flutter.FlutterPrefs
import com.cf.balalaper.modules.common.category.HomeCategoryAdapter
import com.cf.balalaper.modules.common.category.WallpaperTagAdapter
import com.cf.balalaper.modules.live.transparent.LiveSkinActivity
import com.cf.balalaper.modules.previewlist.PreviewActivity
import com.cf.balalaper.modules.previewlist.PreviewLauncher
import com.cf.balalaper.modules.staticcontent.StaticContentAdapter
import com.cf.balalaper.modules.common.beans.WallpaperCate
import com.cf.balalaper.modules.wallpapertab.WallpaperTabFragment
import com.cf.balalaper.modules.wp3d.homelist.Wp3DHomeListVM
import androidx.lifecycle.ViewModelProvider
import com.cf.balalaper.utils.CommonUtils
import com.cf.balalaper.boost.PageOpenGuard
import com.cf.balalaper.modules.widget.WidgetSuitCourseActivity
import com.cf.testing.DartSide
import com.cf.testutil.tapOnScreen
import com.google.android.material.bottomnavigation.BottomNavigationView
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import com.cmcm.cfwallpaper.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import androidx.recyclerview.widget.GridLayoutManager
import com.cf.balalaper.modules.common.beans.AdData
import com.cf.balalaper.modules.common.beans.livewp.LiveWallpaper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LiveListTest {
    private val app = RuntimeEnvironment.getApplication()
    private val live = """[{"wallpaper_id":31,"wname":"wave","mobile_video":"v.mp4","total":2,"contest_info":{"id":0}},
        {"wallpaper_id":32,"wname":"tide","mobile_video":"t.mp4","total":2,"contest_info":{"id":0}}]"""

    private fun recyclers(v: View): List<RecyclerView> = when (v) {
        is ViewGroup -> listOfNotNull(v as? RecyclerView) + (0 until v.childCount).flatMap { recyclers(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Lays the screen out as a frame does. */
    private fun layOut(root: View) {
        val exactly = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        root.measure(exactly(1080), exactly(1920))
        root.layout(0, 0, 1080, 1920)
    }

    /** After a layout, the list whose adapter is an [A] holding more than [min] items. */
    private inline fun <reified A> list(root: View, min: Int): RecyclerView? {
        layOut(root)
        return recyclers(root).firstOrNull { it.adapter is A && it.adapter!!.itemCount > min }
    }

    /** Plays Dart: the list presenters answer (presenter, method) from [lists]; cloud values by section, else the default. */
    private fun playDart(cloud: Map<String, String> = mapOf(), ads: Boolean = false, lists: (String, String) -> String?): DartSide {
        FlutterPrefs.init(app)
        FlutterPrefs.setBoolean("isShowedPrivacyDlg", true)
        if (ads) CommonUtils.initSdks(app) // as the start does for a user who agreed to the privacy terms
        val handles = mutableListOf<String>()
        return DartSide(registerApp = false).apply { answerRpc { c ->
            val (proxy, method, a) = Triple(c.method, c.argument<String>("method"), c.argument<Any>("args") as? Map<*, *>)
            when {
                proxy == "RpcInstance" && method == "create" -> { handles += a!!["name"].toString(); "${handles.size}" }
                proxy == "RpcInstance" && method == "invoke" ->
                    lists(handles[(a!!["handle"] as Number).toInt() - 1], a["name"].toString())
                method == "getValue" -> cloud[a!!["section"]] ?: a["defValue"]
                method == "isSupportAdShow" -> "$ads"
                else -> null
            }
        } }
    }

    private fun liveLists(p: String, m: String) = when {
        p == "LivePaperPresenter" && m == "fetchCategory" -> """[{"cid":5,"cname":"sea","sort_type":2,"tags":[]}]"""
        p == "LivePaperCateListPresenter" && (m == "loadMoreData" || m == "refreshData") -> live
        else -> null
    }

    @Test
    fun liveWallpapersLoadFromTheDartSideAndATapOpensThePreview() {
        playDart(lists = ::liveLists)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var list: RecyclerView? = null
        DartSide.waitFor { list = list<LiveContentAdapter>(main.window.decorView, 2); list != null }
        val holder = (0 until list!!.adapter!!.itemCount).mapNotNull { list!!.findViewHolderForAdapterPosition(it) }
            .first { it is LiveContentAdapter.HomeContentViewHolder } // the first wallpaper
        holder.itemView.performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(PreviewActivity::class.java.name, started.component!!.className)
        val preview = PreviewLauncher.consumeParams(started)!!
        assertEquals(listOf(31, 32), preview.list.map { it.id() })
    }

    @Test
    fun staticWallpapersLoadInTheStaticTabAndATapOpensThePreview() {
        playDart { p, m ->
            when {
                p == "StaticPaperPresenter" && m == "fetchCategory" -> """[{"cid":7,"cname":"hill","sort_type":0,"tags":[]}]"""
                p == "StaticPaperCateListPresenter" && (m == "loadMoreData" || m == "refreshData") ->
                    """[{"id":41,"wname":"peak","mobile_file_1k":"p.jpg","total":2,"contest_info":{"id":0}},
                    {"id":42,"wname":"vale","mobile_file_1k":"v.jpg","total":2,"contest_info":{"id":0}}]"""
                else -> null
            }
        }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tap(main.window.decorView, app.getString(R.string.wp_cat_static))
        var list: RecyclerView? = null
        DartSide.waitFor { list = list<StaticContentAdapter>(main.window.decorView, 2); list != null }
        (0 until list!!.adapter!!.itemCount).mapNotNull { list!!.findViewHolderForAdapterPosition(it) }
            .last { it is StaticContentAdapter.HomeStaticContentViewHolder }.itemView.performClick() // the second wallpaper
        val started = shadowOf(main).nextStartedActivity
        assertEquals(PreviewActivity::class.java.name, started.component!!.className)
        val preview = PreviewLauncher.consumeParams(started)!!
        assertEquals(listOf(41, 42), preview.list.map { it.id() })
        assertEquals(1, preview.initIndex)
    }

    @Test
    fun theFeatureStripComesFromTheCloudAndATapOpensItsListPage() {
        val strip = """[{"type":"charge","title":"Charge","imgUrl":"c.png","tagType":"hot"},
            {"type":"text_locker","title":"Lock","imgUrl":"l.png","tagType":""}]"""
        playDart(mapOf("section_recommend" to strip), lists = ::liveLists)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var items: RecyclerView? = null
        DartSide.waitFor {
            items = list<HomeCategoryAdapter>(main.window.decorView, 1)
            items?.findViewHolderForAdapterPosition(1) != null
        }
        assertEquals(2, items!!.adapter!!.itemCount)
        val lock = items!!.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Lock", lock.findViewById<TextView>(R.id.tv_title).text.toString())
        lock.performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(LiveSkinActivity::class.java.name, started.component!!.className)
        val page = Robolectric.buildActivity(LiveSkinActivity::class.java, started).setup().get()
        assertEquals(app.getString(R.string.text_locker), page.findViewById<TextView>(R.id.tv_title).text.toString())
        DartSide.waitFor { list<LiveContentAdapter>(page.window.decorView, 1) != null } // its wallpapers

        tapOnScreen(page.findViewById(R.id.btn_course)) // the guide video
        assertEquals(WidgetSuitCourseActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        PageOpenGuard.isRepeatedPage("") // a Flutter page opened by an earlier test just now is not this one
        tapOnScreen(page.findViewById(R.id.btn_skin_settings)) // the text lock settings (a Flutter page)
        assertEquals("flutter_lock_page", shadowOf(app).nextStartedActivity.getStringExtra("url"))
    }

    @Test
    fun theThreeDTabShowsItsCategoriesAfterAServerErrorAndARetry() {
        var asks = 0
        val server = MockWebServer()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(when {
                !request.path!!.endsWith("android_3d_wallpaper") -> """{"resp_common":{"ret":0},"data":null}"""
                asks++ == 0 -> """{"resp_common":{"ret":5001,"msg":"busy"}}"""
                else -> """{"resp_common":{"ret":0},"data":[{"cid":11,"cname":"Waves","sort_type":0,"tags":[]},
                    {"cid":12,"cname":"Trails","sort_type":0,"tags":[]}]}"""
            })
        }
        System.setProperty("wp.api.host", server.url("/").toString().trimEnd('/'))
        try {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.tab_3d
            val retry = { main.supportFragmentManager.fragments.firstOrNull { it is WallpaperTabFragment }?.view?.findViewById<View>(R.id.retry_button) }
            DartSide.waitFor { retry()?.isShown == true }
            retry()!!.performClick()
            val tab = main.supportFragmentManager.fragments.first { it is WallpaperTabFragment }
            DartSide.waitFor {
                layOut(main.window.decorView)
                tab.childFragmentManager.fragments.any { (it.arguments?.getSerializable("args_cate") as? WallpaperCate)?.cid == 11 }
            }
            assertEquals(listOf("Waves", "Trails"), listOf("Waves", "Trails").map { textView(tab.requireView(), it)?.text.toString() })
            assertEquals(2, asks)
        } finally {
            System.clearProperty("wp.api.host")
            server.shutdown()
        }
    }

    @Test
    fun aNewCategoryListGivesTheThreeDTabNewPages() {
        val server = MockWebServer()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(
                if (!request.path!!.endsWith("android_3d_wallpaper")) """{"resp_common":{"ret":0},"data":null}"""
                else """{"resp_common":{"ret":0},"data":[{"cid":11,"cname":"Waves","sort_type":0,"tags":[]}]}""")
        }
        System.setProperty("wp.api.host", server.url("/").toString().trimEnd('/'))
        try {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.tab_3d
            val pages = {
                main.supportFragmentManager.fragments.filterIsInstance<WallpaperTabFragment>().flatMap { tab ->
                    tab.childFragmentManager.fragments.mapNotNull { (it.arguments?.getSerializable("args_cate") as? WallpaperCate)?.cid }
                }
            }
            DartSide.waitFor { layOut(main.window.decorView); pages() == listOf(11) }
            ViewModelProvider(main).get(Wp3DHomeListVM::class.java).categoriesLiveData.value =
                arrayOf(WallpaperCate(21, "Clouds", 0, arrayOf()))
            DartSide.waitFor { layOut(main.window.decorView); pages() == listOf(21) }
        } finally {
            System.clearProperty("wp.api.host")
            server.shutdown()
        }
    }

    @Test
    fun pickingLatestInACategorysSortMenuReloadsItByTime() {
        val dart = playDart(lists = ::liveLists)
        val root = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
        DartSide.waitFor { layOut(root); textView(root, "sea") != null }
        tap(root, "sea")
        DartSide.waitFor { layOut(root); root.findViewById<View>(R.id.tv_sort) != null }
        root.findViewById<View>(R.id.tv_sort).performClick()
        val windows = WindowManagerGlobal.getInstance().let { g -> g.viewRootNames.map { g.getRootView(it) } }
        tap(windows.first { textView(it, app.getString(R.string.sort_latest)) != null }, app.getString(R.string.sort_latest))
        assertEquals(app.getString(R.string.sort_latest_short), root.findViewById<TextView>(R.id.tv_sort_type).text.toString())
        DartSide.waitFor { dart.received.any { (it.arguments as Map<*, *>)["args"].let { a -> a is Map<*, *> && a["name"] == "setSortType" && a["arg"] == 1 } } }
    }

    @Test
    fun aFeedAdTakesOneGridCellInTheRulesFirstRows() {
        val many = (1..12).joinToString(",", "[", "]") { """{"wallpaper_id":${60 + it},"wname":"w$it","mobile_video":"v.mp4","total":40,"contest_info":{"id":0}}""" }
        playDart(ads = true) { p, m -> when {
            p == "LivePaperPresenter" && m == "fetchCategory" -> """[{"cid":6,"cname":"reef","sort_type":2,"tags":[]}]"""
            p == "LivePaperCateListPresenter" && (m == "loadMoreData" || m == "refreshData") -> many
            else -> null // not VIP
        } }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var list: RecyclerView? = null
        DartSide.waitFor { list = list<LiveContentAdapter>(main.window.decorView, 12); list != null }
        val adapter = list!!.adapter as LiveContentAdapter
        val items = (0 until adapter.itemCount).map { adapter.getItem(it) }.filter { it is AdData || it is LiveWallpaper }
        // home_first_position_v2 [4,5] in rows of 2: the ad of type home_feed_ad_type_v3 (10105) goes at place 6 to 9
        val ad = items.indexOfFirst { it is AdData }
        assertTrue("ad at $ad", ad in 6..9 && items.count { it is AdData } == 1)
        val at = adapter.data.indexOf(items[ad])
        assertEquals(1, (list!!.layoutManager as GridLayoutManager).spanSizeLookup.getSpanSize(at))
        list!!.scrollToPosition(at)
        DartSide.waitFor { layOut(main.window.decorView); list!!.findViewHolderForAdapterPosition(at)?.itemView?.let { textView(it, "Ad") } != null }
    }

    @Test
    fun theTagRowShowsSeveralChipsSideBySide() {
        playDart { p, m -> when {
            p == "LivePaperPresenter" && m == "fetchCategory" ->
                """[{"cid":5,"cname":"sea","sort_type":2,"tags":[{"tid":1,"tname":"waves"},{"tid":2,"tname":"coral"}]}]"""
            p == "LivePaperCateListPresenter" && (m == "loadMoreData" || m == "refreshData") -> live
            else -> null
        } }
        val root = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
        DartSide.waitFor { layOut(root); textView(root, "sea") != null }
        tap(root, "sea")
        var tags: RecyclerView? = null
        DartSide.waitFor { tags = list<WallpaperTagAdapter>(root, 2); tags != null }
        val chips = (0..2).map { tags!!.findViewHolderForAdapterPosition(it)?.itemView }
        assertTrue("chips $chips", chips.all { it != null && it.width > 0 })
        assertEquals(listOf(app.getString(R.string.tag_defalut), "waves", "coral"), chips.map { it!!.findViewById<TextView>(R.id.tv_title).text.toString() })
        assertTrue(chips.zipWithNext().all { (a, b) -> a!!.right <= b!!.left } && chips.last()!!.right <= tags!!.width)
    }

    /** Taps the control that shows [text]. */
    private fun tap(root: View, text: String) =
        generateSequence<View>(textView(root, text)!!) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()

    private fun textView(v: View, text: String): TextView? = when (v) {
        is TextView -> v.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { textView(v.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun anEmptyFeatureStripFromTheCloudDoesNotCrashTheLiveTab() {
        val crashes = mutableListOf<Throwable>()
        val before = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            playDart(mapOf("section_recommend" to "[]"), lists = ::liveLists)
            val root = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
            // the strip gets its spacing once the sections are in
            DartSide.waitFor { crashes.isNotEmpty() || (list<HomeCategoryAdapter>(root, -1)?.itemDecorationCount ?: 0) > 0 }
            assertEquals(listOf<Throwable>(), crashes)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
    }
}
