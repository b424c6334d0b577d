package com.cf.balalaper.modules.previewlist

import android.app.WallpaperManager
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import com.cf.balalaper.boost.PageOpenGuard
import com.cf.balalaper.common.ui.dialog.AIDrawPayWithVipDialog
import com.cf.balalaper.modules.locker.LockerManager
import com.cf.balalaper.modules.locker.LockerPwdSecret
import com.cf.balalaper.modules.melody.MelodyStore
import com.cf.balalaper.modules.transparentwallpaper.SkinWallpaperService
import com.cf.balalaper.modules.transparentwallpaper.launch.SkinWallpaperSettings
import com.cf.balalaper.utils.ClickUtils
import com.cf.balalaper.utils.CommonUtils
import com.cf.balalaper.common.ui.dialog.PayWithAdDialog
import java.time.Duration
import com.github.ihsg.patternlocker.EditorMode
import com.github.ihsg.patternlocker.PatternLockerView
import org.json.JSONObject
import com.cf.balalaper.common.ui.dialog.popup.ScrollHintDialog
import org.junit.Assert.assertSame
import android.graphics.Bitmap
import android.os.Environment
import android.view.View
import com.cf.balalaper.modules.common.beans.ContestInfo
import com.cf.balalaper.modules.common.beans.WallpaperTag
import com.cf.balalaper.modules.previewlist.detailfetcher.DefaultPreviewFetcher
import com.cf.balalaper.modules.previewlist.detailfetcher.DetailFetcher
import com.cf.balalaper.modules.previewlist.detailfetcher.PartialPreviewHelper
import androidx.lifecycle.ViewModelProvider
import com.cf.balalaper.common.prefs.PrefsStore
import com.cf.balalaper.common.ui.dialog.CommonDialog
import com.cf.balalaper.modules.callshow.CallShowSettings
import com.cf.balalaper.modules.charge.ChargeSettings
import com.cf.balalaper.modules.callshow.core.CallShowService
import com.cf.balalaper.modules.common.beans.livewp.LiveWallpaper
import com.cf.balalaper.modules.common.beans.staticwp.StaticWallpaper
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.common.list_data_adapter.LiveWallpaperItem
import com.cf.cfflutterplugin.cf_flutter_plugin.page.LiveWallpaperSettingDelegateActivity
import com.tencent.mmkv.MMKV
import com.cf.balalaper.modules.common.list_data_adapter.StaticWallpaperItem
import com.cf.balalaper.modules.previewlist.data.PreviewParams
import com.cf.cfflutterplugin.cf_flutter_plugin.WallpaperPlugin
import com.cf.balalaper.modules.widget.WidgetSuitCourseActivity
import com.cf.testing.DartSide
import com.cf.testutil.tapOnScreen
import android.widget.CheckBox
import com.cmcm.cfwallpaper.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import android.os.Looper
import com.cf.balalaper.modules.previewlist.download.DownloadCallback
import com.cf.balalaper.modules.previewlist.download.UncachedDownloader
import com.cf.balalaper.modules.previewlist.download.buildGalleryFilePath
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WallpaperDownloadTest {
    private val server = MockWebServer()

    @Before fun setUp() = server.start()
    @After fun tearDown() { server.shutdown(); System.clearProperty("wp.api.host") }

    private fun download(url: String): Pair<String, String?> {
        var result: Pair<String, String?>? = null
        UncachedDownloader().download(url, object : DownloadCallback {
            override fun onProgress(filePath: String, progress: Int) {}
            override fun onSuccess(filePath: String, message: String?) { result = filePath to message }
            override fun onError(filePath: String, errorMessage: String?) { result = filePath to "error $errorMessage" }
        })
        DartSide.waitFor { result != null }
        return result!!
    }

    @Test
    fun imageGoesToTheGalleryFolderOnce() {
        val bytes = ByteArray(3000) { (it % 251).toByte() }
        server.enqueue(MockResponse().setBody(Buffer().write(bytes)))
        val url = server.url("/wp/a.jpg").toString()

        val (path, message) = download(url)

        val dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        assertEquals(buildGalleryFilePath(url), path)
        assertTrue(path.startsWith("$dcim/balala/") && path.endsWith(".jpg"))
        assertEquals("success_remote", message)
        assertArrayEquals(bytes, File(path).readBytes())
        assertFalse(File("$path.download").exists())

        assertEquals(path to "success_local", download(url))
        assertEquals(1, server.requestCount)
    }

    /** Opens the preview of [items] as a list screen (from 1) or a skin/locker/charge/melody page (2/3/4/6) does. */
    private fun openPreview(vararg items: ListItem<*>, from: Int = 1, fetcher: DetailFetcher = DefaultPreviewFetcher()): PreviewActivity {
        val app = RuntimeEnvironment.getApplication()
        ClickUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        PageOpenGuard.isRepeatedPage("") // an earlier test's page opened just now is not this one
        PreviewLauncher.launch(app, PreviewParams(list = items.toList(), fetcher = fetcher, extraFrom = from))
        val activity = Robolectric.buildActivity(PreviewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Opens the preview of [item] (its files served by the local server), taps "set" and picks the home screen.
     * The Dart side answers: logged in, not VIP, bought; its setStaticWpToHome/setLiveWp go to [dartSets].
     */
    private fun setOnHomeScreen(item: ListItem<*>, more: (String?, Map<*, *>?) -> Any? = { _, _ -> null }, dartSets: (Map<*, *>) -> Unit) {
        serveAsBought(more, dartSets)
        openPreview(item).findViewById<View>(R.id.tv_setting_wallpaper).performClick()
        DartSide.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_setting_desk).performClick()
    }

    /** The local server serves an image for every URL; the Dart side: logged in, not VIP, bought. */
    private fun serveAsBought(more: (String?, Map<*, *>?) -> Any? = { _, _ -> null }, dartSets: (Map<*, *>) -> Unit = {}): DartSide {
        val png = Buffer()
        Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png.outputStream())
        server.dispatcher = object : Dispatcher() { // the preview's image and the download
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(png.clone())
        }
        return DartSide(registerApp = false).apply { answerRpc { c ->
            more(c.argument("method"), c.argument("args")) ?: when (c.argument<String>("method")) {
                "isLogin", "checkWpHasBuy" -> "true"
                "isVip" -> "false"
                "getWpLikeCount" -> "0"
                "setStaticWpToHome", "setLiveWp" -> "1".also { dartSets(c.argument<Map<*, *>>("args")!!) }
                else -> null
            }
        } }
    }

    @Test
    fun settingAStaticWallpaperDownloadsItAndDartSetsItOnTheHomeScreen() {
        val app = RuntimeEnvironment.getApplication()
        val dart = DartSide(WallpaperPlugin()) // the Dart side sets a wallpaper through cf_flutter_plugin
        setOnHomeScreen(StaticWallpaperItem(StaticWallpaper().apply {
            id = 3; contest_info = ContestInfo(); mobile_file_1k = server.url("/w/3.png").toString()
        })) { dart.send("cf_flutter_plugin", "setPhotoHomeWallpaper", mapOf("path" to it["filePath"])) }
        DartSide.waitFor { shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM) != null }
    }

    @Test
    fun afterASetTheAdShowsAndItsCloseOpensTheSuccessDialog() {
        CommonUtils.initSdks(RuntimeEnvironment.getApplication()) // as the start does for a user who agreed to the privacy terms
        setOnHomeScreen(wallpaper(14), { m, _ -> if (m == "isSupportAdShow") "true" else null }) {} // ads on
        DartSide.waitFor { ShadowDialog.getLatestDialog()?.let { it.isShowing && texts(it.window!!.decorView) == listOf("Ad") } == true }
        assertEquals("设置成功  ♪(´∇`*)", ShadowToast.getTextOfLatestToast())
        assertTrue(openedPages().none { it.first == "flutter_dialog_container" })
        Thread.sleep(600) // the user looks at it a while (the app times the show by the wall clock), then closes it
        ShadowDialog.getLatestDialog().dismiss()
        val pages = mutableListOf<Pair<String?, Map<*, *>?>>()
        DartSide.waitFor { pages += openedPages(); pages.any { it.second?.get("type") == "download_success" } }
    }

    private fun texts(v: View): List<String> = when (v) {
        is android.widget.TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun settingALiveWallpaperWithSoundOpensTheLiveWallpaperPicker() {
        val app = RuntimeEnvironment.getApplication()
        MMKV.initialize(app)
        val dart = DartSide(WallpaperPlugin())
        var path: Any? = null
        setOnHomeScreen(LiveWallpaperItem(LiveWallpaper().apply {
            wallpaper_id = 4; contest_info = ContestInfo(); mobile_video = server.url("/w/4.mp4").toString()
        })) {
            path = it["filePath"]
            dart.send("cf_flutter_plugin", "setLiveWallpaper", mapOf("path" to path, "openVolume" to it["openVolume"]))
        }
        DartSide.waitFor { ShadowDialog.getLatestDialog() is CommonDialog } // with sound?
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dlg_action_negative).performClick()
        DartSide.waitFor { path != null }
        val started = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue(LiveWallpaperSettingDelegateActivity::class.java.name in started)
        val settings = MMKV.mmkvWithID("test", MMKV.MULTI_PROCESS_MODE)
        assertEquals(path, settings.decodeString("EXT_VIDEO_PATH"))
        assertEquals("true", settings.decodeString("EXT_OPEN_VOLUME"))
    }

    @Test
    fun likingAWallpaperCollectsItOnTheDartSideAndCountsIt() {
        val collected = mutableListOf<Any?>()
        DartSide(registerApp = false).answerRpc { c ->
            when (c.argument<String>("method")) {
                "isLogin" -> "true"
                "getWpLikeCount" -> "5"
                "collect" -> "true".also { collected += c.argument<Map<*, *>>("args")!!["collect"] }
                else -> null
            }
        }
        val activity = openPreview(StaticWallpaperItem(StaticWallpaper().apply { id = 3; contest_info = ContestInfo() }))
        val heart = activity.findViewById<View>(R.id.iv_praise)
        heart.performClick()
        DartSide.waitFor { heart.isSelected }
        assertEquals(listOf<Any?>(true), collected)
        assertEquals("6", activity.findViewById<android.widget.TextView>(R.id.tv_praise_num).text.toString())
    }

    @Test
    fun settingACallShowFromThePreviewEnablesItAndStartsItsService() {
        val app = RuntimeEnvironment.getApplication()
        PrefsStore.putBoolean("call_show_permission_check_dlg_flag", true) // its permission dialog was shown before
        val item = StaticWallpaperItem(StaticWallpaper().apply { id = 3; contest_info = ContestInfo() })
        val activity = openPreview(item)
        val path = File(app.filesDir, "call.png").path
        var done = false
        ViewModelProvider(activity)[PreviewViewModel::class.java].setCallShowWithFile(activity, path, item, false) { done = true }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(done)
        assertTrue(CallShowSettings.isReady())
        assertEquals(path, CallShowSettings.getWallpaperConfig()!!.wallpaperPath)
        assertEquals(CallShowService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    /** Flutter pages (page name to arguments) that the app started since the last call. */
    private fun openedPages() = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        .map { it.getStringExtra("url") to it.getSerializableExtra("url_param") as Map<*, *>? }.toList()

    private fun wallpaper(id: Int, authorUid: Int? = null, contest: Int = 0) = StaticWallpaperItem(StaticWallpaper().apply {
        this.id = id; author_uid = authorUid; contest_info = ContestInfo().apply { this.id = contest }
        mobile_file_1k = server.url("/w/$id.png").toString()
    })

    @Test
    fun anAdWallpaperUnlocksThroughItsRewardAdAndTheServerIsAskedOnlyOnceOneWasWatched() {
        PrefsStore.putBoolean("pay_with_ad_watched", false) // no reward ad watched on this device yet
        CommonUtils.initSdks(RuntimeEnvironment.getApplication()) // as after the privacy consent: ads set up
        val paid = mutableSetOf<Any?>() // the server's record of ads watched, per wallpaper
        val dart = serveAsBought({ m, a -> when (m) {
            "reportWatchAdSuccess" -> "true".also { paid += a!!["wpId"] }
            "checkWpHasPayWithAd" -> (a!!["wpId"] in paid).toString()
            else -> null
        } })
        val item = wallpaper(14).apply { item().ptype = 2 } // unlocked by a reward ad
        fun asked() = dart.received.count { it.argument<String>("method") == "checkWpHasPayWithAd" }
        fun settingDialogShown() = ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(R.id.tv_setting_desk) != null } == true

        openPreview(item).findViewById<View>(R.id.tv_setting_wallpaper).performClick()
        DartSide.waitFor { ShadowDialog.getLatestDialog() is PayWithAdDialog }
        assertEquals(0, asked())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.lv_ad_btn).performClick() // the reward video, watched to its end
        DartSide.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); settingDialogShown() }
        assertEquals(setOf<Any?>(14), paid)

        openPreview(item).findViewById<View>(R.id.tv_setting_wallpaper).performClick()
        DartSide.waitFor { settingDialogShown() }
        assertEquals(1, asked())
    }

    @Test
    fun aFirstTimeUserSetsAChargeAnimationOnceThePermissionStepIsDone() {
        val dart = serveAsBought()
        val activity = openPreview(wallpaper(5), from = 4)
        activity.findViewById<View>(R.id.set_as_charge_anim).performClick()
        // the permission dialog opens after the download; Dart reports the permission step done
        DartSide.waitFor { PrefsStore.getBoolean("charge_permission_check_dlg_flag", false) }
        assertTrue(openedPages().any { it.second?.get("type") == "skin_permission" })
        dart.rpc("ChargeProxy", "start_set_as_permission")
        DartSide.waitFor { ChargeSettings.getWallpaperConfig()?.wallpaperPath?.let { File(it).length() > 0 } == true }
    }

    @Test
    fun theCallRingBoxOfALiveCallShowTurnsItsSoundOnAndOff() {
        PrefsStore.putBoolean("call_show_guide_slide_flag", true) // its swipe guide was seen before
        serveAsBought()
        val activity = openPreview(LiveWallpaperItem(LiveWallpaper().apply { wallpaper_id = 8; contest_info = ContestInfo() }), from = 5)
        val ring = activity.findViewById<CheckBox>(R.id.call_ring_switch)
        val before = ring.isChecked
        tapOnScreen(activity.findViewById(R.id.call_ring_click_rl))
        assertEquals(!before, ring.isChecked)
    }

    @Test
    fun theSkinPreviewMenuOpensTheGuideAndAsksANonVipUserToPayForAnUpload() {
        PrefsStore.putBoolean("skin_guide_slide_flag", true) // its swipe guide was seen before
        serveAsBought()
        val activity = openPreview(wallpaper(6), from = 2)
        tapOnScreen(activity.findViewById(R.id.skin_course))
        assertEquals(WidgetSuitCourseActivity::class.java.name,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
        DartSide.waitFor { activity.findViewById<View>(R.id.skin_vip_ic).visibility == View.VISIBLE } // upload is for VIPs
        tapOnScreen(activity.findViewById(R.id.skin_local_upload))
        val pages = openedPages().toMutableList()
        DartSide.waitFor { pages += openedPages(); pages.any { it.second?.get("type") == "open_vip" } }
    }

    @Test
    fun settingASkinSavesItForWeChatAndQqAndStartsTheSkinService() {
        PrefsStore.putBoolean("skin_guide_slide_flag", true) // its swipe guide was seen before
        SkinWallpaperSettings.setWxSwitch(false) // no skin set yet (the store outlives earlier tests of this process)
        SkinWallpaperSettings.setQqSwitch(false)
        serveAsBought()
        val activity = openPreview(wallpaper(6), from = 2)
        for ((box, app) in listOf(R.id.skin_wx_rl to R.id.skin_wx_switch, R.id.skin_qq_rl to R.id.skin_qq_switch)) {
            tapOnScreen(activity.findViewById(box)) // each app's box: off, then on again
            assertFalse(activity.findViewById<CheckBox>(app).isChecked)
            tapOnScreen(activity.findViewById(box))
            assertTrue(activity.findViewById<CheckBox>(app).isChecked)
        }
        activity.findViewById<View>(R.id.skin_set_as_skin).performClick()
        DartSide.waitFor { SkinWallpaperSettings.isWxSwitchOn() && SkinWallpaperSettings.isQqSwitchOn() }
        assertTrue(File(SkinWallpaperSettings.getWxCfg().wallpaperPath).length() > 0)
        assertEquals(0.4f, SkinWallpaperSettings.getQqCfg().alpha)
        assertEquals(SkinWallpaperService::class.java.name,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedService.component!!.className)
    }

    @Test
    fun settingATextLockerTakesADrawnPatternAndSavesTheLocker() {
        PrefsStore.putBoolean("locker_permission_check_dlg_flag", true) // its permission dialog was shown before
        PrefsStore.putBoolean("text_locker_guide_slide_flag", true) // and its swipe guide
        LockerManager.saveLockerPwdSecret(LockerPwdSecret("q", "a")) // a password set earlier
        serveAsBought()
        val activity = openPreview(wallpaper(7), from = 3)
        tapOnScreen(activity.findViewById(R.id.locker_home_rl)) // show on the home screen
        activity.findViewById<View>(R.id.locker_set_as_locker).performClick()
        val pattern = activity.findViewById<PatternLockerView>(R.id.locker_locker_view)
        DartSide.waitFor { pattern.editorMode == EditorMode.DRAW_LOCKER }
        val cell = minOf(pattern.width, pattern.height) / 3f
        repeat(2) { // draw the top row, then again to confirm
            (0..3).forEach { i ->
                val x = (pattern.width - cell * 3) / 2 + cell * (minOf(i, 2) + 0.5f)
                val action = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)[i]
                pattern.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, (pattern.height - cell * 3) / 2 + cell / 2, 0))
            }
        }
        DartSide.waitFor { LockerManager.getLockConfig() != null }
        assertTrue(File(LockerManager.getLockConfig()!!.path).length() > 0)
        assertTrue(LockerManager.isHomeSwitchOn())
        assertEquals("[0, 1, 2]", LockerManager.getLockerPwd())
    }

    @Test
    fun aVipMelodyEffectIsRefusedUntilTheUserIsVip() {
        PrefsStore.putBoolean("melody_permission_check_dlg_flag", true)
        System.setProperty("wp.api.host", server.url("/").toString()) // its effect list: the app's default
        var vip = false
        serveAsBought({ m, _ -> if (m == "isVip") vip.toString() else null })
        val activity = openPreview(wallpaper(8), from = 6)
        activity.findViewById<View>(R.id.tv_melody_effect_setting).performClick()
        val effects = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.effect_list)
        DartSide.waitFor { effects.findViewHolderForAdapterPosition(1) != null }
        effects.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // a VIP effect
        val apply = activity.findViewById<View>(R.id.iv_set_melody)
        apply.performClick()
        DartSide.waitFor { ShadowDialog.getLatestDialog() is AIDrawPayWithVipDialog }
        assertFalse(MelodyStore.effectInfo.isVip())
        vip = true // the test's own Dart side makes the user VIP
        apply.performClick()
        DartSide.waitFor { MelodyStore.effectInfo.isVip() }
        assertTrue(MelodyStore.switchAll)
    }

    @Test
    fun followingTheAuthorRequestsItAndAFollowedAuthorShowsNoFollowButton() {
        var followed = false
        val dart = serveAsBought({ m, _ -> when (m) { "isFollow" -> followed.toString(); "requestFollow" -> "true".also { followed = true }; else -> null } })
        val follow = openPreview(wallpaper(9, authorUid = 42)).findViewById<ImageView>(R.id.iv_follow)
        DartSide.waitFor { dart.received.any { it.argument<String>("method") == "isFollow" } }
        assertEquals(R.drawable.follow_ic, shadowOf(follow.drawable).createdFromResId)
        follow.performClick()
        DartSide.waitFor { shadowOf(follow.drawable).createdFromResId == R.drawable.followed_ic }
        assertEquals(42, dart.received.single { it.argument<String>("method") == "requestFollow" }.argument<Map<*, *>>("args")!!["uid"])
        val again = openPreview(wallpaper(9, authorUid = 42)).findViewById<ImageView>(R.id.iv_follow)
        DartSide.waitFor { again.drawable is ColorDrawable } // a followed author: no follow button
    }

    @Test
    fun aContestWallpaperOpensTheVoteDialogAndTheMenuOpensTheCopyrightReport() {
        serveAsBought()
        val activity = openPreview(wallpaper(10, contest = 3))
        val vote = activity.findViewById<View>(R.id.iv_wallpaper_game)
        DartSide.waitFor { vote.visibility == View.VISIBLE }
        vote.performClick()
        val (_, args) = openedPages().single()
        assertEquals("contest_vote_dialog" to 10, args!!["type"] to JSONObject(args["wallpaperData"] as String).getInt("id"))
        activity.findViewById<View>(R.id.common_title_bar_img_more).performClick()
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        menu.findViewById<ViewGroup>(R.id.pop_menu_container).getChildAt(1).performClick() // infringement report
        val pages = mutableListOf<Pair<String?, Map<*, *>?>>()
        DartSide.waitFor { pages += openedPages(); pages.any { it.first == "flutter_copyright_report_page" && it.second!!["wid"] == 10 } }
    }

    @Test
    fun aWallpaperWithoutContestInfoFetchesItAndShowsTheVote() {
        serveAsBought({ method, _ -> if (method == "fetchComposite") """{"id":3}""" else null })
        val activity = openPreview(StaticWallpaperItem(StaticWallpaper().apply { id = 12; mobile_file_1k = server.url("/w/12.png").toString() }))
        val vote = activity.findViewById<View>(R.id.iv_wallpaper_game)
        DartSide.waitFor { vote.visibility == View.VISIBLE }
    }

    @Test
    fun pickingTheResolutionTakesTheNearestOneWhoseUrlChecks() {
        serveAsBought({ m, a -> if (m == "checkQualityUrl") a!!["url"].toString().endsWith("/w/11_2k.mp4").toString() else null })
        val item = LiveWallpaperItem(LiveWallpaper().apply { // a 4K video; of the others only the 2K one exists
            wallpaper_id = 11; contest_info = ContestInfo(); mobile_resolution = "2160x3840"
            mobile_video = server.url("/w/11.mp4").toString()
        })
        openPreview(item).findViewById<View>(R.id.tv_setting_wallpaper).performClick()
        DartSide.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        // this screen asks for 1080p at least: no 1080p file, so the nearest one above
        DartSide.waitFor { dialog.findViewById<RadioGroup>(R.id.rg_quality_select).checkedRadioButtonId == R.id.rb_2k }
        dialog.findViewById<View>(R.id.tv_setting_desk).performClick()
        DartSide.waitFor { ShadowDialog.getLatestDialog() is CommonDialog } // downloaded: with sound?
        assertEquals("/w/11_2k.mp4", server.takeRequest().path)
    }

    @Test
    fun theSwipeGuideShowsOnTheFirstPreviewWithANextPageOnly() {
        serveAsBought()
        openPreview(wallpaper(12), wallpaper(13))
        val guide = ShadowDialog.getLatestDialog()
        assertTrue(guide is ScrollHintDialog && guide.isShowing)
        val root = guide.window!!.decorView.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { root.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 5f, 5f, 0)) }
        assertFalse(guide.isShowing) // a tap closes it
        openPreview(wallpaper(12), wallpaper(13))
        assertSame(guide, ShadowDialog.getLatestDialog())
    }

    /** Swipes the preview [list] to page [i]; that page's view once it shows wallpaper [id]'s title, unless [shown] is false. */
    private fun swipeTo(list: RecyclerView, i: Int, id: Int, shown: Boolean = true): View {
        list.scrollToPosition(i)
        shadowOf(Looper.getMainLooper()).idle()
        val page = list.findViewHolderForAdapterPosition(i)!!.itemView
        if (shown) DartSide.waitFor { page.findViewById<android.widget.TextView>(R.id.tv_wallpaper_name).text == "壁纸$id" }
        return page
    }

    @Test
    fun aWallpaperWithoutTagsShowsNoTagsOfTheOneItsPageShowedBefore() {
        serveAsBought()
        val items = (20..29).map { id -> wallpaper(id).apply { item().wname = "壁纸$id" } }
        items[0].item().tags = listOf(WallpaperTag(1, "风景", ""))
        val list = openPreview(*items.toTypedArray()).findViewById<RecyclerView>(R.id.video_recycler_view)
        items.forEachIndexed { i, item -> // the first pages' views show the later ones
            val tags = swipeTo(list, i, item.id()).findViewById<RecyclerView>(R.id.rv_tag_layout)
            assertEquals(item.tags().size, tags.adapter!!.itemCount)
        }
    }

    @Test
    fun aWallpaperWhoseDetailsFailedLoadsThemWhenItsInfoIsTapped() {
        var online = false // the last wallpaper's details fail until the user taps its info
        val dart = serveAsBought({ m, a -> if (m != "fetchWpDetailWithId" || (a!!["wpId"] == 29 && !online)) null else "{\"id\":${a["wpId"]},\"wname\":\"壁纸${a["wpId"]}\"}" })
        val list = openPreview(*(20..29).map { wallpaper(it) }.toTypedArray(), fetcher = PartialPreviewHelper())
            .findViewById<RecyclerView>(R.id.video_recycler_view)
        (20..28).forEach { swipeTo(list, it - 20, it) } // the first pages' views show the later ones
        val page = swipeTo(list, 9, 29, shown = false)
        DartSide.waitFor { dart.received.any { it.argument<Map<*, *>>("args")?.get("wpId") == 29 } }
        online = true
        page.findViewById<View>(R.id.bottom_info).performClick()
        DartSide.waitFor { page.findViewById<android.widget.TextView>(R.id.tv_wallpaper_name).text == "壁纸29" }
    }
}
