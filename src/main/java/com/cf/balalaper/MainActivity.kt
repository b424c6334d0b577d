/*
 * Hosts the app's five bottom-navigation tabs, swapping prebuilt fragments in one container. Tab
 * requests from launch intents, new intents and the switch-tab event all go into selectTab, which
 * drives the navigation view and, through its listener, onTabSelected. onCreate must build the
 * fragments and the navigation listener before any tab is selected, because the fragment fields
 * are lateinit. Optional tab data from an intent waits in pendingTabData until the Theme tab
 * consumes it. The canPopCheckInDialog flag, armed by a delayed check on resume and cleared by
 * launches, new intents and several callbacks, gates the check-in dialog, while non-critical
 * services and ad preloading start a second after creation.
 */
package com.cf.balalaper

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.cf.balalaper.application.startup.FlutterOperationQueue
import com.cf.balalaper.boost.FlutterPageRouter
import com.cf.balalaper.boost.FlutterPages
import com.cf.balalaper.common.events.EventBus
import com.cf.balalaper.common.report.BootTracker
import com.cf.balalaper.common.rpc.proxies.AccountManagerProxy
import com.cf.balalaper.common.rpc.proxies.EventBusProxy
import com.cf.balalaper.common.rpc.proxies.MainInitProxy
import com.cf.balalaper.common.rpc.proxies.SystemNavigatorProxy
import com.cf.balalaper.modules.ad.AdPreloader
import com.cf.balalaper.modules.ad.AdRuleManager
import com.cf.balalaper.modules.callshow.CallShowSettings
import com.cf.balalaper.modules.callshow.core.CallShowService
import com.cf.balalaper.modules.common.networkerror.NetworkStateHelper
import com.cf.balalaper.modules.dashboard.WidgetFragment
import com.cf.balalaper.modules.dlgcontainer.FlutterDialogs
import com.cf.balalaper.modules.funcguide.VipGuideFloatWindow
import com.cf.balalaper.modules.exitconfirm.ExitConfirmHelper
import com.cf.balalaper.modules.interstitial.PageInterstitialAdController
import com.cf.balalaper.modules.profile.PersonalFragment
import com.cf.balalaper.modules.report.MainPageReport
import com.cf.balalaper.modules.tabwallpaper.TabWallpaperFragment
import com.cf.balalaper.modules.theme.ThemeTabFragment
import com.cf.balalaper.modules.transparentwallpaper.SkinWallpaperService
import com.cf.balalaper.modules.wallpapertab.WallpaperTabFragment
import com.cf.balalaper.modules.widget.data.ThemeTabSwitchConfig
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.utils.CommonUtils
import com.cf.balalaper.utils.ThreadUtils
import com.cf.balalaper.widget.PaperAppWidgetEventHandler
import com.cf.balalaper.widget.presister.WidgetRepository
import com.cf.balalaper.widget.widgets.stepcount.StepCountManager
import com.cf.coldstart.ColdStartTracker
import com.cf.kscube.ks_cube_plugin.CubeConfigWrapper
import com.cmcm.cfwallpaper.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.idlefish.flutterboost.containers.FlutterBoostFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import java.io.Serializable
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The wallpaper tab fragment gets this activity as its listener. onToggle, getWidgetManager and
 * getEngine all change the check-in dialog flag.
 */
class MainActivity : MainConfigActivity(), ToggleListener, ActionListener {

    companion object {
        /**
         * The tab travels as its enum ordinal. Receivers read it back with Wallpaper as the
         * default and map unknown ordinals to the wallpaper tab, so sender and receiver must share
         * the same TabName order.
         */
        fun start(context: Context, tabName: TabName, data: Serializable?) {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("extra_tab_name", tabName.ordinal)
            intent.putExtra("extra_tab_data", data)

            context.startActivity(intent)
        }

        /**
         * Posts on the same key string that registerTabEvent observes, so a running MainActivity
         * can change tabs without a new intent.
         */
        fun postSwitchTab(tab: TabName) {
            EventBus.post("com.cf.events.switch_tab", tab.ordinal)
        }
    }

    private val switchTabObserver by lazy {
        // Each delivered ordinal launches on MainScope to call selectTab. The lazy instance is
        // shared, so removeObserver in onDestroy detaches the exact observer registered in
        // onCreate.
        Observer<Int> {
            MainScope().launch {
                selectTab(it)
            }
        }
    }

