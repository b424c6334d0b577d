/*
 * Saves a Unity wallpaper scene's data and name to MMKV, selects the Unity engine, and then hands
 * control to the inherited live-wallpaper setting screen. The companion `startActivity` stores the
 * result callback and launches the activity with both values as extras, which `onCreate` reads
 * back. While the activity is alive, a registered listener turns application background and
 * foreground changes into broadcasts.
 */
package com.cf.cfflutterplugin.cf_flutter_plugin.page

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cf.unity3dwallpaper.AndroidStateMonitor
import com.tencent.mmkv.MMKV

class SetUnity3DWpActivity : LiveWallpaperSettingDelegateActivity() {

    // Broadcasts the application's pause/resume so the wallpaper engine can follow it
    internal class StateListener : AndroidStateMonitor.ApplicationStateListener {

        override fun onBackground(activity: Activity) {
            val bundle = Intent()
            bundle.action = "action_application_pause"
            activity.sendBroadcast(bundle)
        }

        override fun onForeground(activity: Activity) {
            val bundle = Intent()
            bundle.action = "action_application_resume"
            activity.sendBroadcast(bundle)
        }
    }

    private val stateListener = StateListener()
    override fun onCreate(savedInstanceState: Bundle?) {
        if (null == intent) {
            finish()
            return
        }

        val sceneData = intent.getStringExtra("unity3d_wallpaper_scene_data")
        val sceneName = intent.getStringExtra("unity3d_wallpaper_scene_name")
        // Multi-process mode lets other processes of the app read the scene values written here.
        val mmkv = MMKV.mmkvWithID("cf_unity", MMKV.MULTI_PROCESS_MODE)
        mmkv.encode("key_setting_data", sceneData)
        mmkv.encode("key_setting_scene_name", sceneName)

        // This runs before `super.onCreate`, so the engine is already chosen when the inherited
        // setup runs.
        switchEngine("engine_unity_wp")
        super.onCreate(savedInstanceState)

        // `init` must come before `get()`, which the next line and `onDestroy` rely on.
        AndroidStateMonitor.init(applicationContext as Application)
        AndroidStateMonitor.get().addApplicationStateListener(stateListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the listener so broadcasts stop once this screen is gone.
        AndroidStateMonitor.get().removeApplicationStateListener(stateListener)
    }

    companion object {
        @JvmStatic
        fun startActivity(context: Context, sceneName: String, sceneJsonData: String, onResult: ((Boolean) -> Unit)?) {
            // The callback is stored before launch, so it is in place when the new activity
            // reports a result.
            setResultCallback(onResult)
            val intent = Intent(context, SetUnity3DWpActivity::class.java)
            intent.putExtra("unity3d_wallpaper_scene_data", sceneJsonData)
            intent.putExtra("unity3d_wallpaper_scene_name", sceneName)
            // Android requires `FLAG_ACTIVITY_NEW_TASK` when an activity is started from an
            // application or service context.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }
}
