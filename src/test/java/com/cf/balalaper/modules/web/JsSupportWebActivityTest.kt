package com.cf.balalaper.modules.web

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cf.balalaper.boost.FlutterPageRouter
import com.cf.balalaper.boost.TransparentFlutterBoostActivity
import com.cf.balalaper.modules.web.jsapi.JsBridge
import com.cf.testing.DartSide
import com.cmcm.cfwallpaper.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class JsSupportWebActivityTest {
    /** Opens the page as Dart's route native_web_view_activity does. */
    private fun openPage(args: Map<String, Any?>): JsSupportWebActivity {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        FlutterPageRouter.openActivity("native_web_view_activity", args)
        return Robolectric.buildActivity(JsSupportWebActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> if (v.isShown) listOf(v.text.toString()) else emptyList()
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun pageOpensWithItsTitleAndColours() {
        val page = openPage(mapOf("url" to "https://h5.example/help", "title" to "帮助", "status_bar_color" to "#ff102030"))
        shadowOf(Looper.getMainLooper()).idle()
        val web = page.findViewById<WebView>(R.id.wb_custom)
        assertEquals("https://h5.example/help", shadowOf(web).lastLoadedUrl)
        assertTrue(texts(page.window.decorView).contains("帮助"))
        assertEquals(Color.parseColor("#ff102030"), page.window.statusBarColor)
        assertTrue(web.settings.javaScriptEnabled)
    }

    @Test
    fun pageMessagesReachTheirHandlers() {
        val dart = DartSide(registerApp = false)
        dart.answerRpc { if (it.argument<String>("method") == "getUserInfo") "callbackUserInfo('{\"uid\":0}')" else null }
        val page = openPage(mapOf("url" to "https://h5.example/vip"))
        val web = page.findViewById<WebView>(R.id.wb_custom)
        fun post(name: String, message: String) {
            (shadowOf(web).getJavascriptInterface(name) as JsBridge).postMessage(message)
            shadowOf(Looper.getMainLooper()).idle()
        }

        post("getUserInfo", "")
        assertEquals("javascript:callbackUserInfo('{\"uid\":0}')", shadowOf(web).lastLoadedUrl)
        post("payWx", """{"product_id":"vip_year"}""")
        assertEquals(mapOf("product_id" to "vip_year"),
            dart.received.last { it.argument<String>("method") == "payWx" }.argument<Map<String, Any>>("args"))
        post("navigate2Login", "")
        assertTrue(dart.received.any { it.argument<String>("method") == "navigate2Login" })
        post("openFeedback", "")
        val feedback = shadowOf(page).nextStartedActivity
        assertEquals(TransparentFlutterBoostActivity::class.java.name, feedback.component!!.className)
        assertEquals("flutter_setting_feedback", feedback.getStringExtra("url"))
        post("openWebView", "https://h5.example/rules")
        assertEquals(JsSupportWebActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        post("onClickBack", "")
        assertTrue(page.isFinishing)
    }

    @Test
    fun fileInputOfThePageGetsThePickedFile() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val page = openPage(mapOf("url" to "https://h5.example/upload"))
        val web = page.findViewById<WebView>(R.id.wb_custom)
        var picked: Array<Uri>? = null
        shadowOf(web).webChromeClient.onShowFileChooser(web, { picked = it }, imageChooser())
        val album = Robolectric.buildActivity(AlbumDelegateActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        val pick = shadowOf(album).nextStartedActivityForResult
        assertEquals("image/*", pick.intent.type)
        val file = File(app.cacheDir, "upload.png").apply { writeText("png") }
        shadowOf(album).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        assertEquals(file.path, picked!!.single().path)
        assertTrue(album.isFinishing)
    }

    @Test
    fun fileInputOfThePageEndsWhenStorageIsDenied() {
        val page = openPage(mapOf("url" to "https://h5.example/upload"))
        val web = page.findViewById<WebView>(R.id.wb_custom)
        var answered = false
        shadowOf(web).webChromeClient.onShowFileChooser(web, { answered = it == null }, imageChooser())
        val album = Robolectric.buildActivity(AlbumDelegateActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        val asked = shadowOf(album).lastRequestedPermission
        album.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { -1 })
        assertTrue(answered)
        assertTrue(album.isFinishing)
    }

    @Test
    fun recreatedPageLoadsItsAddressAgain() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        FlutterPageRouter.openActivity("native_web_view_activity", mapOf("url" to "https://h5.example/help"))
        val page = Robolectric.buildActivity(JsSupportWebActivity::class.java, shadowOf(host).nextStartedActivity).setup().recreate().get()
        assertEquals("https://h5.example/help", shadowOf(page.findViewById<WebView>(R.id.wb_custom)).lastLoadedUrl)
    }

    private fun imageChooser() = object : WebChromeClient.FileChooserParams() {
        override fun getMode() = MODE_OPEN
        override fun getAcceptTypes() = arrayOf("image/*")
        override fun isCaptureEnabled() = false
        override fun getTitle(): CharSequence? = null
        override fun getFilenameHint(): String? = null
        override fun createIntent() = Intent()
    }
}
