package com.cf.balalaper.modules.wp3d

import android.app.Activity
import android.app.Application
import com.cf.balalaper.modules.wp3d.presenter.Wp3DSettingPresenter
import com.cf.testing.DartSide
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.robolectric.Robolectric
import com.cf.balalaper.modules.wp3d.bean.Wp3DItemData
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.modules.wp3d.bean.WpParallax3DParam
import com.cf.balalaper.modules.wp3d.detaillist.SceneMetaBuilder
import com.cf.cfflutterplugin.cf_flutter_plugin.page.SetParallaxWpActivity
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** P07 job 4: a parallax item's layers become the scene handed to the parallax wallpaper setter. */
@RunWith(RobolectricTestRunner::class)
class ParallaxSceneTest {
    @Test
    fun layersJoinTheDownloadedRootAndGoToTheSetter() {
        val app: Application = RuntimeEnvironment.getApplication()
        DeviceUtils.setContext(app) // as the app's start does
        val item = Gson().fromJson(
            """{"id":5,"composite_data":{"type3d":1,"fm":true,"xlist":[0.25],
               "items":[{"index":0,"imgUrl":"a.png","maskUrl":"m.png"},{"index":1,"imgUrl":"b.png"}]}}""",
            Wp3DItemData::class.java
        )
        item.getWpParamObject(WpParallax3DParam::class.java).rootPath = "/d/w"

        val meta = SceneMetaBuilder.buildSceneMeta(item)

        assertEquals(listOf("/d/w/a.png", "/d/w/b.png"), meta.layers.map { it.img })
        assertEquals(listOf("/d/w/m.png", ""), meta.layers.map { it.mask })
        assertEquals(listOf(0.25f, 0f), meta.layers.map { it.xRatio })
        assertEquals(1, meta.layerMask)
        assertTrue(meta.fm)

        SetParallaxWpActivity.startActivity(app, meta, null)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(SetParallaxWpActivity::class.java.name, started.component?.className)
        assertTrue(started.getStringExtra("wallpaper_scene")!!.contains("/d/w/a.png"))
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
