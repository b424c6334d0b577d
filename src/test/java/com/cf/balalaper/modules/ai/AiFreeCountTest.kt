package com.cf.balalaper.modules.ai

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.cf.balalaper.ad.AdConfigProvider
import com.cf.balalaper.common.prefs.PrefsStore
import com.cf.balalaper.common.ui.dialog.AIDrawPayWithAdDialog
import com.cf.balalaper.common.ui.dialog.AIDrawPayWithVipDialog
import com.cf.balalaper.common.ui.dialog.LoadingDialog
import com.cf.balalaper.modules.ai.bean.AiTaskResult
import com.cf.balalaper.modules.ai.detail.AiDetailActivity
import com.cf.balalaper.modules.aidraw.PaintingManager
import com.cf.balalaper.modules.aidraw.airesult.AiDrawResultActivity
import com.cf.balalaper.modules.aidraw.dialog.AiDrawImageDialog
import com.cf.balalaper.modules.aidraw.dialog.AiDrawResultPagePreviewDialog
import com.cf.balalaper.modules.aidraw.home.AiHomeActivity
import com.cf.balalaper.modules.aidraw.home.AiSplashActivity
import com.cf.balalaper.modules.previewlist.download.buildGalleryFilePath
import com.cf.balalaper.modules.web.model.WebParams
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.utils.UriRouter
import com.cf.testing.DartSide
import com.cf.testutil.tapOnScreen
import com.cmcm.cfplayerengine.DefaultVideoPlayer
import com.cmcm.cfwallpaper.R
import java.io.File
import java.time.Duration
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class AiFreeCountTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        DeviceUtils.setContext(app)
        PrefsStore.init(app)
    }

    /** Taps start with no photo yet, picks one from the album in the dialog that opens. */
    private fun pickPhoto(detail: AiDetailActivity) {
        tapOnScreen(detail.findViewById(R.id.tv_start_draw))
        tapOnScreen(ShadowDialog.getLatestDialog().findViewById(R.id.lv_album))
        val photo = File(app.cacheDir, "photo.png")
        photo.outputStream().use { Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(detail).receiveResult(shadowOf(detail).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(photo)))
    }

    /** The activity that from started last, created as the app would (it must be of the given class). */
    private fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        val next = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, next.component!!.className)
        return Robolectric.buildActivity(cls, next).setup().get()
    }

    /** Runs the main looper, laying out lists, until the list shows the given position. */
    private fun itemOf(list: RecyclerView, position: Int): View {
        DartSide.waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            list.findViewHolderForAdapterPosition(position) != null
        }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Serves every drawing as the text "drawing". */
    private fun drawingServer() = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody("drawing")
        }
    }

    @Test
    fun aiRouteShowsTheGuideVideoOnceThenTheHome() {
        shadowOf(app).checkActivities(true) // the screens must be in the manifest
        PrefsStore.putBoolean("key_ai_welcome_guide_show_flag1", false) // the store outlives a test: start as installed
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        UriRouter.route(Uri.parse("balala://app/ai_home"), host)
        val splash = follow(host, AiSplashActivity::class.java)
        val texture = splash.findViewById<ViewGroup>(R.id.playTextureView).getChildAt(0) as TextureView
        texture.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), 720, 1280)
        shadowOf(Looper.getMainLooper()).idle()
        val player = AiSplashActivity::class.java.getDeclaredField("player\$delegate").apply { isAccessible = true }
        assertTrue(((player.get(splash) as Lazy<*>).value as DefaultVideoPlayer).isPlaying())

        tapOnScreen(splash.findViewById(R.id.start_mark))
        assertEquals(AiHomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
        UriRouter.route(Uri.parse("balala://app/ai_home"), host) // the guide shows once
        assertEquals(AiHomeActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }

    @Test
    fun homeListsTheStylesFromDartAndAVipStyleAsksForVip() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        shadowOf(app).checkActivities(true)
        AiWorkUtil.markWelcomeGuideShown()
        AiWorkUtil.saveTaskState(AiTaskResult("t0", 1))
        val dart = DartSide(registerApp = false)
        dart.answerRpc {
            when (it.argument<String>("method")) {
                "getDrawingInfo" -> """{"works_styles":[{"name":"Ink","style_id":12,"flag_type":1},{"name":"Cyber","ptype":1,"style_id":13}],"recommend_style_ids":[12,13]}"""
                "getTaskInfo" -> """{"tasks":[{"task_id":"t0","status":2,"drawing_img_url":"https://cdn.example/t0.png"}]}"""
                else -> null
            }
        }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        UriRouter.route(Uri.parse("balala://app/ai_home"), host)
        val home = follow(host, AiHomeActivity::class.java)
        val grid = home.findViewById<RecyclerView>(R.id.rv_work_style)
        val vipStyle = itemOf(grid, 1)
        assertEquals("Cyber", vipStyle.findViewById<TextView>(R.id.tv_style_name).text.toString())
        assertEquals(View.VISIBLE, vipStyle.findViewById<View>(R.id.iv_vip_tag).visibility)
        assertEquals(View.GONE, itemOf(grid, 0).findViewById<View>(R.id.iv_vip_tag).visibility)

        val finished = ShadowDialog.getLatestDialog() // the earlier task is done now: its picture leads to the results
        assertTrue(finished is AiDrawImageDialog)
        finished.findViewById<View>(R.id.tv_btn).performClick()
        assertEquals(AiDrawResultActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        tapOnScreen(home.findViewById(R.id.ll_tutorial))
        assertEquals("https://h5.example/aiqa",
            shadowOf(home).nextStartedActivity.getParcelableExtra<WebParams>("web_param")!!.url)

        vipStyle.performClick()
        val detail = follow(home, AiDetailActivity::class.java)
        shadowOf(app).checkActivities(false) // no album app here
        pickPhoto(detail)
        tapOnScreen(detail.findViewById(R.id.tv_start_draw))
        assertTrue(ShadowDialog.getLatestDialog() is AIDrawPayWithVipDialog)
        assertTrue(dart.received.none { it.argument<String>("method") == "submitTask" })
    }

    @Test
    fun twoFreeDrawingsADayThenNoneUntilTheNextDay() {
        assertEquals(2, AiWorkUtil.getRemainingWorkCount())
        AiWorkUtil.decrementWorkCount()
        AiWorkUtil.decrementWorkCount()
        assertEquals(0, AiWorkUtil.getRemainingWorkCount())

        PrefsStore.putLong("key_ai_work_count_time", System.currentTimeMillis() - 86_400_000L)
        assertEquals(2, AiWorkUtil.getRemainingWorkCount())
    }

    @Test
    fun styleDetailSubmitsAPhotoAndSpendsAFreeDrawing() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        PrefsStore.putLong("key_ai_work_count_time", 0L) // a new day: two free drawings
        val dart = DartSide(registerApp = false)
        dart.answerRpc { if (it.argument<String>("method") == "submitTask") """{"task_info":{"task_id":"t1","status":1,"wait_second":20}}""" else null }
        val home = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        AiDetailActivity.start(home, WorksStyle("Ink", 0, 12))
        val detail = Robolectric.buildActivity(AiDetailActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        pickPhoto(detail)
        tapOnScreen(detail.findViewById(R.id.tv_start_draw))
        DartSide.waitFor { shadowOf(detail).peekNextStartedActivity()?.component?.className == AiDrawResultActivity::class.java.name }
        val submit = dart.received.single { it.argument<String>("method") == "submitTask" }
        assertEquals(12, submit.argument<Map<String, Any>>("args")!!["style_id"])
        assertEquals(1, AiWorkUtil.getRemainingWorkCount())

        AiWorkUtil.decrementWorkCount() // the last free drawing is spent: the next one asks for an ad
        tapOnScreen(detail.findViewById(R.id.tv_start_draw))
        val pay = ShadowDialog.getLatestDialog()
        assertTrue(pay is AIDrawPayWithAdDialog)
        assertEquals(1, dart.received.count { it.argument<String>("method") == "submitTask" })
        // the reward video: none here, as the ad SDKs are not set up (an earlier test's splash may have set them up)
        ReflectionHelpers.setStaticField(AdConfigProvider::class.java, "strategy", null)
        tapOnScreen(pay.findViewById(R.id.lv_ad_btn))
        DartSide.waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            ShadowToast.getTextOfLatestToast() == app.getString(R.string.no_video_tip)
        }
    }

    @Test
    fun theCameraTakesThePhotoInstead() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)
        val home = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        AiDetailActivity.start(home, WorksStyle("Ink", 0, 12))
        val detail = follow(home, AiDetailActivity::class.java)
        tapOnScreen(detail.findViewById(R.id.tv_start_draw))
        tapOnScreen(ShadowDialog.getLatestDialog().findViewById(R.id.lv_shoot))
        val camera = shadowOf(detail).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        assertEquals(detail.cameraRequestCode, camera.requestCode)
    }

    @Test
    fun aFailedSubmitSaysSoAndSpendsNoFreeDrawing() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        PrefsStore.putLong("key_ai_work_count_time", 0L) // a new day: two free drawings
        DartSide(registerApp = false).answerRpc { null } // no task comes back
        val home = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        AiDetailActivity.start(home, WorksStyle("Ink", 0, 12))
        val detail = follow(home, AiDetailActivity::class.java)
        pickPhoto(detail)
        tapOnScreen(detail.findViewById(R.id.tv_start_draw))
        val errors = listOf(R.string.server_error_toast, R.string.network_error_toast).map { app.getString(it) }
        DartSide.waitFor { ShadowToast.getTextOfLatestToast() in errors }
        assertEquals(2, AiWorkUtil.getRemainingWorkCount())
    }

    @Test
    fun resultsPagePollsUntilTheDrawingIsDone() {
        AiWorkUtil.saveTaskState(AiTaskResult("t1", 1))
        var polls = 0
        val dart = DartSide(registerApp = false)
        dart.answerRpc {
            if (it.argument<String>("method") != "getTaskInfo") return@answerRpc null
            polls++
            """{"tasks":[{"task_id":"t1","status":${if (polls < 2) 1 else 2},"wait_second":3,"drawing_img_url":"https://cdn.example/t1.png"}]}"""
        }
        val page = Robolectric.buildActivity(AiDrawResultActivity::class.java).setup().get()
        DartSide.waitFor { // polled every 1.5 s until the task is done
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            polls >= 2 && page.findViewById<View>(R.id.complete_container).visibility == View.VISIBLE
        }
        assertEquals(2, page.findViewById<RecyclerView>(R.id.recycle_view).adapter!!.itemCount) // the photo and its drawing
        val done = polls
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(done, polls)

        AiWorkUtil.markWelcomeGuideShown()
        tapOnScreen(page.findViewById(R.id.go_home_btn))
        assertEquals(AiHomeActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        assertTrue(page.isFinishing)
    }

    @Test
    fun oneResultIsSavedToTheGalleryAndShared() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val server = drawingServer()
        val url = server.url("/t1.png").toString()
        AiWorkUtil.saveTaskState(AiTaskResult("t1", 1))
        AiWorkUtil.saveLastImagePath(File(app.cacheDir, "photo.jpg").path)
        val dart = DartSide(registerApp = false)
        dart.answerRpc {
            when (it.argument<String>("method")) {
                "getTaskInfo" -> """{"tasks":[{"task_id":"t1","status":2,"drawing_img_url":"$url"}]}"""
                "clickShare" -> "1"
                else -> null
            }
        }
        val page = Robolectric.buildActivity(AiDrawResultActivity::class.java).setup().get()
        val grid = page.findViewById<RecyclerView>(R.id.recycle_view)
        itemOf(grid, 1)
        tapOnScreen(page.findViewById(R.id.download_btn)) // the drawing straight to the album
        DartSide.waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.save_2_album_suc) }
        val saved = File(buildGalleryFilePath(url))
        assertEquals("drawing", saved.readText())
        saved.delete()
        ShadowToast.reset()

        fun preview(): Dialog {
            itemOf(grid, 1).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return ShadowDialog.getLatestDialog().also { assertTrue(it is AiDrawResultPagePreviewDialog) }
        }

        val dialog = preview()
        assertEquals("2/2", dialog.findViewById<TextView>(R.id.titleText).text.toString()) // the photo, then its drawing
        tapOnScreen(dialog.findViewById(R.id.tv_btn_save))
        DartSide.waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.save_2_album_suc) }
        assertEquals("drawing", saved.readText())

        tapOnScreen(preview().findViewById(R.id.tv_btn_share))
        DartSide.waitFor { dart.received.any { it.argument<String>("method") == "clickShare" } }
        val share = dart.received.single { it.argument<String>("method") == "clickShare" }
        assertEquals(saved.path, share.argument<Map<String, Any>>("args")!!["share_img_work_path"])
        server.shutdown()
    }

    @Test
    fun resultsPageSavesAllDrawingsForVipOnly() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val server = drawingServer()
        val urls = listOf("/a.png", "/b.png").map { server.url(it).toString() }
        AiWorkUtil.saveTaskState(AiTaskResult("a", 1))
        AiWorkUtil.saveTaskList(listOf(AiTaskResult("b", 1)))
        var vip = false
        DartSide(registerApp = false).answerRpc {
            when (it.argument<String>("method")) {
                "getTaskInfo" -> """{"tasks":[{"task_id":"a","status":2,"drawing_img_url":"${urls[0]}"},{"task_id":"b","status":2,"drawing_img_url":"${urls[1]}"}]}"""
                "isVip" -> "$vip"
                else -> null
            }
        }
        val page = Robolectric.buildActivity(AiDrawResultActivity::class.java).setup().get()
        tapOnScreen(page.findViewById(R.id.batch_btn))
        assertTrue(ShadowDialog.getLatestDialog() is AIDrawPayWithVipDialog)

        vip = true
        val vipPage = Robolectric.buildActivity(AiDrawResultActivity::class.java).setup().get()
        DartSide.waitFor { vipPage.findViewById<View>(R.id.open_vip_btn).visibility == View.GONE }
        tapOnScreen(vipPage.findViewById(R.id.batch_btn))
        DartSide.waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.save_2_album_suc) }
        urls.forEach { assertEquals("drawing", File(buildGalleryFilePath(it)).readText()) }
        server.shutdown()
    }

    @Test
    fun resultsPageKeepsPollingAfterAFailedPoll() {
        AiWorkUtil.saveTaskState(AiTaskResult("t1", 1))
        var polls = 0
        DartSide(registerApp = false).answerRpc {
            if (it.argument<String>("method") != "getTaskInfo") return@answerRpc null
            polls++
            if (polls == 2) null // the second poll gets no answer, as on a network error
            else """{"tasks":[{"task_id":"t1","status":${if (polls < 3) 1 else 2},"wait_second":3,"drawing_img_url":"https://cdn.example/t1.png"}]}"""
        }
        val page = Robolectric.buildActivity(AiDrawResultActivity::class.java).setup().get()
        DartSide.waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            polls >= 3 && page.findViewById<View>(R.id.complete_container).visibility == View.VISIBLE
        }
        assertEquals(2, page.findViewById<RecyclerView>(R.id.recycle_view).adapter!!.itemCount) // the photo and its drawing
    }

    @Test
    fun theLastTaskStateCallsBackOnlyWithTheFinishedTask() {
        AiWorkUtil.saveTaskState(AiTaskResult("t2", 1))
        DartSide(registerApp = false).answerRpc {
            if (it.argument<String>("method") == "getTaskInfo") """{"tasks":[{"task_id":"t2","status":2}]}""" else null
        }
        val calls = mutableListOf<String?>()
        PaintingManager.getLastTaskListState { calls += it?.taskId }
        DartSide.waitFor { calls.isNotEmpty() }
        assertEquals(listOf("t2"), calls)
    }

    @Test
    fun aVipResultsPageClosesItsLoadingDialog() {
        AiWorkUtil.saveTaskState(AiTaskResult("t1", 1))
        DartSide(registerApp = false).answerRpc {
            when (it.argument<String>("method")) {
                "getTaskInfo" -> """{"tasks":[{"task_id":"t1","status":2,"drawing_img_url":"https://cdn.example/t1.png"}]}"""
                "isVip" -> "true"
                else -> null
            }
        }
        val page = Robolectric.buildActivity(AiDrawResultActivity::class.java).setup().get()
        DartSide.waitFor {
            page.findViewById<View>(R.id.open_vip_btn).visibility == View.GONE &&
                page.findViewById<View>(R.id.complete_container).visibility == View.VISIBLE
        }
        assertFalse(ShadowDialog.getShownDialogs().any { it is LoadingDialog && it.isShowing })
    }
}
