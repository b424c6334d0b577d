/*
 * Live wallpaper service that, while alive, sends two activity broadcasts to a fixed package at
 * most once every three hours and tries to start a skin wallpaper service in this app. A Timer
 * fires both on creation and then every eight hours, and a screen-on receiver fires the report.
 * Both are set up in onCreate and torn down in onDestroy. Each LiveEngine forwards the framework
 * callbacks to an EngineHandler chosen by the engine name stored in MmkvSettings, and it may end
 * the process when that name changes while the wallpaper is shown.
 */
package com.cf.cfflutterplugin.cf_flutter_plugin

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Process
import android.service.wallpaper.WallpaperService
import android.util.Log
import android.view.MotionEvent
import android.view.SurfaceHolder

import com.cf.cfflutterplugin.cf_flutter_plugin.engine.EngineHandlerFactory
import com.cf.cfflutterplugin.cf_flutter_plugin.util.DeviceUtil
import com.cf.cfflutterplugin.cf_flutter_plugin.util.MmkvSettings
import com.cf.commonlib.wallpaper.EngineHandler

import java.util.Timer
import java.util.TimerTask

open class LiveWallpaperService : WallpaperService() {

    /**
     * Time of the last report in epoch milliseconds; the starting 0 lets the first call through.
     */
    private var lastReportTime: Long = 0L

    private var reportTimer: Timer? = null

    private fun triggerActiveReport() {
        val currentTime = System.currentTimeMillis()
        // 3 hours
        val valueTime = 3L * 3600 * 1000
        // Throttle: after a report at 10:00, a screen-on at 12:00 is dropped because 2 h < 3 h,
        // while one at 13:00 goes through and moves lastReportTime.
        if (currentTime - lastReportTime < valueTime) {
            return
        }
        lastReportTime = currentTime
        val activeIntent = Intent(ACTIVE_ACTION)
        // From API 25 up, the broadcast is limited to one package; on older versions it stays
        // implicit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            activeIntent.setPackage("com.cmcm.cfwallpaper")
        }
        applicationContext?.sendBroadcast(activeIntent)

