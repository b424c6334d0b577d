/*
 * Shows a charging page over the lock screen: a wallpaper player, a Lottie charge animation, a
 * battery progress animation, and the current time, date and weekday. The companion's showing flag
 * stops showChargeScreen from launching a second copy, and dismiss() and onDestroy() clear it. One
 * receiver, registered at runtime, updates the clock every minute and the battery progress, and
 * closes the page when power is disconnected or home or recents is pressed. The page also closes
 * on a slide, the close button, or the switch that turns the feature off.
 */
package com.cf.balalaper.modules.charge

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.cf.balalaper.binding.ActivityChargeBinding
import com.cf.balalaper.common.BaseActivity
import com.cf.balalaper.common.sound.SoundPlayer
import com.cf.balalaper.modules.previewlist.view.VideoTouchView
import com.cf.balalaper.modules.transparentwallpaper.player.SkinWallpaperPlayer
import com.cf.balalaper.utils.CalendarStrings
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import java.util.Calendar

internal class ChargeActivity : BaseActivity(), VideoTouchView.OnTouchSlideListener {

    /**
     * Inflated on first access in onCreate on the main thread; NONE mode does no locking.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityChargeBinding.inflate(LayoutInflater.from(this))
    }

    /**
     * Kept so that onDestroy can unregister the same receiver instance.
     */
    private var screenReceiver: BroadcastReceiver? = null

    private var wallpaperView: SkinWallpaperPlayer? = null

    /**
     * Last battery fraction, from 0 to 1, so that onResume and onRestart can restore the progress
     * view.
     */
    private var batteryProgress = 0f

    companion object {
        /**
         * Static for the process and not saved, so it starts false again in a new process.
         */
        private var showing = false
        fun showChargeScreen(context: Context) {
            // A launch needs both the feature switch on and a wallpaper config present.
            if (!ChargeSettings.isWallpaperSwitchOn()) {
                println("ChargeActivity showChargeActivity 开关未开启")
                return
            }
            if (ChargeSettings.getWallpaperConfig() == null) {
                println("ChargeActivity showChargeActivity 充电屏保cfg=null")
                return
            }
            println("ChargeActivity showChargeActivity isShowing= $showing")
            if (showing) return
            showing = true
            val intent = Intent()
            intent.component = ComponentName(context, ChargeActivity::class.java)
            // NEW_TASK is required because the caller's context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        fun updateShowing(show: Boolean) {
            // Logs the value before it is replaced, not the new one.
            println("ChargeActivity setShowing= $showing")
            showing = show
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setShowWhenLocked exists from API 27; older versions use the window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        }
        setContentView(binding.root)
        setupListeners()
        // Battery change is a sticky broadcast, so registering delivers the current level right
        // away and sets the first progress value.
        registerBatteryReceiver()
        setupWallpaper()
        // 播放充电动画
        startAnimation()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.lottieAnimView.clearAnimation()
        binding.root.removeAllViews()
        wallpaperView?.onDestroy()
        // Pairs with the registration made in onCreate.
        unregisterReceiver(screenReceiver)
        screenReceiver = null
        ChargeDataMgr.reset()
        // Clears the flag here as well, in case the activity is destroyed without dismiss().
        updateShowing(false)
    }

    override fun onRestart() {
        Logger.logDebug("ChargeActivity", "onRestart")
        super.onRestart()
        // Restarts the animation that onStop paused.
        if (!binding.lottieAnimView.isAnimating) binding.lottieAnimView.playAnimation()
        wallpaperView?.resume()
        binding.lottieProgressAnimView.progress = batteryProgress
    }

    override fun onResume() {
        Logger.logDebug("ChargeActivity", "onResume")
        super.onResume()
        binding.lottieProgressAnimView.progress = batteryProgress
    }

    override fun onStop() {
        Logger.logDebug("ChargeActivity", "onStop")
        super.onStop()
        binding.lottieAnimView.pauseAnimation()
        wallpaperView?.pause()
    }

    override fun onTouchSlideStart() {
    }

    override fun onTouchSlideProgress(progress: Float) {
    }

    /**
     * Any slide end closes the page, whether or not it counts as unlocked.
     */
    override fun onTouchSlideEnd(unlocked: Boolean) {
        dismiss()
    }

