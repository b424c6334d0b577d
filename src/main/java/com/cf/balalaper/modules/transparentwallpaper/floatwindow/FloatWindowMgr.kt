/*
 * Decides, for each foreground-app change passed to handleFloatWindow, which overlay windows to
 * show through the cffloat FloatWindowManager, each known by a string tag. Events matching
 * skipRules are ignored. Otherwise a skin wallpaper overlay is shown for the two packages
 * recognised by isQqPackage and isWxPackage and dismissed for any other, and a lock overlay is
 * raised for locked apps. The single instance holds the state tying these steps together:
 * currentPkgName blocks re-locking the same app, lastUnlockTime opens a grace period after
 * unlocking, and skinPkgName blocks re-showing a skin already on screen.
 */
package com.cf.balalaper.modules.transparentwallpaper.floatwindow

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cf.balalaper.binding.TransparentWallpaperLayoutBinding
import com.cf.balalaper.binding.WindowLockerViewBinding
import com.cf.balalaper.common.events.EventBus
import com.cf.balalaper.common.rpc.proxies.SkinProxy
import com.cf.balalaper.modules.locker.LockSecretView
import com.cf.balalaper.modules.locker.LockerManager
import com.cf.balalaper.modules.locker.LockerScreen
import com.cf.balalaper.modules.locker.LockerToggleListener
import com.cf.balalaper.modules.transparentwallpaper.player.SkinWallpaperPlayer
import com.cf.balalaper.modules.transparentwallpaper.launch.SkinWallpaperCfg
import com.cf.balalaper.modules.transparentwallpaper.launch.SkinWallpaperSettings
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.Logger
import com.cf.cffloat.FloatWindowManager
import com.cf.cffloat.enums.ShowPattern
import com.cf.cffloat.enums.SidePattern
import com.cmcm.cfwallpaper.R

class FloatWindowMgr private constructor() {
    private val TAG = "FloatWindowMgr"
    /**
     * Appended as the last line of the debug overlay text; nothing in this class writes it.
     */
    private var debugInfo = ""

    /**
     * Keys are package names and values are class names; "*" as a value matches any class of that
     * package, and the "*" key names a class skipped whatever its package.
     */
    private val skipRules: Map<String, String> = mapOf(
        "com.android.systemui" to "*",
        "com.cmcm.cfwallpaper" to "android.widget.FrameLayout",
        "*" to "android.inputmethodservice.SoftInputWindow",
        "android" to "*"
    )

    private var skinFloatView: SkinWallpaperPlayer? = null
    private var lockerView: LockerScreen? = null
    private var currentPkgName: String? = null
    private var wxSkinLog = ""
    private var cfgStatus = ""
    private var skinPkgName: String? = null
    private var lastUnlockTime = 0L

    /**
     * Examples: ("android", any class) gives true; (any package,
     * "android.inputmethodservice.SoftInputWindow") gives true; ("com.cmcm.cfwallpaper",
     * "android.widget.FrameLayout") gives true, but any other class of that package gives false;
     * an unlisted package gives false.
     */
    private fun matchesSkipRule(pkgName: String, className: String): Boolean {
        if (skipRules["*"] == className) {
            return true
        }

        val configClass = skipRules[pkgName] ?: return false
        return configClass == "*" || configClass == className
    }

    /**
     * Returns null for any package other than the two recognised ones, and callers treat null as a
     * configuration error.
     */
    private fun getSkinConfig(pkgName: String): SkinWallpaperCfg? {
        return when {
            isWxPackage(pkgName) -> SkinWallpaperSettings.getWxCfg()
            isQqPackage(pkgName) -> SkinWallpaperSettings.getQqCfg()
            else -> null
        }
    }

