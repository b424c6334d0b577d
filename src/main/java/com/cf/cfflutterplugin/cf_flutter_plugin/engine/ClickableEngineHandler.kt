package com.cf.cfflutterplugin.cf_flutter_plugin.engine

import android.content.Context
import android.service.wallpaper.WallpaperService
import android.view.MotionEvent
import android.view.SurfaceHolder
import com.cf.cfflutterplugin.cf_flutter_plugin.clickablewp.ClickableWpBean
import com.cf.cfflutterplugin.cf_flutter_plugin.clickablewp.ClickableWpRenderer
import com.cf.cfflutterplugin.cf_flutter_plugin.util.MmkvSettings
import com.cf.commonlib.wallpaper.EngineHandler
import com.google.gson.Gson

/**
 * Tap wallpaper: draws the wallpaper and theme stored by SetClickableWpActivity
 * ("extra_wallpaper_param", a ClickableWpBean as JSON) and plays the theme's animation, text and
 * sound on each tap.
 */
class ClickableEngineHandler(
    context: Context,
    serviceEngine: WallpaperService.Engine,
    engineName: String
) : EngineHandler(context, serviceEngine, engineName) {

    private var renderer: ClickableWpRenderer? = null

    override fun onCreate(surfaceHolder: SurfaceHolder) {
        super.onCreate(surfaceHolder)
        serviceEngine.setTouchEventsEnabled(true)
    }

    override fun onSurfaceCreated(holder: SurfaceHolder) {
        super.onSurfaceCreated(holder)
        renderer = ClickableWpRenderer(context, holder, loadBean()).also { it.refresh(true) }
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        if (visible) renderer?.refresh()
    }

    override fun onTouchEvent(event: MotionEvent?) {
        if (event?.action == MotionEvent.ACTION_DOWN) renderer?.scheduleAnimation()
    }

    override fun onSurfaceDestroyed(holder: SurfaceHolder) {
        super.onSurfaceDestroyed(holder)
        renderer = null
    }

    private fun loadBean(): ClickableWpBean {
        val json = MmkvSettings.getString("extra_wallpaper_param", "")
        return try {
            Gson().fromJson(json, ClickableWpBean::class.java) ?: ClickableWpBean()
        } catch (e: Exception) {
            ClickableWpBean()
        }
    }
}
