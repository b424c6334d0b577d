package com.cf.balalaper.modules.ai

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.cf.balalaper.common.prefs.PrefsStore
import com.cf.balalaper.common.ui.dialog.AIDrawPayWithAdDialog
import com.cf.balalaper.modules.ai.bean.AiTaskResult
import com.cf.balalaper.modules.ai.detail.AiDetailActivity
import com.cf.balalaper.modules.aidraw.airesult.AiDrawResultActivity
import com.cf.balalaper.utils.DeviceUtils
import com.cf.testing.DartSide
import com.cmcm.cfwallpaper.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AiFreeCountTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        DeviceUtils.setContext(app)
        PrefsStore.init(app)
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
        val dart = DartSide(registerApp = false)
        dart.answerRpc { if (it.argument<String>("method") == "submitTask") """{"task_info":{"task_id":"t1","status":1,"wait_second":20}}""" else null }
        val home = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        AiDetailActivity.start(home, WorksStyle("Ink", 0, 12))
        val detail = Robolectric.buildActivity(AiDetailActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        detail.findViewById<View>(R.id.tv_start_draw).performClick() // no photo yet: pick one
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.lv_album).performClick()
        val photo = File(app.cacheDir, "photo.png")
        photo.outputStream().use { Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(detail).receiveResult(shadowOf(detail).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(photo)))

        detail.findViewById<View>(R.id.tv_start_draw).performClick()
        DartSide.waitFor { shadowOf(detail).peekNextStartedActivity()?.component?.className == AiDrawResultActivity::class.java.name }
        val submit = dart.received.single { it.argument<String>("method") == "submitTask" }
        assertEquals(12, submit.argument<Map<String, Any>>("args")!!["style_id"])
        assertEquals(1, AiWorkUtil.getRemainingWorkCount())

        AiWorkUtil.decrementWorkCount() // the last free drawing is spent: the next one asks for an ad
        detail.findViewById<View>(R.id.tv_start_draw).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getLatestDialog() is AIDrawPayWithAdDialog)
        assertEquals(1, dart.received.count { it.argument<String>("method") == "submitTask" })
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
    }
}
