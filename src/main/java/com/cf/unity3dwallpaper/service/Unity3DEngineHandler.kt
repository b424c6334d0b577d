/*
 * Connects one wallpaper engine's lifecycle to the Unity wallpaper manager. When the surface is
 * created it reads the settings JSON and scene name from the "cf_unity" MMKV store, starts Unity
 * and attaches the display. Outside preview it also registers a receiver for the pause and resume
 * actions. Later surface, visibility and touch callbacks connect, disconnect or forward events to
 * the same manager. onDestroy unregisters the receiver only outside preview, matching the
 * condition under which it was registered.
 */
package com.cf.unity3dwallpaper.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Process
import android.service.wallpaper.WallpaperService
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.SurfaceHolder
import com.cf.commonlib.wallpaper.EngineHandler
import com.cf.commonlib.wallpaper.EngineRegistry
import com.cf.unity3dwallpaper.UnityWallpaperManager
import com.tencent.mmkv.MMKV
import java.lang.reflect.Method

class Unity3DEngineHandler(
    context: Context,
    serviceEngine: WallpaperService.Engine,
    engineName: String
) : EngineHandler(
    context, serviceEngine, engineName
) {
    private val manager = UnityWallpaperManager.getServiceManager()

    init {
        manager.init(context)
    }

    /**
     * Sends the current surface size and then the visibility to the manager; any exception,
     * including a null surfaceHolder, is caught and printed.
     */
    private fun change(visible: Boolean) {
        val tag = if (isPreView()) {
            "live-wallpaper-p"
        } else {
            "live-wallpaper-d"
        }
        val msg = "change: visible:" + visible + ", isVisible:" + visible + "isLock:" + isLock()
        Log.d(tag, msg)

        // Showing the wallpaper is skipped while locked; isLock returns false, so this return is
        // never taken.
        if (visible && isLock()) {
            return
        }

        try {
            val frame = surfaceHolder!!.surfaceFrame
            manager.notifyScreenChanged(frame.width(), frame.height())
            manager.onVisibilityChanged(visible, surfaceHolder!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun force(visible: Boolean) {
        change(visible)
    }

    /**
     * The pause action calls force(true) and resume calls force(false); every other action,
     * including ACTION_POWER_CONNECTED from the same filter, falls through with no effect.
     */
    private val liveWallpaperReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action: String? = intent.action
            if (TextUtils.equals(action, Unity3DWallpaperService.ACTION_APPLICATION_PAUSE)) {
                // 壁纸暂停播放
                force(true)
            } else if (TextUtils.equals(action, Unity3DWallpaperService.ACTION_APPLICATION_RESUME)) {
                // 壁纸恢复
                force(false)
            } else {
                // 其他意图不处理
            }
        }
    }

    private fun isHonor(): Boolean {
        return Build.BRAND.equals("honor", ignoreCase = true)
    }

    /**
     * Always false, so every `!visible || isLock()` check in this class depends only on
     * visibility.
     */
    fun isLock(): Boolean {
        //内置此接口需自己实现
        return false
    }

    /**
     * Outside preview it unregisters the receiver added in onSurfaceCreated, disconnects and loads
     * an empty scene. In preview it only disconnects, then loads an empty scene only if
     * EngineRegistry.engineName is non-empty and differs from "engine_unity_wp", the name this
     * service gives its handler.
     */
    override fun onDestroy() {
        //unregister
        if (!isPreView()) {
            context.unregisterReceiver(liveWallpaperReceiver)
            manager.disconnectUnityDisplay()
            manager.loadEmptyScene()
        } else {
            manager.disconnectUnityDisplay()
        }
        if (isPreView() && "" != EngineRegistry.engineName && "engine_unity_wp" != EngineRegistry.engineName) {
            manager.loadEmptyScene()
        }
        super.onDestroy()
    }

    override fun onSurfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
        super.onSurfaceChanged(holder, format, width, height)
        manager.connectUnityDisplay(holder)
        manager.notifyScreenChanged(width, height)
        // Right after connecting, a hidden engine (visible false) is disconnected again, so only a
        // shown surface stays attached.
        if (!visible || isLock()) {
            manager.disconnectUnityDisplay()
        }
    }

    override fun onSurfaceCreated(holder: SurfaceHolder) {
        super.onSurfaceCreated(holder)
        // MMKV is initialized here, before mmkvWithID opens the "cf_unity" store that is read just
        // below.
        MMKV.initialize(context)
        val kv = MMKV.mmkvWithID("cf_unity", MMKV.MULTI_PROCESS_MODE)
        val json = kv.decodeString("key_setting_data", "")
        val sceneName = kv.decodeString("key_setting_scene_name", "")

        // 荣耀机型缺少场景数据时结束进程
        if ((json == null || json.isEmpty() || sceneName == null || sceneName.isEmpty()) && isHonor()) {
            Process.killProcess(Process.myPid());
            return
        }

        UnityWallpaperManager.getServiceManager().init(context)
        // Registration happens only outside preview; onDestroy uses the same check before
        // unregistering.
        if (!isPreView()) {
            //register
            val filter = IntentFilter()
            filter.addAction(Unity3DWallpaperService.ACTION_APPLICATION_PAUSE)
            filter.addAction(Unity3DWallpaperService.ACTION_APPLICATION_RESUME)
            filter.addAction(Intent.ACTION_POWER_CONNECTED)
            context.registerReceiver(liveWallpaperReceiver, filter)
        }
        // Starts Unity with the stored settings, then attaches the holder and reports window focus
        // before the visibility check detaches a hidden engine.
        UnityWallpaperManager.getServiceManager().startUnity(json, sceneName)
        manager.forceUnityDisplay(holder)
        manager.onWindowFocusChanged(true)
        if (!visible || isLock()) {
            manager.disconnectUnityDisplay()
        }
    }

    override fun onSurfaceDestroyed(holder: SurfaceHolder) {
        super.onSurfaceDestroyed(holder)
        // A preview engine keeps the display connected when its surface is destroyed; only the
        // non-preview engine disconnects here.
        if (!isPreView()) {
            manager.disconnectUnityDisplay()
        }
    }

    override fun onTouchEvent(event: MotionEvent?) {
        manager.injectInputEvent(event)
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        val frame = surfaceHolder!!.surfaceFrame
        // For a frame wider than tall (e.g. right 2400, bottom 1080), it calls the holder's
        // onUpdateSurface through reflection instead of change, and logs any reflection error.
        // Otherwise visibility is forwarded through change.
        if (frame.right > frame.bottom) {
            try {
                val method: Method = surfaceHolder!!.javaClass.getMethod("onUpdateSurface")
                method.invoke(surfaceHolder!!)
            } catch (e: Exception) {
                Log.e("WkAble", "反射错误： $e")
            }
        } else {
            change(visible)
        }
    }
}