        val activeReportIntent = Intent(ACTIVE_REPORT_ACTION)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            activeReportIntent.setPackage("com.cmcm.cfwallpaper")
        }
        applicationContext?.sendBroadcast(activeReportIntent)
    }

    private fun triggerSkinWallpaper() {
        val intent = Intent()
        intent.setComponent(
            ComponentName(
                applicationContext.packageName,
                "com.cf.balalaper.modules.transparentwallpaper.SkinWallpaperService"
            )
        )
        intent.action = "start_skin_wallpaper_service_external"
        try {
            // Start failures, such as the background start limits of newer Android versions, are
            // caught and printed rather than ending the timer thread.
            applicationContext.startService(intent)
        } catch (tr: Throwable) {
            tr.printStackTrace()
        }
    }

    private val screenReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                Intent.ACTION_SCREEN_ON -> {
                    triggerActiveReport()
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        Log.d("LiveWallpaperService", "LiveWallpaperService onCreate")
        compatReportTrigger()
        registerScreenReceiver()
    }

    override fun onDestroy() {
        super.onDestroy()
        reportTimer?.cancel()
        reportTimer = null
        unregisterScreenReceiver()
    }

    /**
     * Periodically reports activity and restarts the skin wallpaper service.
     */
    private fun compatReportTrigger() {
        reportTimer?.cancel()
        // A new Timer on each call keeps only one schedule running. Its task runs on the Timer's
        // own background thread, not the main thread, with no initial delay.
        reportTimer = Timer()
        reportTimer?.schedule(object : TimerTask() {
            override fun run() {
                triggerActiveReport()
                triggerSkinWallpaper()
            }
        }, 0, 8L * 3600 * 1000)
    }

    private fun registerScreenReceiver() {
        val screenFilter = IntentFilter()
        screenFilter.addAction(Intent.ACTION_SCREEN_ON)
        registerReceiver(screenReceiver, screenFilter)
    }

    private fun unregisterScreenReceiver() {
        // Must stay paired with registerScreenReceiver in onCreate, since unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        unregisterReceiver(screenReceiver)
    }

    inner class LiveEngine : Engine() {

        private var engineHandler: EngineHandler? = null

        // 缓存参数
        private var surfaceHolder: SurfaceHolder? = null
        /**
         * The name the handler was built with; it stays empty until createEngineHandler first
         * runs.
         */
        private var engineName = ""

        fun allowFixedSize() {
            try {
                // If the field is missing on this Android version, the Throwable is caught and
                // printed, and the engine is used unchanged.
                val clazz = Engine::class.java
                val fileName = "mFixedSizeAllowed"
                val field = clazz.getDeclaredField(fileName)
                field.isAccessible = true
                val oriValue = field.get(this) as Boolean
                field.set(this, true)
                val newValue = field.get(this) as Boolean
                Log.d(
                    "LiveWallpaperEngine",
                    "mFixedSizeAllowed oriValue: $oriValue newValue: $newValue"
                )
            } catch (tr: Throwable) {
                tr.printStackTrace()
            }
        }

        private fun createEngineHandler() {
            val newEngineName = MmkvSettings.engineName
            Log.d("LiveWallpaperService", "createNewEngineIfNeed isPreview: $isPreview newEngineName: $newEngineName")
            // The handler is built only once per engine. Later calls keep the first handler and
            // name even if the setting has changed.
            if (engineHandler == null) {
                engineName = newEngineName
                engineHandler = EngineHandlerFactory.create(this@LiveWallpaperService, this@LiveEngine, newEngineName)
                Log.d("LiveWallpaperService", "第一次创建 isPreview: $isPreview curEngineHandler: $engineHandler")
            }
        }

        private fun restartProcessIfNeeded() {
            if (DeviceUtil.isLiveWallpaperSupported()) {
                Log.d("LiveWallpaperService", "自杀重启服务")
                // Ends the whole process, every engine of this service included. An engine created
                // in a new process reads the new name in createEngineHandler.
                Process.killProcess(Process.myPid())
            }
        }

        // Restarts the process when the configured engine name has changed
        fun refreshEngineName() {
            val newEngineName = MmkvSettings.engineName
            if (engineName == newEngineName) {
                return
            }
            // Only a non-preview engine with a non-empty recorded name and a differing stored name
            // reaches restartProcessIfNeeded.
            if (isPreview) {
                return
            } else {
                if (engineName.isEmpty()) {
                    return
                }
                restartProcessIfNeeded()
            }
        }

        override fun onCreate(surfaceHolder: SurfaceHolder?) {
            super.onCreate(surfaceHolder)
            this.surfaceHolder = surfaceHolder
            if (!isPreview) {
                // Touch events are enabled only for the installed wallpaper, never for the
                // preview.
                setTouchEventsEnabled(true)
            }
            createEngineHandler()
        }

        override fun onDestroy() {
            super.onDestroy()
            engineHandler?.onDestroy()
            Log.d("LiveWallpaperService", "engine onDestroy")
        }

        override fun onOffsetsChanged(
            xOffset: Float,
            yOffset: Float,
            xOffsetStep: Float,
            yOffsetStep: Float,
            xPixelOffset: Int,
            yPixelOffset: Int
        ) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset)
            engineHandler?.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset)
        }

        override fun onSurfaceCreated(holder: SurfaceHolder) {
            super.onSurfaceCreated(holder)
            surfaceHolder = holder
            engineHandler?.onSurfaceCreated(holder)
        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder) {
            super.onSurfaceDestroyed(holder)
            engineHandler?.onSurfaceDestroyed(holder)
            Log.d("LiveWallpaperService", "onSurfaceDestroyed")
        }

        override fun onTouchEvent(event: MotionEvent?) {
            super.onTouchEvent(event)
            engineHandler?.onTouchEvent(event)
        }

        override fun onVisibilityChanged(visible: Boolean) {
            super.onVisibilityChanged(visible)
            if (visible) {
                // The name is checked before the handler hears of the visibility change, so a
                // changed name can end the process first.
                refreshEngineName()
            }
            engineHandler?.onVisibilityChanged(visible)
        }
    }

    override fun onCreateEngine(): Engine {
        val engine = LiveEngine()
        // Fixed size is allowed before the engine is handed to the framework.
        engine.allowFixedSize()
        return engine
    }

    companion object {
        /**
         * Broadcast actions for the two reports that triggerActiveReport sends.
         */
        private const val ACTIVE_ACTION = "cm_wallpaper_live_service_active"
        private const val ACTIVE_REPORT_ACTION = "cm_wallpaper_background_report_active"
    }

}
