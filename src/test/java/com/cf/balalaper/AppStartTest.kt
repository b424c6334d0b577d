package com.cf.balalaper

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cf.balalaper.application.lifecycle.LifeCycleHelper
import com.cf.balalaper.boost.PageOpenGuard
import com.cf.balalaper.boost.OpaqueFlutterBoostActivity
import com.cf.balalaper.boost.TransparentFlutterBoostActivity
import com.cf.balalaper.common.flutter.FlutterPrefs
import com.cf.balalaper.modules.ad.AdPreLoaderStore
import com.cf.balalaper.modules.cloudcfg.CloudCfg
import com.cf.balalaper.modules.login.LoginDelegateActivity
import com.cf.balalaper.modules.login.LoginHelper
import com.cf.balalaper.modules.permission.PermissionActivity
import com.cf.balalaper.modules.permission.PermissionHelper
import com.cf.balalaper.modules.privacy.WelcomeStorage
import com.cf.balalaper.modules.theme.detail.ThemeDetailActivity
import com.cf.balalaper.utils.CommonUtils
import com.cf.testing.DartSide
import com.cmcm.cfwallpaper.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.idlefish.flutterboost.FlutterBoost
import io.flutter.plugin.common.StandardMessageCodec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The start command: launches the manifest's LAUNCHER activity, follows started activities and prints each screen. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun launcherLeadsToTheMainScreen() {
        val app = RuntimeEnvironment.getApplication()
        FlutterPrefs.init(app)
        FlutterPrefs.setBoolean("isShowedPrivacyDlg", true) // a returning user: no privacy dialog
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity: Activity? = null
        repeat(5) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(cls, intent).setup().get()
            println("== ${cls.simpleName}: ${texts(activity!!.window.decorView)}")
            val next = waitForNext(activity!!) ?: return@repeat
            intent = next
        }
        assertEquals(MainActivity::class.java, activity!!.javaClass)
        assertEquals(true, texts(activity!!.window.decorView).containsAll(listOf("壁纸", "3D", "主题", "组件", "我的")))
    }

    @Test
    fun firstStartAsksForConsentThenReachesTheMainScreen() {
        FlutterPrefs.init(RuntimeEnvironment.getApplication()) // nothing stored: a first start
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        click(ShadowDialog.getLatestDialog().window!!.decorView, "同意")
        assertFalse(WelcomeStorage.needShowPrivacy())
        assertEquals(MainActivity::class.java.name, waitForNext(splash)!!.component!!.className)
    }

    @Test
    fun firstStartShowsTheGuideWhenTheCloudListsThisChannelAmongOthers() {
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("""{"func_splash":{"switch":true,"cn":["200","100"]}}""")) // this build's channel is 100
        server.enqueue(MockResponse().setBody("{}"))
        System.setProperty("cloudcfg.url", server.url("/cloud_config_v3.json").toString())
        try {
            FlutterPrefs.init(RuntimeEnvironment.getApplication()) // a first start
            DartSide(registerApp = false).answerRpc { null } // not a promotion user
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            DartSide.waitFor { CloudCfg.ins.parseSplashGuide() != null }
            click(ShadowDialog.getLatestDialog().window!!.decorView, "同意")
            assertEquals(GuideActivity::class.java.name, waitForNext(splash)!!.component!!.className)
        } finally {
            CloudCfg.ins.fetchCloudCfg() // back to the bundled config
            DartSide.waitFor { CloudCfg.ins.parseSplashGuide() == null }
            server.shutdown()
            System.clearProperty("cloudcfg.url")
        }
    }

    @Test
    fun refusingConsentLeavesTheApp() {
        FlutterPrefs.init(RuntimeEnvironment.getApplication())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        click(ShadowDialog.getLatestDialog().window!!.decorView, "不同意")
        click(ShadowDialog.getLatestDialog().window!!.decorView, "退出") // the second ask
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(splash.isFinishing)
        assertNull(shadowOf(splash).nextStartedActivity)
        assertTrue(WelcomeStorage.needShowPrivacy())
    }

    @Test
    fun tabsSwitchByIntentAndBySwitchEvent() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val nav = controller.get().findViewById<BottomNavigationView>(R.id.nav_view)
        controller.newIntent(Intent().putExtra("extra_tab_name", TabName.Theme.ordinal))
        assertEquals(R.id.tab_theme, nav.selectedItemId)
        MainActivity.postSwitchTab(TabName.Wp3D)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.tab_3d, nav.selectedItemId)
    }

    @Test
    fun backOnTheMainScreenAsksBeforeLeaving() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertFalse(main.isFinishing)
        dialog.findViewById<View>(R.id.ok_btn).performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun theExitDialogShowsTheCsjAdThatTheCloudConfigFallsBackTo() {
        // the cloud's TopOn config for 10106: a TopOn slot without an id (its load fails), then CSJ's native_feed
        val posIds = """{"posid_list":[{"posid":"10106","downloadAlert":"1","ad_list":[
            {"ad_source":"topon","ad_id":"","ad_type":"native_feed","max_show_times":"","timeout":"3000","scene_id":""},
            {"ad_source":"tt","ad_id":"tt-10106","ad_type":"native_feed","max_show_times":"","timeout":"3000","scene_id":""}]}]}"""
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody(JSONObject().put("ad_posid_topon", posIds).toString()))
        server.enqueue(MockResponse().setBody("{}"))
        System.setProperty("cloudcfg.url", server.url("/cloud_config_v3.json").toString())
        try {
            CloudCfg.ins.fetchCloudCfg() // as the splash screen does
            DartSide.waitFor { CloudCfg.ins.getCloudString("ad_posid_topon") == posIds }
            CommonUtils.initSdks(RuntimeEnvironment.getApplication()) // as the start does after the privacy consent
            AdPreLoaderStore.instance.getConfig("10106")!!.let { while (it.pollOne() != null) Unit } // earlier main screens' ads
            DartSide(registerApp = false).answerRpc { it.argument<String>("method") == "isSupportAdShow" } // not VIP; ads on
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            main.onBackPressed()
            DartSide.waitFor {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.ad_container)?.let { texts(it) } == listOf("Ad")
            }
        } finally {
            CloudCfg.ins.fetchCloudCfg() // back to the bundled config
            DartSide.waitFor { CloudCfg.ins.getCloudString("ad_posid_topon") == "" }
            server.shutdown()
            System.clearProperty("cloudcfg.url")
        }
    }

    @Test
    fun dartRoutesOpenNativeScreensAndFlutterPages() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        fun route(kind: String, page: String, args: Map<String, Any?>) =
            FlutterBoost.instance().engine.dartExecutor.handleMessageFromDart("dev.flutter.pigeon.NativeRouterApi.$kind",
                StandardMessageCodec.INSTANCE.encodeMessage(listOf(mapOf("pageName" to page, "uniqueId" to "u1", "arguments" to args)))) {}

        route("pushNativeRoute", "native_theme_detail", mapOf("data" to """{"detail":[{"id":5,"name":"Sea"}]}""", "init_index" to 0))
        val theme = shadowOf(host).nextStartedActivity
        assertEquals(ThemeDetailActivity::class.java.name, theme.component!!.className)
        assertEquals(1, theme.getParcelableArrayListExtra<Parcelable>("list_data")!!.size)

        route("pushFlutterRoute", "flutter_search", mapOf())
        val page = shadowOf(host).nextStartedActivity
        assertEquals(OpaqueFlutterBoostActivity::class.java.name, page.component!!.className)
        assertEquals("flutter_search", page.getStringExtra("url"))
    }

    @Test
    fun loginResultIsHandedBackToTheCaller() {
        val dart = DartSide(registerApp = false)
        dart.answerRpc { it.argument<String>("method") == "isLogin" } // Dart's login page succeeds
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val loggedIn = GlobalScope.async(Dispatchers.Main) { LoginHelper.login(3, false) }
        shadowOf(Looper.getMainLooper()).idle()
        val delegate = Robolectric.buildActivity(LoginDelegateActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val page = shadowOf(delegate.get()).nextStartedActivity
        assertEquals(TransparentFlutterBoostActivity::class.java.name, page.component!!.className)
        assertEquals("flutter_login_page", page.getStringExtra("url"))

        delegate.pause().resume() // back from the Flutter page
        DartSide.waitFor { loggedIn.isCompleted }
        assertTrue(runBlocking { loggedIn.await() })
        assertTrue(delegate.get().isFinishing)
    }

    @Test
    fun subscriptionPopUpShowsItsOfferAndClosedStaysUnpaid() {
        val dart = DartSide(registerApp = false)
        dart.answerRpc { null }
        Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val popInfo = """{"price":"18","add_time":"2027-01-01","renew_price":"25","vip_type":"年度会员"}"""
        assertEquals(false, dart.rpc("PayProxy", "show_second_dialog", mapOf("pop_info" to popInfo, "source" to 5)))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(listOf("开通价18元，会员有效期至2027-01-01", "会员到期日：2027-01-01", "2027-01-01到期后自动续费，可随时取消", "续费价格25元/年度会员"),
            listOf(R.id.desc1, R.id.desc2, R.id.desc4, R.id.desc5).map { dialog.findViewById<TextView>(it).text.toString() })
        dialog.findViewById<View>(R.id.common_dlg_close).performClick()
        DartSide.waitFor { dart.received.any { it.argument<String>("method") == "callback_result" } }
        assertEquals(false, dart.received.last { it.argument<String>("method") == "callback_result" }.argument<Any>("args"))
        assertFalse(runBlocking { com.cf.balalaper.common.rpc.proxies.AccountManagerProxy.isVip() })
    }

    @Test
    fun vipEntryShowsForNonVipUsersButNotOnTheMeTab() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val entry = main.findViewById<View>(R.id.vip_entry_container)
        DartSide.waitFor { // set up shortly after the main screen opens
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            entry.visibility == View.VISIBLE
        }
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.tab_personal
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, entry.visibility)

        DartSide(registerApp = false).answerRpc { it.argument<String>("method") == "isVip" }
        val vipMain = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertEquals(View.GONE, vipMain.findViewById<View>(R.id.vip_entry_container).visibility)
    }

    @Test
    fun storageIsAskedForBeforeTheActionRuns() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var allowed = false
        PermissionHelper.requestStoragePermissions(host, { allowed = true })
        val ask = Robolectric.buildActivity(PermissionActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val request = shadowOf(ask).lastRequestedPermission // the system's question; the user allows
        assertFalse(allowed)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        assertTrue(allowed)
        assertTrue(ask.isFinishing)
    }

    @Test
    fun mainScreenBackFromTheBackgroundShowsASplashAdThatClosesByItself() {
        WelcomeStorage.agreePrivacyAgreement()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        toBackground(main)
        main.restart().resume()
        var ad: Intent? = null
        DartSide.waitFor { ad = ad ?: started(main.get()).firstOrNull { it.component!!.className == SplashActivity::class.java.name }; ad != null }
        assertTrue(ad!!.getBooleanExtra("key_direct_finish", false))
        val splash = Robolectric.buildActivity(SplashActivity::class.java, ad).setup().get()
        DartSide.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); splash.isFinishing }
        assertTrue(started(splash).none { it.component!!.className == MainActivity::class.java.name }) // back to the main screen below
    }

    @Test
    fun vipUsersGetNoSplashAdOnWarmStart() {
        val dart = DartSide(registerApp = false)
        dart.answerRpc { it.argument<String>("method") in setOf("isVip", "isSupportAdShow") } // a VIP; ads on
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        toBackground(main)
        dart.received.clear()
        main.restart().resume()
        DartSide.waitFor { dart.received.any { it.argument<String>("method") == "isVip" } }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(started(main.get()).none { it.component!!.className == SplashActivity::class.java.name })
    }

    @Test
    fun mainScreenPopsTheHomeThenTheCheckInAndTheUploadDialogs() {
        DartSide(registerApp = false).answerRpc { it.argument<String>("method") == "isLogin" } // logged in on the install day
        PageOpenGuard.isRepeatedPage("") // the guard drops a page opened again within 1.2 s (wall clock), as by an earlier test
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(listOf("home"), dialogs(main.get()))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the first check only arms the latch
        Thread.sleep(1200) // the user spends a while in the home dialog
        main.pause().resume() // back from it
        val opened = mutableListOf<Any?>()
        DartSide.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); opened.addAll(dialogs(main.get())); "signin" in opened }
        Thread.sleep(1200)
        main.get().findViewById<View>(R.id.home_btn_add).performClick()
        assertEquals(listOf("upload"), dialogs(main.get()))
    }

    @Test
    fun exitFromDartFinishesEveryActivity() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val page = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        assertEquals(page, LifeCycleHelper.instance.firstActivity)
        val dart = DartSide(registerApp = false).apply { answerRpc { null } }
        assertEquals(true, dart.rpc("SystemNavigatorProxy", "SystemNavigator.exit"))
        assertTrue(main.isFinishing && page.isFinishing)
    }

    /**
     * The app in the background: the main screen stopped, and none of the activities that earlier tests left on
     * screen still counted as visible by the process-wide tracker (a new process has none).
     */
    private fun toBackground(main: ActivityController<MainActivity>) {
        main.pause().stop()
        (LifeCycleHelper::class.java.getDeclaredField("visibleActivityHashes").apply { isAccessible = true }
            .get(LifeCycleHelper.instance) as MutableSet<*>).clear()
        started(main.get())
    }

    private fun started(activity: Activity) = generateSequence { shadowOf(activity).nextStartedActivity }.toList()

    /** The types of the Flutter dialogs started since the last call. */
    private fun dialogs(activity: Activity) = started(activity).filter { it.getStringExtra("url") == "flutter_dialog_container" }
        .map { (it.getSerializableExtra("url_param") as Map<*, *>)["type"] }

    private fun click(root: View, text: String) {
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        find(root)!!.performClick()
    }

    private fun waitForNext(activity: Activity): android.content.Intent? {
        val end = System.currentTimeMillis() + 8000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
            if (activity is MainActivity) return null // its home pop-ups open Flutter dialogs on top
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
