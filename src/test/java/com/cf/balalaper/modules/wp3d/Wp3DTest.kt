package com.cf.balalaper.modules.wp3d

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.WallpaperManager
import android.content.ComponentName
import android.hardware.Camera
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.cf.balalaper.boost.PageOpenGuard
import com.cf.balalaper.boost.TransparentFlutterBoostActivity
import com.cf.balalaper.modules.ar.ArPreviewActivity
import com.cf.balalaper.modules.ar.CameraPreview
import com.cf.balalaper.modules.login.LoginDelegateActivity
import com.cf.balalaper.modules.common.beans.WallpaperCate
import com.cf.balalaper.modules.wp3d.bean.Base3DData
import com.cf.balalaper.modules.wp3d.bean.Wp3DItemData
import com.cf.balalaper.modules.wp3d.detaillist.base.DetailLoadListener
import com.cf.balalaper.modules.wp3d.homelist.Wp3DHomeListVM
import com.cf.balalaper.modules.wp3d.detaillist.DetailListViewModel
import com.cf.balalaper.modules.wp3d.detaillist.Wp3DDetailListActivity
import com.cf.balalaper.modules.wp3d.homelist.Wp3DActivity
import com.cf.balalaper.modules.wp3d.presenter.Wp3DSettingPresenter
import com.cf.balalaper.utils.CommonUtils
import com.cf.cfflutterplugin.cf_flutter_plugin.CameraWallpaperService
import com.cf.cfflutterplugin.cf_flutter_plugin.page.LiveWallpaperSettingDelegateActivity
import com.cf.cfflutterplugin.cf_flutter_plugin.page.SetClickableWpActivity
import com.cf.cfflutterplugin.cf_flutter_plugin.page.SetParallaxWpActivity
import com.cf.cfflutterplugin.cf_flutter_plugin.page.SetUnity3DWpActivity
import com.cf.testing.DartSide
import com.cf.unity3dwallpaper.service.Unity3DWallpaperService
import com.cmcm.cfwallpaper.R
import com.google.gson.Gson
import com.idlefish.flutterboost.FlutterBoost
import com.wp3d.parallaxwallpaper.data.SceneMeta
import io.flutter.plugin.common.StandardMessageCodec
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The 3D list, the detail list's Unity scene, trail effect and clickable wallpapers, parallax, the pay gate, AR. */
@RunWith(RobolectricTestRunner::class)
class Wp3DTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()

    @After
    fun tearDown() {
        System.clearProperty("wp.api.host")
        server.shutdown()
    }

    /** Serves [answer] of a request's path (null: 404); the app server's host points here. */
    private fun serve(answer: (String) -> MockResponse?) {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = answer(request.path!!) ?: MockResponse().setResponseCode(404)
        }
        System.setProperty("wp.api.host", server.url("/").toString().trimEnd('/'))
    }

    /** Opens the 3D detail list on [list] (a page of composites) through Dart's route, as the app does. */
    private fun openDetailList(list: String): Wp3DDetailListActivity {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        FlutterBoost.instance().engine.dartExecutor.handleMessageFromDart("dev.flutter.pigeon.NativeRouterApi.pushNativeRoute",
            StandardMessageCodec.INSTANCE.encodeMessage(listOf(mapOf("pageName" to "native_parallax_preview_list",
                "uniqueId" to "u3", "arguments" to mapOf("list" to list, "initIndex" to 0))))) {}
        return Robolectric.buildActivity(Wp3DDetailListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    /** The item view that [list]'s adapter (in a dialog) makes and binds for [position] once it holds it, as the list does. */
    private fun itemView(list: RecyclerView, position: Int): View {
        DartSide.waitFor { list.adapter!!.itemCount > position }
        @Suppress("UNCHECKED_CAST") val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
    }

    private fun dartAnswers(vararg answers: Pair<String, String>) =
        DartSide(registerApp = false).also { d -> d.answerRpc { answers.toMap()[it.argument<String>("method")] } }

    @Test
    fun threeDListShowsDartsItemsAndATapOpensTheDetailListThere() {
        dartAnswers("fetchList" to """{"composites":[{"id":31,"name":"Sea"},{"id":32,"name":"Sky"}],"total":2}""")
        val list = Robolectric.buildActivity(Wp3DActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.rv_home_content)
        DartSide.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); list.findViewHolderForAdapterPosition(1) != null }
        val sky = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Sky", sky.findViewById<TextView>(R.id.tv_title).text.toString())
        sky.performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Wp3DDetailListActivity::class.java.name, started.component?.className)
        val detail = Robolectric.buildActivity(Wp3DDetailListActivity::class.java, started).setup().get()
        assertEquals("Sky", (ViewModelProvider(detail)[DetailListViewModel::class.java].getCurrentItem() as Wp3DItemData).name)
    }

    @Test
    fun theFirstPageOfABiggerCategorySaysMoreCanLoad() {
        dartAnswers("fetchList" to """{"composites":[{"id":31,"name":"Sea"},{"id":32,"name":"Sky"}],"total":5}""")
        val hasMore = mutableListOf<Boolean>()
        Wp3DHomeListVM().loadWallpapers(WallpaperCate(4537, "Waves", 0, arrayOf()), object : DetailLoadListener<Base3DData> {
            override fun onLoaded(list: ArrayList<Base3DData>, more: Boolean) { hasMore += more }
            override fun onError(code: Int, msg: String) {}
        })
        DartSide.waitFor { hasMore.isNotEmpty() }
        assertEquals(listOf(true), hasMore) // 2 of 5 loaded
    }

    @Test
    fun unitySceneFromTheDetailListIsSetWithTheUnityServiceThenTheAdShowsAndCloses() {
        serve { MockResponse().setBody(Buffer().write(ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use { it.putNextEntry(ZipEntry("a.png")); it.write(byteArrayOf(1, 2, 3)) }
        }.toByteArray())) }
        dartAnswers("isLogin" to "true", "isSupportAdShow" to "true")
        CommonUtils.initSdks(app) // as the start does for a user who agreed to the privacy terms: the ad stack
        val page = openDetailList("""{"composites":[{"id":21,"name":"Sea","asset":{"id":1,"url":"${server.url("/sea.zip")}"},
            "composite_data":{"type3d":3,"scene_name":"sea","pathKeyNameList":["tex"],"config":{"sceneType":1,"tex":"a.png"}}}]}""")
        DartSide.waitFor { File(page.filesDir, "wp3d").listFiles { f -> File(f, "a.png").exists() }?.isNotEmpty() == true }
        val tex = File(page.filesDir, "wp3d").listFiles()!!.single().resolve("a.png").path
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the page starts the scene's preview
        page.findViewById<View>(R.id.tv_setting_wallpaper).performClick()
        DartSide.waitFor { shadowOf(page).peekNextStartedActivity() != null }
        val set = shadowOf(page).nextStartedActivity
        assertEquals(SetUnity3DWpActivity::class.java.name, set.component?.className)
        assertTrue(set.getStringExtra("unity3d_wallpaper_scene_data")!!.contains(tex))

        val setPage = Robolectric.buildActivity(SetUnity3DWpActivity::class.java, set).setup()
        val service = shadowOf(setPage.get()).nextStartedActivity
            .getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)!!
        assertEquals(Unity3DWallpaperService::class.java.name, service.className)
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT")
        WallpaperManager.getInstance(app).setWallpaperComponent(service) // the user sets it in the picker
        setPage.pause().resume()
        assertEquals(app.getString(R.string.setting_success), ShadowToast.getTextOfLatestToast())
        assertEquals(1, server.requestCount)

        // then the 10601 ad shows over the page; its close leaves the user on the page
        DartSide.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val ad = ShadowDialog.getLatestDialog()
        assertEquals("Ad", texts(ad.window!!.decorView).single())
        ad.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(!ad.isShowing && !page.isFinishing)
    }

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun trailEffectsCarryVipTagsAndAVipEffectMakesTheSceneVip() {
        serve { path -> when {
            path.endsWith("android_traileffect_cfg") -> MockResponse().setBody("""{"resp_common":{"ret":0},"data":{"trailEffect_list":[
                {"id":"1","trailEffectsName":"star","trailEffectsPath":"${server.url("/star.png")}","vip":0},
                {"id":"2","trailEffectsName":"gold","trailEffectsPath":"${server.url("/gold.png")}","vip":1}]}}""")
            path == "/gold.png" -> MockResponse().setBody("png")
            else -> null
        } }
        dartAnswers()
        val page = openDetailList("""{"composites":[{"id":22,"ptype":1,"composite_data":{"type3d":3,"scene_name":"trail",
            "config":{"sceneType":7,"effectImagePath":"star.png","backgroundImagePath":"bg.png"}}}]}""")
        val vipTag = page.findViewById<View>(R.id.iv_vip_tag)
        DartSide.waitFor { vipTag.visibility == View.GONE } // its effect is a free one

        page.findViewById<View>(R.id.wp3d_edit).performClick()
        val effects = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.ry_content)
        val gold = itemView(effects, 1)
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(itemView(effects, 0), gold).map { it.findViewById<View>(R.id.iv_vip_tag).visibility })
        gold.performClick()
        DartSide.waitFor { vipTag.visibility == View.VISIBLE }
        assertEquals("/gold.png", List(server.requestCount) { server.takeRequest().path }.last()) // the effect, downloaded
    }

    @Test
    fun clickableWallpaperTakesTheChosenThemeToItsSetter() {
        serve { path -> if (!path.endsWith("android_clickable_theme_cfg")) null else MockResponse().setBody(
            """{"resp_common":{"ret":0},"data":{"theme_list":[{"theme":{"id":"fish"}},
               {"theme":{"id":"bell"},"text":"ding","sound":{"sound_name":"Bell","sound_url":"file:///bell.wav"}}]}}""") }
        dartAnswers("isLogin" to "true")
        val page = openDetailList("""{"composites":[{"id":23,"composite_data":{"type3d":4,"text":"+1","theme":{"id":"fish"}}}]}""")
        page.findViewById<View>(R.id.tv_wp_theme).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val themes = dialog.findViewById<RecyclerView>(R.id.ry_content)
        itemView(themes, 1).performClick()
        assertTrue(!dialog.isShowing)
        assertEquals("ding", page.findViewById<TextView>(R.id.tv_text_content).text.toString())
        assertEquals("Bell", page.findViewById<TextView>(R.id.tv_sound_content).text.toString())

        page.findViewById<View>(R.id.tv_setting_wallpaper).performClick()
        DartSide.waitFor { shadowOf(page).peekNextStartedActivity() != null }
        val set = shadowOf(page).nextStartedActivity
        assertEquals(SetClickableWpActivity::class.java.name, set.component?.className)
        assertTrue(set.getStringExtra("extra_wallpaper_param")!!.contains("\"id\":\"bell\""))
    }

    @Test
    fun arPreviewShowsTheCameraAndSetsTheCameraWallpaperOnlyForALoggedInVip() {
        val account = mutableMapOf("isLogin" to "false", "isVip" to "false")
        DartSide(registerApp = false).answerRpc { account[it.argument<String>("method")] }
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ArPreviewActivity.startActivity(host)
        val ar = Robolectric.buildActivity(ArPreviewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val preview = ar.findViewById<ViewGroup>(R.id.sf_preview).getChildAt(0) as CameraPreview
        preview.surfaceCreated(preview.holder) // the system creates its surface
        val camera = CameraPreview::class.java.getDeclaredField("camera").apply { isAccessible = true }.get(preview) as Camera
        assertTrue(shadowOf(camera).isPreviewing)

        PageOpenGuard.isRepeatedPage("") // an earlier test's Flutter dialog opened just now (1.2 s, wall clock) is not this one
        for ((login, opens) in listOf("false" to LoginDelegateActivity::class, "true" to TransparentFlutterBoostActivity::class)) {
            account["isLogin"] = login
            ar.findViewById<View>(R.id.tv_setting_wallpaper).performClick()
            DartSide.waitFor { shadowOf(app).peekNextStartedActivity() != null }
            assertEquals(opens.java.name, shadowOf(app).nextStartedActivity.component?.className)
        }
        account["isVip"] = "true"
        ar.findViewById<View>(R.id.tv_setting_wallpaper).performClick()
        DartSide.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val delegate = Robolectric.buildActivity(LiveWallpaperSettingDelegateActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        assertEquals(CameraWallpaperService::class.java.name, shadowOf(delegate.get()).nextStartedActivity
            .getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)!!.className)
    }

    @Test
    fun parallaxFromTheDetailListIsDownloadedAndItsLayersGoToTheParallaxSetter() {
        serve { MockResponse().setBody(Buffer().write(ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use { zip -> for (f in listOf("sky.png", "hill.png", "mask.png")) { zip.putNextEntry(ZipEntry(f)); zip.write(1) } }
        }.toByteArray())) }
        dartAnswers("isLogin" to "true")
        val page = openDetailList("""{"composites":[{"id":5,"name":"Hills","asset":{"id":2,"url":"${server.url("/hills.zip")}"},
            "composite_data":{"type3d":1,"fm":true,"xlist":[0.25],
            "items":[{"index":0,"imgUrl":"sky.png","maskUrl":"mask.png"},{"index":1,"imgUrl":"hill.png"}]}}]}""")
        DartSide.waitFor { File(page.filesDir, "wp3d").listFiles { f -> File(f, "mask.png").exists() }?.isNotEmpty() == true }
        val root = File(page.filesDir, "wp3d").listFiles()!!.single().path
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        page.findViewById<View>(R.id.tv_setting_wallpaper).performClick()
        DartSide.waitFor { shadowOf(page).peekNextStartedActivity() != null }
        val set = shadowOf(page).nextStartedActivity
        assertEquals(SetParallaxWpActivity::class.java.name, set.component?.className)
        val meta = Gson().fromJson(set.getStringExtra("wallpaper_scene"), SceneMeta::class.java)
        assertEquals(listOf("$root/sky.png", "$root/hill.png"), meta.layers.map { it.img })
        assertEquals(listOf("$root/mask.png", ""), meta.layers.map { it.mask })
        assertEquals(listOf(0.25f, 0f), meta.layers.map { it.xRatio })
        assertEquals(1, meta.layerMask)
        assertTrue(meta.fm)
    }

    @Test
    fun paid3DWallpaperIsSetOnlyByAVipUser() {
        var vip = false
        DartSide(registerApp = false).answerRpc {
            when (it.argument<String>("method")) { "isLogin" -> "true"; "isVip" -> "$vip"; "getUid" -> "9"; else -> null }
        }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val item = Gson().fromJson("""{"id":8,"ptype":1,"author":{"uid":3}}""", Wp3DItemData::class.java)
        for (expected in listOf(false, true)) {
            vip = expected
            var canSet: Boolean? = null
            MainScope().launch { canSet = Wp3DSettingPresenter().checkWp3D(item, activity) }
            DartSide.waitFor { canSet != null }
            assertEquals(expected, canSet)
        }
    }
}