    // ---------- 皮肤浮层 ----------
    private fun showSkinFloat(pkgName: String, context: Context) {
        when {
            isQqPackage(pkgName) -> {
                Logger.logDebug(TAG, "showSkinFloat show qq skin")
                if (SkinWallpaperSettings.isQqSwitchOn()) {
                    showSkinFloatWindow(context, pkgName)
                }
            }

            isWxPackage(pkgName) -> {
                Logger.logDebug(TAG, "showSkinFloat show wx skin")
                val isWxOn = SkinWallpaperSettings.isWxSwitchOn()
                // Kept only for the debug overlay, which shows it on its next refresh.
                wxSkinLog = "show wx skin=${isWxOn}"
                if (isWxOn) {
                    showSkinFloatWindow(context, pkgName)
                }
            }

            else -> {
                // Leaving the two skin packages removes the skin overlay and clears skinPkgName,
                // so coming back shows it again.
                dismissSkinFloat()
            }
        }
    }

    private fun showSkinFloatWindow(context: Context, pkgName: String) {
        val cfg = getSkinConfig(pkgName)
        // On a missing config or empty wallpaper path, cfgStatus records the problem for the debug
        // overlay, and skinPkgName keeps its old value.
        if (cfg == null || cfg.wallpaperPath.isEmpty()) {
            Logger.logError(TAG, "setWallpaper pkgName=$pkgName cfg = $cfg")
            cfgStatus = "cfg异常"
            return
        }
        // Repeated activity changes inside the same app end here, so the playing wallpaper is not
        // restarted.
        if (skinPkgName == pkgName) {
            Logger.logDebug(TAG, "showSkinFloatWindow pkgName=$pkgName 皮肤已展示")
            return
        }
        // Switching between the two skin packages goes through here; dismissSkinFloat also
        // destroys the player, so a new one is built below.
        if(FloatWindowManager.isShow("tag_float_window")){
            Logger.logDebug(TAG, "showSkinFloatWindow pkgName=$pkgName 悬浮窗已存在，先移除")
            dismissSkinFloat()
        }
        Logger.logDebug(TAG, "showSkinFloatWindow pkgName=$pkgName 皮肤开始展示")
        
        if (skinFloatView == null) {
            skinFloatView = SkinWallpaperPlayer(context)
        }
        val binding = TransparentWallpaperLayoutBinding.inflate(LayoutInflater.from(context))
        // The overlay is not touchable, so touches pass through to the app below, and it uses the
        // config's alpha. Playback starts from the lambda handed to setLayout, not at once.
        showFloatWindow(context, "tag_float_window", binding.root, false, cfg.alpha){
            skinFloatView?.play(
                binding.rootView,
                cfg.isVideo,
                cfg.wallpaperPath,
                cfg.thumb,
                SkinWallpaperSettings.isSoundOn(),
                true
            )
        }
        // Set straight after show() is called, not after the creation result arrives.
        skinPkgName = pkgName
    }

    // ---------- 文字锁 ----------
    private fun checkTextLock(context: Context, pkgName: String) {
        val isOpenAppLocker = LockerManager.isAppSwitchOn()
        if (!isOpenAppLocker) {
            Logger.logDebug(TAG, "textLock：isOpenAppLocker=$isOpenAppLocker")
            return
        }
        val pkgNameList = LockerManager.getLockedApps()
        if (pkgNameList.isEmpty()) {
            Logger.logDebug(TAG, "textLock：pkgNameList为空")
            return
        }
        // Returns when the current package is not in the locked list.
        pkgNameList.firstOrNull { it == pkgName } ?: return
        showLockerFloat(context, pkgName)
    }

    private fun onUnlockSuccess() {
        Logger.logDebug(TAG, "解锁文字锁成功")
        // The order matters: the player is released before lockerView is cleared, and
        // lastUnlockTime is set here to start the grace period that showLockerFloat checks.
        EventBus.post("show_lock_event", false)
        lockerView?.release()
        lastUnlockTime = DateUtils.getCurrentTimeMillis()
        FloatWindowManager.dismiss("tag_locker_float_window", true)
        lockerView = null
    }