    private lateinit var fragmentWallpaper: TabWallpaperFragment
    private lateinit var fragmentWp3D: WallpaperTabFragment
    private lateinit var fragmentTheme: ThemeTabFragment
    private lateinit var fragmentWidget: WidgetFragment
    private lateinit var fragmentPersonal: PersonalFragment

    private val vipGuideWindow by lazy {
        MainVipEntryView()
    }

    /**
     * Works in two steps: a delayed check sets it true if it is false, and only a later check that
     * finds it true shows the dialog. Launch handling, new intents, getEngine, getWidgetManager
     * and popHomeDlg itself reset it to false.
     */
    private var canPopCheckInDialog: Boolean = false

    /**
     * Built on first access in onResume, with this activity passed as both arguments.
     */
    private val floatWindowController by lazy {
        PageInterstitialAdController().apply {
            this.initAdController(this@MainActivity, this@MainActivity)
        }
    }

    /**
     * Reset in onCreate and set by the first handleLaunchTab, so the launch intent's home-dialog
     * logic runs at most once per activity instance.
     */
    private var tabHandled: Boolean = false
    private var currentFragment: Fragment? = null
    private var firstFragmentShown = false

    private var pendingTabData: Serializable? = null
    /**
     * Holds the ordinal last set by onTabSelected. popHomeDlg opens the sign-in dialog only while
     * it equals Wallpaper.
     */
    private var currentTab = TabName.Wallpaper.ordinal

    /**
     * Kept as one Runnable so onPause can cancel a check that onResume posted but that has not run
     * yet.
     */
    private val popDialogCheckTask = Runnable {
        checkPopHomeDialog()
    }

    private fun postPopDialogCheck() {
        ThreadUtils.postDelayed(100L, popDialogCheckTask)
    }

    private suspend fun initVipGuideFloatWindow() {
        // Does nothing when the layout has no such container. The guide is shown only to users who
        // are not VIP.
        val container = findViewById<ViewGroup?>(R.id.vip_entry_container) ?: return
        vipGuideWindow.bindView(container)
        VipGuideFloatWindow(vipGuideWindow, this)
        val isVip = AccountManagerProxy.isVip()
        VipGuideFloatWindow.postVisibility(!isVip, false)
    }

    /**
     * Setting selectedItemId makes BottomNavigationView call the listener from initBottomNav, so
     * onTabSelected does the actual fragment switch. For example, the Theme ordinal maps to
     * R.id.tab_theme, onTabSelected shows fragmentTheme and applies any pending category, and the
     * applyThemeTab below then finds pendingTabData cleared and does nothing.
     */
    private fun selectTab(tab: Int) {
        val nav: BottomNavigationView = findViewById(R.id.nav_view)
        val menuIdNeeded = when (tab) {
            TabName.Widget.ordinal -> R.id.tab_widget
            TabName.Wallpaper.ordinal -> R.id.tab_wp
            TabName.Wp3D.ordinal -> R.id.tab_3d
            TabName.Theme.ordinal -> R.id.tab_theme
            TabName.Personal.ordinal -> R.id.tab_personal
            else -> R.id.tab_wp
        }
        //1）修改Tab选择
        nav.selectedItemId = menuIdNeeded
        //1.1) 切换tab时，上报点击
        MainPageReport.report(
            MainPageReport.mapTabToPage(nav.selectedItemId), 1
        )


        if (tab == TabName.Wallpaper.ordinal) {
            fragmentWallpaper.refreshTabs()
        } else if (tab == TabName.Theme.ordinal) {
            applyThemeTab()
        }
    }

    /**
     * getSerializableExtra returns null when the extra is absent, so every intent, even one
     * without data, overwrites earlier pending data.
     */
    private fun saveTabData(intent: Intent?) {
        intent?.let {
            pendingTabData = it.getSerializableExtra("extra_tab_data")
        }
    }

    /**
     * Wallpaper requests and host starts from onNewIntent select the tab at once. Any other tab
     * from the launch intent is handed to FlutterOperationQueue instead. For example, start(ctx,
     * Theme, config) arriving in onCreate queues selectTab with the Theme ordinal.
     */
    private fun switchTab(intent: Intent?, isHostStart: Boolean = false) {
        Logger.logDebug(tag, " switchTab isHostStart=${isHostStart}")
        intent?.let {
            val tabName =
                it.getIntExtra("extra_tab_name", TabName.Wallpaper.ordinal)
            //选择tab页面的时机（两个条件都满足）：
            // 1.需要选择非壁纸页面 且 非宿主拉起
            if (tabName == TabName.Wallpaper.ordinal || isHostStart) {
                selectTab(tabName)
            } else {
                FlutterOperationQueue.addOperation {
                    selectTab(tabName)
                }
            }
        }
    }

