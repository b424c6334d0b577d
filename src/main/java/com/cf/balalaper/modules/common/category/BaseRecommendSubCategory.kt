/*
 * Shows a horizontal row of recommended feature entries in a home fragment and routes taps on them
 * to screens and event reports. createView sets up the RecyclerView, and that setup starts a
 * background coroutine. The coroutine reads the section list as JSON from CubeManagerProxy, parses
 * it and filters it, then sizes the spacing and fills the adapter on the main thread. Each entry's
 * type string reaches the adapter callback, which picks an action. Every action reports an event
 * id with pageId. The open hooks only report here, so subclasses can add navigation to them.
 */
package com.cf.balalaper.modules.common.category

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cf.balalaper.MainActivity
import com.cf.balalaper.TabName
import com.cf.balalaper.binding.HomeCategoryBinding
import com.cf.balalaper.boost.FlutterPages
import com.cf.balalaper.common.rpc.proxies.CubeManagerProxy
import com.cf.balalaper.modules.aidraw.home.AiEnterTipsHelper
import com.cf.balalaper.modules.aidraw.home.AiHomeActivity
import com.cf.balalaper.modules.aidraw.home.AiSplashActivity
import com.cf.balalaper.modules.ar.ArPreviewActivity
import com.cf.balalaper.modules.common.decoration.HorizontalSpacingItemDecoration
import com.cf.balalaper.modules.island.detail.IslandDetailActivity
import com.cf.balalaper.modules.melody.detail.MelodyActivity
import com.cf.balalaper.modules.report.MainPageReport
import com.cf.balalaper.modules.transparentwallpaper.launch.SkinWallpaperSettings
import com.cf.balalaper.modules.widget.data.ThemeTabSwitchConfig
import com.cf.balalaper.modules.wp3d.homelist.Wp3DActivity
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.utils.DisplayUtils
import com.cmcm.cfwallpaper.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class BaseRecommendSubCategory(private val ownerFragment: Fragment, private val pageId: Int) {

    /**
     * Guards the scroll listener so that AiEnterTipsHelper.postEnterEvent(false) fires at most
     * once per instance, on the first scroll-state change of any kind.
     */
    private var hasScrolled = false
    /**
     * The binding is inflated on first access with no parent and needs the fragment to be
     * attached, because requireContext throws otherwise.
     */
    private val viewBinding: HomeCategoryBinding by lazy { HomeCategoryBinding.inflate(LayoutInflater.from(ownerFragment.requireContext())) }

    /**
     * The action properties below are initialized during construction, so this lazy callback can
     * reference them safely: the adapter is only created once createView runs.
     */
    private val adapter: HomeCategoryAdapter by lazy {
        HomeCategoryAdapter(ownerFragment.requireContext()) {
            // A type string with no branch here is ignored on tap, because this when has no else.
            when (it) {
                "island" -> openIslandDetail(ownerFragment.requireContext())
                "melody" -> openMelody(ownerFragment.requireContext())
                "charge" -> onChargeClick(ownerFragment.requireContext())
                "ai_draw" -> openAiHome(ownerFragment.requireContext())
                "call_show" -> onCallShowClick(ownerFragment.requireContext())
                "text_locker" -> onTextLockerClick(ownerFragment.requireContext())
                "widget" -> widgetAction()
                "shortcut" -> shortcutAction()
                "3D" -> onThreeDClick(ownerFragment.requireContext())
                "topic" -> topicAction()
                "camera" -> cameraAction()
                "contest" -> contestAction()
                "app_skin" -> onAppSkinClick(ownerFragment.requireContext())
                "author" -> authorAction()
            }
        }
    }

    /**
     * Each call adds another scroll listener and starts another load.
     */
    fun createView(): View {
        setupRecyclerView()
        return viewBinding.root
    }

    private val widgetAction: () -> Unit = {
        MainActivity.postSwitchTab(TabName.Widget)
        logEvent(21)
    }

    /**
     * Opens MainActivity on the Theme tab, with a config that selects a sub-tab by its label
     * string.
     */
    private val shortcutAction = {
        MainActivity.start(
            ownerFragment.requireContext(),
            TabName.Theme,
            ThemeTabSwitchConfig().apply {
                themeTabName = "图标"
            })
        logEvent(104)
    }

    /**
     * Open hooks such as this one only report in the base class. An override that skips super
     * drops the report.
     */
    open fun onAppSkinClick(context: Context) {
        logEvent(105)
    }

    open fun onTextLockerClick(context: Context) {
        logEvent(106)
    }

    open fun onChargeClick(context: Context) {
        logEvent(107)
    }

    open fun onThreeDClick(context: Context) {
        logEvent(109)
        // The event is logged before the activity starts.
        Wp3DActivity.startActivity(context)
    }

    private val topicAction: () -> Unit = {
        FlutterPages.openSubject()
        logEvent(22)
    }

    /**
     * If the fragment has no activity, nothing is launched, but event 108 is still logged.
     */
    private val cameraAction: () -> Unit = {
        ownerFragment.activity?.let { ArPreviewActivity.startActivity(it) }
        logEvent(108)
    }

    private val contestAction: () -> Unit = {
        FlutterPages.openContest()
        logEvent(24)
    }

    private val authorAction: () -> Unit = {
        FlutterPages.openPopularAuthor()
        logEvent(103)
    }

    open fun onCallShowClick(context: Context) {
        logEvent(113)
    }

    private fun setupRecyclerView() {
        viewBinding.rvCategory.layoutManager =
            LinearLayoutManager(ownerFragment.requireContext(), LinearLayoutManager.HORIZONTAL, false)
        viewBinding.rvCategory.adapter = adapter
        viewBinding.rvCategory.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (!hasScrolled) {
                    hasScrolled = true
                    AiEnterTipsHelper.postEnterEvent(false)
                }
            }
        })
        loadRecommendSections()
    }

    private fun loadRecommendSections() {
        GlobalScope.launch {
            // The result is cast to String, which throws if CubeManagerProxy returns another type.
            // The third argument is a built-in JSON list of entries, each with type, title, imgUrl
            // and tagType.
            val json = CubeManagerProxy.getValue(
                "section_recommend",
                "android",
                "[{\n\t\"type\": \"text_locker\",\n\t\"title\": \"文字锁\",\n\t\"imgUrl\": \"https://static.example/mobile/pageicon/icon_home_lock.png\",\n\t\"tagType\": \"\"\n}, {\n\t\"type\": \"app_skin\",\n\t\"title\": \"微信/QQ皮肤\",\n\t\"imgUrl\": \"https://static.example/mobile/pageicon/icon_home_app_skin.png\",\n\t\"tagType\": \"hot\"\n}, {\n\t\"type\": \"charge\",\n\t\"title\": \"充电动画\",\n\t\"imgUrl\": \"https://static.example/mobile/pageicon/icon_home_charge2.png\",\n\t\"tagType\": \"new\"\n},  {\n\t\"type\": \"melody\",\n\t\"title\": \"音乐跑马灯\",\n\t\"imgUrl\": \"https://static.example/mobile/pageicon/icon_home_mlight.png\",\n\t\"tagType\": \"new\"\n},  {\n\t\"type\": \"island\",\n\t\"title\": \"灵动岛\",\n\t\"imgUrl\": \"https://static.example/mobile/pageicon/icon_home_island.png\",\n\t\"tagType\": \"new\"\n},  {\n\t\"type\": \"call_show\",\n\t\"title\": \"来电壁纸\",\n\t\"imgUrl\": \"https://static.example/mobile/pageicon/icon_home_call.png\",\n\t\"tagType\": \"new\"\n},  {\n\t\"type\": \"ai_draw\",\n\t\"title\": \"AI绘画\",\n\t\"imgUrl\": \"https://static.example/mobile/pageicon/icon_home_ai.png\",\n\t\"tagType\": \"new\"\n}, {\n\t\"type\": \"3D\",\n\t\"title\": \"互动壁纸\",\n\t\"imgUrl\": \"https://static.example/mobile/pageicon/icon_home_3D.png\",\n\t\"tagType\": \"new\"\n}, {\n\t\"type\": \"camera\",\n\t\"title\": \"AR壁纸\",\n\t\"imgUrl\": \"https://static.example/mobile/pageicon/icon_home_ar.png\",\n\t\"tagType\": \"new\"\n}]"
            ) as String
            // The anonymous TypeToken subclass captures the generic List element type, which Gson
            // needs to build HomeCategoryBean objects.
            val type = object : TypeToken<List<HomeCategoryBean>>() {}.type
            var data = Gson().fromJson<List<HomeCategoryBean>>(json, type)
            // Entries of type app_skin are removed on devices where SkinWallpaperSettings reports
            // no support.
            if (!SkinWallpaperSettings.isSupported()) {
                data = data.filter { item -> item.type != "app_skin" }
            }
            withContext(Dispatchers.Main) {
                // This returns early when the fragment was detached during the load, because
                // reading ownerFragment.resources on a detached fragment throws.
                if (!ownerFragment.isAdded) return@withContext
                // Spacing between items, derived from the usable screen width and the item count
                val infoWidth = DisplayUtils.getScreenWidth(DeviceUtils.info.context) - ownerFragment.resources.getDimensionPixelOffset(R.dimen.content_padding) * 2
                val itemWidth = ownerFragment.resources.getDimensionPixelOffset(R.dimen.recommend_item_size)
                // With more than four items, the spacing is based on four visible items minus
                // recommend_offset. Otherwise the spare width is split over two gaps per item,
                // using integer division. For example, with infoWidth 1000 and itemWidth 150, nine
                // items give 50 minus recommend_offset, three items give (1000-450)/6 = 91, and no
                // items give 0.
                val offset = if (data.size > 4) {
                    (infoWidth - 4 * itemWidth) / 8 - ownerFragment.resources.getDimensionPixelOffset(R.dimen.recommend_offset)
                } else if (data.isNotEmpty()) {
                    (infoWidth - data.size * itemWidth) / (2 * data.size)
                } else {
                    0
                }
                // Each load adds one more decoration rather than replacing an earlier one.
                viewBinding.rvCategory.addItemDecoration(HorizontalSpacingItemDecoration(offset))
                adapter.setData(data)

                // The AI tip event is posted with true only when ai_draw is the final entry.
                if (data.lastOrNull()?.type == "ai_draw") {
                    AiEnterTipsHelper.postEnterEvent(true)
                }
                // The guide image is prefetched whenever any ai_draw entry is present, in any
                // position.
                val item = data.firstOrNull { it.type == "ai_draw" }
                item?.run {
                    AiSplashActivity.prefetchGuideImage()
                }
            }
        }
    }

    /**
     * Every report pairs the constructor's pageId with the given event id.
     */
    private fun logEvent(eventId: Int) {
        MainPageReport.report(pageId, eventId)
    }

    private fun openAiHome(context: Context) {
        logEvent(110)
        AiHomeActivity.startActivity(context)
        // After the AI home screen opens, the enter event is reset.
        AiEnterTipsHelper.resetEnterEvent()
    }

    private fun openIslandDetail(context: Context) {
        logEvent(112)
        IslandDetailActivity.launch(context, 2)
    }

    private fun openMelody(context: Context) {
        logEvent(114)
        MelodyActivity.start(context, 1)
    }

    companion object
}