    fun showLockerFloat(context: Context, pkgName: String = "") {
        val currentTime = DateUtils.getCurrentTimeMillis()
        val duration: Long = LockerManager.getLockDuration()

        // 小于锁定的间隔不展示
        if ((currentTime - lastUnlockTime) < duration) {
            Logger.logDebug(TAG, "解锁间隔<${duration}")
            return
        }

        // handleFloatWindow sets currentPkgName only after this check runs, so moving between
        // activities of an app already locked or unlocked ends here. clearCurrentPkg resets it.
        if (pkgName==currentPkgName){
            Logger.logDebug(TAG, "$pkgName 已解锁/已锁住")
            return
        }

        val cfg = LockerManager.getLockConfig()
        if(cfg==null) {
            Logger.logDebug(TAG, "text lock cfg=$cfg")
            return
        }
        val binding = WindowLockerViewBinding.inflate(LayoutInflater.from(context))
        lockerView = LockerScreen(context, binding)
        showFloatWindow(context, "tag_locker_float_window", binding.root){
            // Both a direct unlock and a confirmed forgotten-password flow end in onUnlockSuccess.
            lockerView!!.show(cfg, { onUnlockSuccess() } ,{ showForgotPwdFloat(context){
                onUnlockSuccess()
            } })
            EventBus.post("show_lock_event", true)
        }
    }

    /**
     * Shared builder for the skin, lock and forgot-password overlays. It always uses background
     * show mode, centred gravity, drag, animation and a fade animator. Only touchability, alpha
     * and the setLayout callback change per caller.
     */
    fun showFloatWindow(context: Context, tag: String, view: View, touchable:Boolean = true, alpha:Float = 1.0f, onClose:((View)->Unit)?=null){

        //首先先判断一下 是否有悬浮窗权限
        val isFloat = SkinProxy.isFloatEnabled()
        Logger.logDebug(TAG, "createShowFloatWindow isFloat=${isFloat}")
        FloatWindowManager.with(context)
            .setShowPattern(ShowPattern.BACKGROUND)   //不同显示规则
            .setSidePattern(SidePattern.AUTO_SIDE)    //吸附方式
            .setDragEnable(true)
            .setGravity(Gravity.CENTER)
            .setAlpha(alpha)
            .hasEditText(false)
            .setTouchable(touchable)
            .setTag(tag)
            .setOutsideTouchable(true)
            .registerCallbacks(FadeAnimator())
            .setAnimation(true, true)
            .registerCallback {
                createResult { // 浮窗执行结果
                        isSuccess: Boolean, msg: String?, _: View? ->
                    Logger.logDebug(TAG, "TAG =$tag 创建弹窗结果：${isSuccess} msg=$msg")
                    // A failed creation is dismissed by its tag so that a later isShow check does
                    // not report it as present.
                    if (!isSuccess) {
                        FloatWindowManager.dismiss(tag)
                    }
                }
            }
            .setLayout(view, onClose)
            .show()
    }
    private fun showForgotPwdFloat(context: Context, unlockCallback:()->Unit) {
        // The window is always dismissed on toggle; only a true toggle unlocks the app.
        showFloatWindow(context, "tag_forgot_pwd_float_window", LockSecretView().createView(context,object:LockerToggleListener{
            override fun onToggle(toggled: Boolean) {
                FloatWindowManager.dismiss("tag_forgot_pwd_float_window", true)
                if(toggled){
                    unlockCallback()
                }
            }
        }, 2))
    }