    /**
     * Tabs are hidden, not removed, so each fragment keeps its state after its first add.
     * Reselecting the current fragment returns before any transaction, and commitAllowingStateLoss
     * lets the switch go through even after state was saved.
     */
    private fun switchFragment(target: Fragment) {
        if (currentFragment == target) return
        val transaction = supportFragmentManager.beginTransaction()
        currentFragment?.let {
            transaction.hide(it)
        }

        currentFragment = target
        if (!target.isAdded) {
            transaction.add(R.id.tab_container, target)
        }

        transaction.show(target).commitAllowingStateLoss()

        // Runs once per activity instance, on the first fragment shown.
        if (!firstFragmentShown) {
            firstFragmentShown = true
            lifecycleScope.launch {
                EventBusProxy.observe("EVENT_FIRST_TAB_DRAW_FINISHED", this@MainActivity, Observer {})
            }
        }
    }

    private fun updateTabTitles(nav: BottomNavigationView) {
        // The 3D tab title comes from cloud config key tab_name_3d in main_page_section and falls
        // back to the bundled string.
        nav.menu.findItem(R.id.tab_3d)?.title = CubeConfigWrapper.getCloudValue(
            "main_page_section", "tab_name_3d", resources.getString(R.string.title_tab_3d)
        )
    }

    /**
     * Returns true for every item so the navigation view marks it selected. The else branch covers
     * ids outside the five tabs by showing the wallpaper fragment.
     */
    private fun onTabSelected(item: MenuItem): Boolean {
        MainPageReport.report(MainPageReport.mapTabToPage(item.itemId), 1)
        when (item.itemId) {
            R.id.tab_wp -> {
                currentTab = TabName.Wallpaper.ordinal
                switchFragment(fragmentWallpaper)
                fragmentWallpaper.refreshTabs()
            }

            R.id.tab_3d -> {
                currentTab = TabName.Wp3D.ordinal
                switchFragment(fragmentWp3D)
            }
            R.id.tab_theme -> {
                currentTab = TabName.Theme.ordinal
                switchFragment(fragmentTheme)
                applyThemeTab()
            }

            R.id.tab_widget -> {
                currentTab = TabName.Widget.ordinal
                switchFragment(fragmentWidget)
            }

            R.id.tab_personal -> {
                currentTab = TabName.Personal.ordinal
                switchFragment(fragmentPersonal)
            }
            else -> {
                currentTab = TabName.Wallpaper.ordinal
                switchFragment(fragmentWallpaper)
            }
        }

        // The VIP guide is shown on every tab except Personal.
        VipGuideFloatWindow.postVisibility(currentTab != TabName.Personal.ordinal, false)

        return true
    }

    /**
     * Runs 100 ms after each resume. The first call only arms the flag, so the dialog appears on a
     * later resume unless something resets the flag in between.
     */
    private fun checkPopHomeDialog() {
        if (canPopCheckInDialog) {
            popHomeDlg()
        } else {
            canPopCheckInDialog = true
        }
    }

