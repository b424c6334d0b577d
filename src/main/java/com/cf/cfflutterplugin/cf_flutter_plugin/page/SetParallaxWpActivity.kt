/*
 * Sets the parallax wallpaper. The SceneMeta travels as JSON in the intent and is stored unparsed
 * in the cf_parallax MMKV store under key_setting_data. The engine is then switched to
 * engine_parallax_wp before the inherited picker flow starts.
 */
package com.cf.cfflutterplugin.cf_flutter_plugin.page

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.tencent.mmkv.MMKV
import com.wp3d.parallaxwallpaper.data.SceneMeta
import com.wp3d.parallaxwallpaper.helper.JsonHelper

class SetParallaxWpActivity : LiveWallpaperSettingDelegateActivity() {
    companion object {
        @JvmStatic
        fun startActivity(
            context: Context,
            meta: SceneMeta?,
            callback: ((Boolean) -> Unit)?
        ) {
            setResultCallback(callback)
            val intent = Intent(context, SetParallaxWpActivity::class.java)
            intent.putExtra("wallpaper_scene", JsonHelper.toJson(meta))
            if (context !is Activity) {
                //非Activity使用
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        if (intent == null) {
            finish()
            return
        }
        val meta = intent.getStringExtra("wallpaper_scene")
        MMKV.mmkvWithID("cf_parallax", MMKV.MULTI_PROCESS_MODE).encode("key_setting_data", meta);
        // Called before super.onCreate so the picker targets ParallaxWallpaperService, unless
        // DeviceUtil.isLiveWallpaperSupported() routes to LiveWallpaperService.
        switchEngine("engine_parallax_wp")
        super.onCreate(savedInstanceState)
    }


}