    private fun setupListeners() {
        binding.slideUpView.setOnTouchSlideListener(this)

        binding.chargeClose.setOnClickListener { dismiss() }
        binding.chargeSetting.setOnClickListener {
            binding.chargeSwitchLl.visibility =
                if (binding.chargeSwitchLl.visibility == View.GONE) View.VISIBLE else View.GONE
        }
        // Turning the switch on disables both the charge wallpaper and the beep, then closes the
        // page; turning it off does nothing.
        binding.chargeSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!isChecked) return@setOnCheckedChangeListener
            ChargeSettings.setWallpaperEnabled(false)
            ChargeSettings.setBeepEnabled(false)
            dismiss()
        }

        // Shows the time at once; ACTION_TIME_TICK then refreshes it each minute.
        updateTimeDisplay()
    }

    private fun startAnimation() {
        try {
            // With no configured animation, no animation is bound.
            val item = ChargeSettings.getChargeAnim() ?: return
            ChargeDataMgr.preloadAnim(item) {
                // The preload callback can arrive after the page has closed; in that case the
                // preloaded data is reset instead of bound.
                if (isDestroyed || isFinishing) {
                    ChargeDataMgr.reset()
                    return@preloadAnim
                }
                LottieAnimUtil.bindAnimItem(binding.lottieAnimView, binding.lottieProgressAnimView, item)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateTimeDisplay() {
        binding.tvTime.text = DateUtils.getStringNow("HH:mm")
        binding.tvTime.typeface =
            WidgetTypefaceLoader.loadTypeface(this, "common/Kiona_Regular.ttf")
        binding.tvDate.text = DateUtils.getStringNow("MM月dd日")
        val week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives array indices 0 to 6; for
        // example, Wednesday is 4 and uses index 3.
        binding.tvWeek.text = CalendarStrings.StringArrays.getLongWeekdayNames()[week - 1]
    }

    private fun registerBatteryReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_TIME_TICK)
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED)
        screenReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                println("ChargeActivity onReceive=" + intent.action)
                when (intent.action) {
                    Intent.ACTION_TIME_TICK -> {
                        updateTimeDisplay()
                    }
                    Intent.ACTION_POWER_DISCONNECTED -> {
                        dismiss()
                    }

                    // 关闭系统对话框：按下 home 键或打开最近任务时关闭
                    Intent.ACTION_CLOSE_SYSTEM_DIALOGS -> {
                        val reason = intent.getStringExtra("reason")
                        // Only the home-key and recent-apps reasons close the page; other reasons
                        // for closing system dialogs are ignored.
                        if (reason == "homekey" || reason == "recentapps") dismiss()
                    }

                    Intent.ACTION_BATTERY_CHANGED -> {
                        updateBattery(intent)
                    }
                }
            }
        }
        registerReceiver(screenReceiver, intentFilter)
    }

    private fun updateBattery(intent: Intent) {
        try {
            // Both extras default to 0 if they are missing.
            val level: Int = intent.getIntExtra("level", 0)
            val maxLevel: Int = intent.getIntExtra("scale", 0)
            // Example: level 45 with scale 100 gives 0.45; any result above 1 is clamped to 1.
            val percentage = (1.0f * level / maxLevel).let {
                if (it > 1f) 1f else it
            }
            batteryProgress = percentage
            // 需要设置动画进度
            println("ChargeActivity battery Level=$level MaxLevel=$maxLevel progress: $percentage")
            binding.lottieProgressAnimView.progress = percentage
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun setupWallpaper() {
        wallpaperView = SkinWallpaperPlayer(this)
        // The player is created even when there is no config, but in that case nothing is played.
        val wallpaperConfig = ChargeSettings.getWallpaperConfig() ?: return
        wallpaperView!!.play(
            binding.flWallpaper,
            wallpaperConfig.isVideo,
            wallpaperConfig.wallpaperPath,
            wallpaperConfig.thumb,
        )
    }

    private fun dismiss() {
        // Clears the showing flag right away instead of waiting for onDestroy, so a new launch is
        // allowed at once; it also releases the shared sound player.
        finish()
        updateShowing(false)
        SoundPlayer.get().release()
    }
}