    /**
     * Runs one second after creation, unless the activity was destroyed by then. The three service
     * starts share one try, so an exception from an earlier one skips the later ones, while the
     * VIP window and the ad preload still run.
     */
    private fun asyncInit() {
        //非关键功能，延迟初始化
        ThreadUtils.postDelayedAction(1000L) {
            if (this.isDestroyed) return@postDelayedAction

            try {
                reportStepCount()
                startSkinWallpaperService()
                startCallShowService()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            //4）初始化广告SDK
            lifecycleScope.launch {
                //4.3 初始化更新VIP浮窗
                initVipGuideFloatWindow()
                //4.2初始化通用广告
                if (!AdRuleManager.instance.isSupportAdShow()) return@launch

                // Reached only when AdRuleManager allows ads. The VIP window above is set up
                // before that check, so it runs either way.
                AdPreloader().preload(this@MainActivity)
            }
        }
    }

    private fun startCallShowService() {
        // Skipped until CallShowSettings reports ready.
        if (!CallShowSettings.isReady()) return
        CallShowService.start(this)
    }

    private fun startSkinWallpaperService() {
        SkinWallpaperService.startSkinService(this, "start_skin_wallpaper_service_external")
    }

    private fun reportStepCount() {
        val existStepWidget =
            WidgetRepository.instance.hasWidgetType("step_count")
        // The step service starts only when WidgetRepository holds a step_count widget.
        if (!existStepWidget) return

        StepCountManager.instance.startMainService()
    }

    /**
     * When isIntentHandled is true, this call only clears that mark and leaves tabHandled false,
     * so a later resume can still handle the launch tab.
     */
    private fun handleLaunchTab() {
        if (isIntentHandled()) {
            setIntentHandled(false)
            return
        }
        if (tabHandled) {
            return
        }
        tabHandled = true
        val act = intent
        val tabName: Int? = act?.getIntExtra("extra_tab_name", TabName.Wallpaper.ordinal)
        // a missing intent counts as the wallpaper tab
        if ((tabName ?: TabName.Wallpaper.ordinal) == (TabName.Wallpaper.ordinal)) {
            // This runs synchronously in onResume, before the 100 ms check, so that check re-arms
            // the flag instead of popping the dialog. For example, a launcher start with no extras
            // opens HOME on the first resume.
            canPopCheckInDialog = false
            FlutterPages.pages.openDialog(FlutterDialogs.HOME)
        }
    }

    private fun registerTabEvent() {
        LiveEventBus.get<Int>("com.cf.events.switch_tab", Int::class.javaObjectType).observe(this, switchTabObserver)
    }

    private fun unregisterTabEvent() {
        LiveEventBus.get<Int>("com.cf.events.switch_tab", Int::class.javaObjectType).removeObserver(switchTabObserver)
    }

    private fun initDart() {
        lifecycleScope.launch {
            MainInitProxy.onMainPageEnter()
        }
    }

    /**
     * Clears the flag first, so each popup needs a new arm cycle. Only users whose first install
     * is today pass the first check. The sign-in dialog then also needs canShowCheckInDialog and
     * the wallpaper tab to be current.
     */
    private fun popHomeDlg() {
        Logger.logDebug(tag, "popHomeDlg...")
        canPopCheckInDialog = false
        if (!CommonUtils.isFirstInstallToday()) {
            Logger.logDebug(tag, "当前不是新用户")
            return
        }
        MainScope().launch {
            val canShow = CommonUtils.canShowCheckInDialog()
            if (!canShow) return@launch

            if (currentTab == TabName.Wallpaper.ordinal) {
                refreshFloatWindowState()
                FlutterPages.pages.openDialog(FlutterDialogs.SIGNIN)
            }
        }
    }

    private fun removeExistingFragments() {
        val manager = supportFragmentManager
        // After recreation, the FragmentManager restores earlier tab fragments into the container.
        // Removing them keeps them from sitting beside the fresh instances built in initFragments.
        if (manager.fragments.isEmpty()) return

        manager.beginTransaction().apply {
            for (fragment in manager.fragments) {
                remove(fragment)
            }
        }.commitAllowingStateLoss()
    }

    private fun initFragments() {
        removeExistingFragments()

        fragmentWallpaper = TabWallpaperFragment().also {
            it.setListener(this)
        }
        fragmentWp3D = WallpaperTabFragment()
        fragmentTheme = ThemeTabFragment()
        // The widget and personal tabs are Flutter fragments from the cached-engine builder, each
        // pointed at its own route URL.
        fragmentWidget = FlutterBoostFragment.CachedEngineFragmentBuilder(WidgetFragment::class.java)
            .url("flutter_widget_tab")
            .build()
        fragmentPersonal =
            FlutterBoostFragment.CachedEngineFragmentBuilder(PersonalFragment::class.java)
                .url("flutter_me_tab")
                .build()
    }

    private fun initBottomNav() {
        val nav: BottomNavigationView = findViewById(R.id.nav_view)
        updateTabTitles(nav)
        // A null tint list shows the menu icons in their own colors instead of tinting them.
        nav.itemIconTintList = null
        nav.setOnNavigationItemSelectedListener {
            onTabSelected(it)
        }
    }

    /**
     * pendingTabData is cleared only when a theme name was found, so data of any other type stays
     * pending.
     */
    private fun applyThemeTab() {
        getThemeTabName()?.let {
            fragmentTheme.selectCategoryByName(it)
            pendingTabData = null
        }
    }

    private fun getThemeTabName(): String? {
        // Anything other than a ThemeTabSwitchConfig, including null, yields null.
        return if (pendingTabData != null && pendingTabData is ThemeTabSwitchConfig) {
            (pendingTabData as ThemeTabSwitchConfig).themeTabName
        } else {
            null
        }
    }

    /**
     * Opens the upload dialog and disarms the check-in flag.
     */
    override fun getWidgetManager() {
        canPopCheckInDialog = false
        FlutterPages.pages.openDialog(FlutterDialogs.UPLOAD)
    }

    private fun attachFloatWindow() {
        floatWindowController.onEnterShowAdScene(this)
    }

    private fun detachFloatWindow() {
        floatWindowController.onExitShowAdScene(this)
    }

    private fun attachFloatWindowSafely() {
        attachFloatWindow()
    }

    private fun refreshFloatWindowState() {
        floatWindowController.markNeedWaitObserver()
    }

    /**
     * Switching off starts the check-in flow at once, without waiting for the armed flag.
     */
    override fun onToggle(isOn: Boolean) {
        if (!isOn) {
            popHomeDlg()
        }
    }

    override fun getEngine() {
        canPopCheckInDialog = false
    }

    /**
     * ExitConfirmHelper decides first, and true means it handled the back press. Otherwise default
     * back handling runs, unless the activity is finishing or destroyed by the time the coroutine
     * gets there, and any exception it throws is caught.
     */
    override fun onBackPressed() {
        lifecycleScope.launch {
            val ret = ExitConfirmHelper.onBackPress(this@MainActivity)
            if (!ret) {
                if (isFinishing || isDestroyed) {
                    return@launch
                }
                try {
                    super.onBackPressed()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Order matters here. Tab data is saved before switchTab so the Theme tab can read it, and the
     * fragments and the nav listener exist before any selection. tabHandled is reset near the end
     * so the first onResume handles the launch tab.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        registerTabEvent()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_hybrid)

        SystemNavigatorProxy.setCurrentActivity(this)

        //初始化网络状态监听
        NetworkStateHelper.instance.register(this)
        //Tab切换逻辑处理
        saveTabData(intent)
        initFragments()
        initBottomNav()
        switchTab(intent)
        PaperAppWidgetEventHandler.instance.registerChannel()
        handleWidgetIntent(intent)
        //各个模块那的初始化
        //将widget耗时初始化延迟
        initDart()
        asyncInit()

        tabHandled = false
        BootTracker.mark(650)
        BootTracker.flush()

        ColdStartTracker.instance.reportColdStartResult()

        ExitConfirmHelper.onEnter(this)
    }

    override fun onDestroy() {
        unregisterTabEvent()

        NetworkStateHelper.instance.unregister(this)

        super.onDestroy()
    }

    // A widget the launcher just bound (appWidgetId) or a tapped widget opens its Flutter editor page.
    private fun handleWidgetIntent(intent: Intent?) =
        PaperAppWidgetEventHandler.instance.handleLaunchIntent(this, intent) { url, data -> FlutterPageRouter.openFlutterPage(url, data, true) }

    /**
     * setIntent is not called, so getIntent, and therefore handleLaunchTab, keep reading the
     * launch intent. The new tab is selected directly because isHostStart is true, and the flag
     * reset makes the next resume re-arm instead of popping.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        saveTabData(intent)
        //用于开关Tab触发的
        switchTab(intent, true)
        handleWidgetIntent(intent)
        Logger.logDebug(tag, "onNewIntent")
        canPopCheckInDialog = false
    }

    /**
     * Cancels a pending dialog check, so a pause within 100 ms of resuming arms nothing.
     */
    override fun onPause() {
        super.onPause()
        ThreadUtils.removeCallback(popDialogCheckTask)
        detachFloatWindow()
        Logger.logDebug(tag, "onPause....")
    }

    /**
     * postPopDialogCheck is posted before handleLaunchTab, but its delay means handleLaunchTab's
     * flag change lands first.
     */
    override fun onResume() {
        super.onResume()
        Logger.logDebug(tag, "onResume....${"canPopCheckInDialog=$canPopCheckInDialog"}")
        attachFloatWindow()
        attachFloatWindowSafely()
        postPopDialogCheck()
        handleLaunchTab()
    }
}
