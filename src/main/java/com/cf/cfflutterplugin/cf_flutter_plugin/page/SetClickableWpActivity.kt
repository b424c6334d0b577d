/*
 * Sets the clickable wallpaper. A JSON parameter passed through the intent is saved to
 * MmkvSettings, the engine is switched to engine_clickable_wp, and the inherited picker flow does
 * the rest.
 */
package com.cf.cfflutterplugin.cf_flutter_plugin.page

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cf.cfflutterplugin.cf_flutter_plugin.util.MmkvSettings

class SetClickableWpActivity : LiveWallpaperSettingDelegateActivity() {
    companion object {
        @JvmStatic
        fun startActivity(
            context: Context,
            jsonParam: String,
            callback: ((Boolean) -> Unit)?
        ) {
            // Only the callback is parked here. The engine switch and its rollback value happen
            // later, in onCreate.
            setResultCallback(callback)
            val intent = Intent(context, SetClickableWpActivity::class.java)
            intent.putExtra("extra_wallpaper_param", jsonParam)
            if (context !is Activity) {
                //非Activity使用
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (intent == null) {
            finish()
            return
        }
        val jsonParam = intent.getStringExtra("extra_wallpaper_param")
        if (jsonParam != null) {
            MmkvSettings.putString("extra_wallpaper_param", jsonParam)
        }
        // This must come before super.onCreate, whose startWallpaperPicker reads the engine to
        // choose the service. It also saves the previous engine for rollback.
        switchEngine("engine_clickable_wp")
        super.onCreate(savedInstanceState)
    }


}
