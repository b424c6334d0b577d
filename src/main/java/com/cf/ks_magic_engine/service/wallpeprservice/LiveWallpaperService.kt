/*
 * Runs a live wallpaper whose engines draw through an EffectRenderer, choosing the effect and
 * background from stored wallpaper info. The service starts the effects SDK and connects through
 * BinderPool to a remote IWallpaperService, whose binder all engines share to load, save and
 * refresh info. Each engine builds its renderer when its surface is created (loadWallpaperInfo,
 * then applyWallpaper, initImageWallpaper and updateBackground) and releases it when the surface
 * is destroyed. Non-preview engines also track screen on, off and present events, broadcast them,
 * persist the chosen info and push it to the remote service. Visibility changes pause and resume
 * the renderer and the media player, and touches are forwarded to the renderer.
 */
package com.cf.ks_magic_engine.service.wallpeprservice

import android.app.Application
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.RemoteException
import android.service.wallpaper.WallpaperService
import android.util.Log
import android.view.MotionEvent
import android.view.SurfaceHolder
import androidx.core.graphics.drawable.toBitmap
import com.cf.commonlibrary.app.AppHelper
import com.cf.commonlibrary.app.AppInfo
import com.cf.commonlibrary.app.RemindManager
import com.cf.effects.EffectUtils
import com.cf.effects.downloader.EffectInfo
import com.cf.effects.render.EffectRenderer
import com.cf.effects.sdk.EffectSdk
import com.cf.ks_magic_engine.IEngineService
import com.cf.ks_magic_engine.LogHelper
import com.cf.ks_magic_engine.data.IWallpaperService
import com.cf.ks_magic_engine.data.LiveWallpaperInfo
import com.cf.ks_magic_engine.data.LiveWallpaperParcel
import com.cf.ks_magic_engine.diy.DiyDataParser
import com.cf.ks_magic_engine.receiver.ScreenReceiver
import com.cf.ks_magic_engine.service.binderpool.BinderPool
import com.cf.ks_magic_engine.store.DefaultEffectProvider
import com.cf.ks_magic_engine.store.WallpaperStore
import com.cf.ks_magic_engine.utils.BaseContextProvider
import com.cf.ks_magic_engine.utils.DefaultBitmaps
import com.cf.ks_magic_engine.utils.WallpaperBitmaps
import com.cmcm.wallpaperconfig.config.ConfigManager
import java.io.File
import java.io.FileOutputStream
import java.util.Date

/**
 * Abstract base for concrete wallpaper services such as LiveWallpaperServiceFirst; every
 * WallpaperEngine is an inner class, so all engines of one service read and write the binder
 * fields held here.
 */
abstract class LiveWallpaperService : WallpaperService() {

    private val tag = "LiveWallpaperService"
    private val serviceConnection = WallpaperConnection()
    /**
     * Set and cleared only by WallpaperConnection; waitForServices needs both this and
     * wallpaperBinder to be non-null before it refreshes the remote service.
     */
    private var engineBinder: IEngineService? = null
    /**
     * Snapshot of the info that was stored before the latest save in persistWallpaperInfo;
     * updateContentBitmap compares data types against it.
     */
    private var wallpaperInfo: LiveWallpaperInfo? = null
    /**
     * Filled asynchronously by the BinderPool callback in onCreate, so it can still be null when
     * an engine first loads or saves info; WallpaperStore then receives null and the remote calls
     * are skipped.
     */
    private var wallpaperBinder: IWallpaperService? = null

    /**
     * Tap detection state lives on the service rather than the engine, so a preview engine and the
     * installed engine of one service share a single count.
     */
    var lastTouchTime: Long = 0

    var tapCount: Int = 0

    override fun onCreateEngine(): Engine {
        LogHelper.trace("onCreateEngine")
        return WallpaperEngine()
    }

    /**
     * Installs the context provider before super runs, so it is already set when onCreate asks
     * AppHelper for the app context.
     */
    override fun attachBaseContext(newBase: Context) {
        AppHelper.setProvider(AppContextProvider(newBase))
        super.attachBaseContext(newBase)
    }