    // ---------- 调试 ----------
    private var pkgNameTextView: TextView? = null
    private var topFloatShowing = false
    private var skinEnabled: Boolean? = null
    /**
     * Text is refreshed on every call, but the window itself is built only once while
     * topFloatShowing is true.
     */
    fun updateTopActivityFloat(pkgName: String, activityName: String, context: Context) {
        skinEnabled = SkinWallpaperSettings.isPkgInfoOn()
        if(skinEnabled!!) {
            pkgNameTextView?.text = "$pkgName\n$activityName\n$wxSkinLog\n$cfgStatus\n$debugInfo"
            if (topFloatShowing==true){
                return
            }
            topFloatShowing=true
            FloatWindowManager.with(context)
                .setShowPattern(ShowPattern.BACKGROUND)
                .setSidePattern(SidePattern.LEFT)
                .setGravity(Gravity.TOP)
                .setAlpha(1f)
                .hasEditText(true)
                .setTouchable(true)
                .setTag("tag_top_activity_float_window")
                .registerCallbacks(FadeAnimator())
                .registerCallback {
                    createResult { isSuccess: Boolean, msg: String?, _: View? ->
                        Logger.logDebug(TAG, "创建弹窗结果：${isSuccess} msg=$msg")
                        if (!isSuccess) {
                            FloatWindowManager.dismiss("tag_top_activity_float_window")
                        }
                    }
                }
                .setLayout(R.layout.top_activity_layout){ view ->
                    pkgNameTextView = view.findViewById(R.id.tv_pkg_name)
                    // Closing resets the showing flag and the cached view and turns the setting
                    // off, so the next call does not rebuild the window.
                    view.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener{ // 关闭不展示了
                        pkgNameTextView = null
                        topFloatShowing = false
                        skinEnabled = null
                        SkinWallpaperSettings.setPkgInfoOn(false)
                        FloatWindowManager.dismiss("tag_top_activity_float_window", true)
                    }
                }
                .show()
        }
    }

    // ---------- 统一事件入口 ----------
    fun handleFloatWindow(pkgName: String, activityName: String, context: Context) {
        Logger.logDebug(TAG, "handleFloatWindow pkgName=$pkgName className=$activityName")
        // The debug overlay is refreshed even for events that skipRules filters out.
        updateTopActivityFloat(pkgName, activityName, context)
        if(matchesSkipRule(pkgName, activityName)){
            Logger.logDebug(TAG, "filter pkg pkgName=$pkgName className=$activityName")
        }else{
            showSkinFloat(pkgName, context)
            // The skin runs before the lock check, and currentPkgName is updated only after both,
            // so showLockerFloat still sees the previous package.
            checkTextLock(context, pkgName)
            currentPkgName = pkgName
        }
    }

    // ---------- 辅助 ----------
    fun isQqPackage(pkgName: String?): Boolean = pkgName == "com.tencent.mobileqq"
    fun isWxPackage(pkgName: String?): Boolean = pkgName == "com.tencent.mm"
    /**
     * Reads the last package that passed the skip filter, not the latest event.
     */
    fun isTrackedApp(): Boolean = currentPkgName.let { isQqPackage(it) || isWxPackage(it) }
    fun dismissSkinFloat(): Boolean {
        FloatWindowManager.dismiss("tag_float_window", true)
        skinFloatView?.onDestroy()
        skinFloatView = null
        skinPkgName = null
        return true
    }

    /**
     * Setting a value that matches no real package lets the next event for the same app raise the
     * lock again.
     */
    fun clearCurrentPkg(){
        currentPkgName = ""
    }

    /**
     * 删除所有浮窗（会改变单例显示状态）
     */
     fun closeAllFloats() {
        Logger.logDebug(TAG, "关闭所有悬浮窗")
        FloatWindowManager.dismiss("tag_forgot_pwd_float_window", true)
        FloatWindowManager.dismiss("tag_locker_float_window", true)
        lockerView?.release()
        lockerView = null
        dismissSkinFloat()
    }

    companion object {
        /**
         * Created on first access, and LazyThreadSafetyMode.NONE means that creation takes no
         * lock.
         */
        val instance: FloatWindowMgr by lazy(LazyThreadSafetyMode.NONE) { FloatWindowMgr() }
    }
}