    override fun onCreate() {
        super.onCreate()
        // The effects SDK is initialised before any engine builds a renderer; BinderPool.connect
        // delivers the remote binder later through onBinderReady.
        EffectSdk.initialize(applicationContext as Application,
            ResultCallback(), AppInfo.getChannel())
        BinderPool
            .connect(AppHelper.getAppContext(), 1,
                object : BinderPool.Callback() {
                    override fun onBinderReady(binder: IBinder?) {
                        wallpaperBinder = IWallpaperService.Stub.fromBinder(binder)
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Appends one timestamped line to the service log each time the service is destroyed.
        writeReplaceLog()
    }

    private fun writeReplaceLog() {
        try {
            val text = "${Date()}: replace\n"
            val logFile = File(getExternalFilesDir("logs"), "service.txt")
            // Once the log exceeds 2 × 1024 × 1024 = 2,097,152 bytes it is deleted, and the append
            // below starts a new file that holds only this line.
            if (logFile.length() > 2 * 1024 * 1024) {
                logFile.delete()
            }
            val fileOutputStream = FileOutputStream(logFile, true)
            fileOutputStream.write(text.toByteArray())
            fileOutputStream.close()
        } catch (e: Exception) {
            Log.e("Exception", "File write failed: $e")
        }
    }

    inner class WallpaperEngine : Engine() {
        private val tag = "WallpaperEngine"
        /**
         * Null before the first surface and after onSurfaceDestroyed, which makes the next setup
         * create a new renderer.
         */
        private var effectPlayer: EffectRenderer? = null
        /**
         * Cleared when the screen turns off and set again on present; startAnimation starts the
         * renderer only while this is true.
         */
        private var visible = true
        private var screenOn = true
        private var lastScreenOnTime: Long = 0
        private var mediaPlayer: MediaPlayer? = null

        private val handler = Handler()

        private var pendingRefresh = false

        private val screenReceiver = ScreenReceiver(this@LiveWallpaperService)
        private var remindListener: RemindListener? = null
        private var popListener: RemindManager.RemindTask? = null

        override fun onCreate(surfaceHolder: SurfaceHolder) {
            // Preview engines skip screen events and the wait for services, so only the installed
            // wallpaper talks to the remote services.
            if (!isPreview) {
                registerScreenReceiver()
                waitForServices()
                LogHelper.info("setNotification")
            }
        }

        // Polls for up to 5 seconds until both service binders are connected.
        private fun waitForServices() {
            if (engineBinder != null && wallpaperBinder != null) {
                notifyServiceReady()
            } else {
                var waitTime: Long = 5000

                // Runs on a new thread and checks both binders every 100 ms, at most 50 times for
                // the 5000 ms budget, then gives up without notice; when it succeeds,
                // notifyServiceReady runs on this thread rather than the caller's.
                val runnable = Runnable {
                    try {
                        while (waitTime > 0) {
                            if (engineBinder != null && wallpaperBinder != null) {
                                notifyServiceReady()
                                return@Runnable
                            }
                            val wait: Long = 100
                            Thread.sleep(wait)
                            waitTime -= wait
                        }
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
                Thread(runnable).start()
            }
        }

        private fun notifyServiceReady() {
            try {
                // A null binder makes this a no-op, and a RemoteException is only printed.
                wallpaperBinder?.refresh()
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }

        private fun registerScreenReceiver() {
            screenReceiver.register(object : ScreenReceiver.Listener {
                override fun onScreenOn() {
                    screenOn = true
                    lastScreenOnTime = System.currentTimeMillis()
                    sendAction("com.cmcm.cfwallpaper.user.screen_on")
                    effectPlayer?.start()
                }

                override fun onScreenOff() {
                    screenOn = false
                    sendAction("com.cmcm.cfwallpaper.user.screen_off")
                    // Clearing the field stops startAnimation from restarting the renderer while
                    // the screen is off, until onPresent sets it again.
                    visible = false
                }

                override fun onPresent() {
                    visible = true
                    // isVisible is the Engine's own visibility, separate from the field just set,
                    // so the renderer starts only if the wallpaper is actually shown.
                    if (isVisible) {
                        effectPlayer?.start()
                    }
                    effectPlayer?.setVisibleState(isVisible)
                    sendAction("com.cmcm.cfwallpaper.user.present")
                    ensureRemindListener()
                    RemindManager.get().refresh()
                }

                private fun sendAction(action: String) {
                    // The broadcast carries only the action; when AppHelper has no context, the
                    // event is dropped.
                    val context = AppHelper.getAppContext()
                    if (context != null) {
                        val intent = Intent()
                        intent.action = action
                        context.sendBroadcast(intent)
                    }
                }
            })
        }

        private fun ensureRemindListener() {
            // The null check keeps repeated present events from registering a second listener.
            if (remindListener == null) {
                remindListener = RemindListener()
                RemindManager.get().addListener(remindListener)
            }
        }

        override fun onSurfaceCreated(holder: SurfaceHolder) {
            super.onSurfaceCreated(holder)
            loadWallpaperInfo()
        }

        private fun loadWallpaperInfo() {
            val liveWallpaperInfo: LiveWallpaperInfo? =
                WallpaperStore.loadInfo(wallpaperBinder)
            // When the store has no info, the ConfigManager default is used instead;
            // applyWallpaper ignores a null default.
            if (liveWallpaperInfo == null) {
                val info = ConfigManager.getInstance().defaultInfo
                applyWallpaper(info)
            } else {
                applyWallpaper(liveWallpaperInfo)
            }
        }

        private fun applyWallpaper(info: LiveWallpaperInfo?) {
            info?.let {
                // Only the installed wallpaper persists the choice; previews render it without
                // saving.
                if (!isPreview) persistWallpaperInfo(it)
                initImageWallpaper(it)
            }
        }

        private fun persistWallpaperInfo(info: LiveWallpaperInfo) {
            // Reads the stored info before the new one is saved, so wallpaperInfo keeps the
            // previous wallpaper for the data-type comparison in updateContentBitmap.
            val oldInfo = WallpaperStore.loadCurrentInfo(wallpaperBinder)
            wallpaperInfo = oldInfo
            ConfigManager.getInstance().saveInfo(info)
            try {
                // Pushes the new info to the remote service; the call is skipped while the binder
                // is not connected.
                wallpaperBinder?.updateInfo(LiveWallpaperParcel(info))
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }

        private fun applyExpireEffect() {
            // Uses the stored current info rather than the info being applied, and does nothing
            // when the store has none.
            val info = WallpaperStore.loadCurrentInfo(wallpaperBinder)
            info?.let {
                // A renderer whose factory type is 1 is replaced by the default effect, with the
                // old renderer passed to the factory; any other renderer is kept and given
                // setTime(10000).
                if (EffectUtils.Factory.typeOf(effectPlayer) == 1) {
                    val effect = DefaultEffectProvider().provide()
                    effectPlayer = EffectUtils.Factory.create(effect.mName,
                        this@LiveWallpaperService, surfaceHolder, effect.mType, effectPlayer,
                        isPreview)
                } else {
                    effectPlayer?.setTime(10000)
                }
                updateBackground(it)
            }
        }

        private fun initImageWallpaper(info: LiveWallpaperInfo) {
            LogHelper.trace("initImageWallpaper")
            val effect = getEffectOrDefault(info)
            if (needsNewEffect(effect)) {
                effectPlayer = EffectUtils.Factory.create(effect.mName,
                    this@LiveWallpaperService, surfaceHolder,
                    effect.mType, effectPlayer, isPreview)
            }
            effectPlayer?.setTime(effect.mType)
            applyDiyData(info)
            // Outside preview, expired wallpapers go through applyExpireEffect, which draws the
            // background of the stored current info; otherwise the background of this info is
            // drawn.
            if (!isPreview && info.mIsExpireEffect) {
                applyExpireEffect()
            } else {
                updateBackground(info)
            }
        }

        private fun applyDiyData(info: LiveWallpaperInfo) {
            val bundle = Bundle()
            // An empty Bundle is still passed when the diy data does not parse, so setParams runs
            // on every init.
            val diyData = DiyDataParser.parse(info.mEffectDiyData)
            if (diyData != null) {
                bundle.putStringArrayList("paths", diyData.mDiyWallpaperList)
            }
            effectPlayer?.setParams(bundle)
        }

        /**
         * True when there is no renderer, or when the renderer's factory type is 1 and its effect
         * name differs from info.mName. For example, a type-1 renderer named A that is asked for B
         * is rebuilt, while a renderer of any other type is kept even if its name differs.
         */
        private fun needsNewEffect(info: EffectInfo): Boolean {
            if (effectPlayer == null) {
                return true
            }
            val effectName = effectPlayer?.getEffectName()
            return EffectUtils.Factory.typeOf(effectPlayer) == 1
                    && effectName != info.mName
        }

        private fun updateBackground(info: LiveWallpaperInfo) {
            LogHelper.trace("updateBackground")
            // Makes sure a renderer exists, built from the default effect, before a bitmap is
            // assigned.
            if (effectPlayer == null) {
                val effect = DefaultEffectProvider().provide()
                effectPlayer = EffectUtils.Factory.create(effect.mName,
                    this@LiveWallpaperService, surfaceHolder, effect.mType,
                    effectPlayer, isPreview)
            }
            // The bitmap comes from one of three sources: the device's current wallpaper, a
            // default bitmap when the path is empty, or an asynchronous load of the stored path.
            // Only the asynchronous branch also refreshes the content bitmap, through
            // EngineBitmapCallback.
            if (info.useCurrUserBg) {
                LogHelper.trace("use curr user bg")
                val wallpaperManager =
                    WallpaperManager.getInstance(this@LiveWallpaperService)
                // The system wallpaper drawable is copied into a new bitmap at its intrinsic size
                // in RGB_565.
                val drawable = wallpaperManager.drawable as BitmapDrawable
                val bitmap: Bitmap = drawable.toBitmap(drawable.intrinsicWidth,
                    drawable.intrinsicHeight, Bitmap.Config.RGB_565)
                effectPlayer?.setBitmap(bitmap,
                    WallpaperBitmaps.computeRect(this@LiveWallpaperService, bitmap))
            } else if (info.getWallpaperPath().isEmpty()) {
                val bitmap = DefaultBitmaps.defaultBitmap(this@LiveWallpaperService)
                effectPlayer?.setBitmap(bitmap,
                    WallpaperBitmaps.computeRect(this@LiveWallpaperService, bitmap))
            } else {
                val callback = EngineBitmapCallback(info,
                    this@WallpaperEngine, this@LiveWallpaperService)
                WallpaperBitmaps.loadBitmap(this@LiveWallpaperService,
                    info.getWallpaperPath(), callback)
            }
        }


        private fun updateContentBitmap(info: LiveWallpaperInfo) {
            // Data type 1 renders mContentText and mSourceText into the content layer. For any
            // other type, the layer is cleared with an empty-text bitmap only when there is no
            // previous info or its type differs. For example, previous type 1 and new type 0
            // clears it, while previous 0 and new 0 leaves it as is.
            if (info.mDataType == 1) {
                val bitmap = EffectUtils.Factory.createText(this@LiveWallpaperService,
                    info.mContentText, info.mSourceText)
                effectPlayer?.setContentBitmap(bitmap, Rect(0, 0, bitmap.width, bitmap.height))
            } else {
                val type = info.mDataType
                val wallpaperInfo = wallpaperInfo
                val infoType: Int? = wallpaperInfo?.mDataType
                if (infoType == null || type != infoType) {
                    val bitmap = EffectUtils.Factory.createText(this@LiveWallpaperService, "", "")
                    effectPlayer?.setContentBitmap(bitmap, Rect(0, 0, bitmap.width, bitmap.height))
                }
            }
        }

        private fun getEffectOrDefault(info: LiveWallpaperInfo): EffectInfo {
            var effectInfo = info.getEffectInfo()
            if (effectInfo == null) {
                effectInfo = DefaultEffectProvider().provide()
            }
            return effectInfo
        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder) {
            super.onSurfaceDestroyed(holder)
            // Releases both players and drops the renderer so the next surface builds a new one,
            // then clears every callback and message queued on the handler.
            mediaPlayer?.release()
            effectPlayer?.release()
            effectPlayer = null
            handler.removeCallbacksAndMessages(null)
        }

        /**
         * Reads engine.effectPlayer only when the bitmap arrives, so a renderer released in the
         * meantime is skipped. A non-empty stored rect is used as is, and an empty one falls back
         * to the rect computed for the bitmap.
         */
        inner class EngineBitmapCallback(
            private val info: LiveWallpaperInfo,
            private val engine: WallpaperEngine,
            private val service: LiveWallpaperService
        ) : WallpaperBitmaps.BitmapCallback {
            override fun onBitmap(bitmap: Bitmap) {
                val rect: Rect = info.getWallpaperRect()
                if (rect.isEmpty) {
                    engine.effectPlayer?.setBitmap(bitmap,
                        WallpaperBitmaps.computeRect(service, bitmap))
                } else {
                    engine.effectPlayer?.setBitmap(bitmap, rect)
                }
                engine.updateContentBitmap(info)
            }
        }

        override fun onDestroy() {
            super.onDestroy()
            // Unregisters only what the non-preview branch of onCreate registered.
            if (!isPreview) {
                LogHelper.info("cancelNotification")
                screenReceiver.unregister()
                unregisterListeners()
            }
        }

        private fun unregisterListeners() {
            RemindManager.get().removeListener(remindListener)
            RemindManager.get().removeListener(popListener)
        }

        /**
         * The parameter named visible shadows the field; startAnimation reads the field, which
         * follows screen state rather than this argument.
         */
        override fun onVisibilityChanged(visible: Boolean) {
            super.onVisibilityChanged(visible)
            if (visible) {
                startAnimation()
            } else {
                pauseAnimation()
            }
        }

        /**
         * MediaPlayer throws IllegalStateException when started or paused in the wrong state; here
         * it is printed and ignored, so the renderer still resumes.
         */
        private fun startAnimation() {
            effectPlayer?.resume()
            try {
                mediaPlayer?.start()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
            if (visible) {
                effectPlayer?.start()
            }
            if (!isPreview) resumeIfPending()
        }

        private fun resumeIfPending() {
            // The flag is cleared before reloading, so one pending refresh redraws at most once;
            // nothing is redrawn if the store has no current info.
            if (pendingRefresh) {
                pendingRefresh = false
                val info = WallpaperStore.loadCurrentInfo(wallpaperBinder)
                if(info != null){
                    updateBackground(info)
                }
            }
        }

        private fun pauseAnimation() {
            effectPlayer?.pause()
            try {
                mediaPlayer?.pause()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }

        inner class RemindListener : RemindManager.RemindTask("remind_notify") {
            /**
             * Hides the pop view returned by getPopView whenever the task reports that it may pop.
             */
            override fun onCouldPop() {
                LogHelper.info("ShowNotifyPopViewProxy::couldPop")
                getPopView()
                    .setVisible(false)
            }

            override fun onShowPopView() {
                LogHelper.info("ShakeEffectPopViewProxy::showPopView")
            }
        }

        override fun onTouchEvent(event: MotionEvent) {
            // The event reaches the renderer before the base Engine handling and the tap counter.
            effectPlayer?.onTouch(event)
            super.onTouchEvent(event)
            // More than five quick taps (under 200 ms apart) request a stack trace notification.
            if (event.action == MotionEvent.ACTION_DOWN) {
                // The first down resets the count to 0, and each later down within 200 ms adds
                // one. The seventh rapid down reaches 6, sends the broadcast and resets the count.
                // Any gap of 200 ms or more resets it to 0.
                if (System.currentTimeMillis() - lastTouchTime < 200) {
                    tapCount++
                    if (tapCount > 5) {
                        tapCount = 0
                        this@LiveWallpaperService.sendBroadcast(Intent("com.cmcm.cfwallpaper.NOTIFY_STACK_TRACE"))
                    }
                } else {
                    tapCount = 0
                }
                lastTouchTime = System.currentTimeMillis()
            }
        }
    }

    /**
     * Keeps engineBinder in step as the bound engine service connects and disconnects.
     */
    inner class WallpaperConnection : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            engineBinder = null
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder) {
            engineBinder = IEngineService.Stub.fromBinder(service)
        }
    }

    /**
     * Returns the base context given to attachBaseContext and always reports non-debug.
     */
    internal class AppContextProvider(private val context: Context) : BaseContextProvider() {
        override fun getContext(): Context {
            return context
        }

        override fun isDebug(): Boolean {
            return false
        }
    }

    /**
     * Answers 0 to every SDK result and ignores the code and data.
     */
    class ResultCallback : EffectSdk.Listener {
        override fun onResult(code: Int, data: String): Int {
            return 0
        }
    }

    companion object {
    }
}
