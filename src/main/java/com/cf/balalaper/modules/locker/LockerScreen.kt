/*
 * Draws the lock screen over a wallpaper and keeps its clock current. show() starts a wallpaper
 * player from the given config and sets up a PatternLockerController in locker mode, so a correct
 * pattern calls unLockFinish. It also fills the time, date and weekday texts, wires the
 * forgot-password link and registers a minute-tick receiver that refreshes those texts. release()
 * undoes this: it clears the root view, destroys the player and unregisters the receiver, so it
 * belongs after show() on the same context.
 */
package com.cf.balalaper.modules.locker

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import com.cf.balalaper.binding.WindowLockerViewBinding
import com.cf.balalaper.modules.transparentwallpaper.player.SkinWallpaperPlayer
import com.cf.balalaper.utils.CalendarStrings
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cmcm.cfwallpaper.R
import com.github.ihsg.patternlocker.EditorMode
import java.util.Calendar

class LockerScreen(val context: Context, private val binding: WindowLockerViewBinding) {

    /**
     * Set by registerTimeReceiver and cleared in release. The null check there keeps a second
     * release from unregistering twice, which would throw.
     */
    private var timeReceiver: BroadcastReceiver? = null
    private var transparentWallpaper: SkinWallpaperPlayer? = null

    private fun updateTimeText() {
        binding.timeText.text = DateUtils.getStringNow("HH:mm")
        val typeface = WidgetTypefaceLoader.loadTypeface(context, "common/Kiona_Regular.ttf")
        binding.timeText.typeface = typeface
        binding.dateText.text = DateUtils.getStringNow("MM月dd日")
        val dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives an index from
        // 0 to 6. Monday, which is 2, reads index 1.
        binding.weekText.text = CalendarStrings.StringArrays.getLongWeekdayNames()[dayOfWeek - 1]
    }

    private fun registerTimeReceiver() {
        val intentFilter = IntentFilter().apply {
            // The system sends this broadcast once a minute, and only to receivers registered in
            // code like this one.
            addAction(Intent.ACTION_TIME_TICK)
        }
        timeReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == Intent.ACTION_TIME_TICK) {
                    updateTimeText()
                }
            }
        }
        context.registerReceiver(timeReceiver, intentFilter)
    }

    private fun onForgotPwdClick(forgotPwd: () -> Unit, view: View?) {
        forgotPwd.invoke()
    }

    fun show(
        cfg: TextLockerCfg,
        unLockFinish: () -> Unit,
        forgotPwd: () -> Unit
    ) {
        binding.lockerView.ignorePwdText.visibility = View.VISIBLE
        transparentWallpaper = SkinWallpaperPlayer(context)
        val soundOnOff = LockerManager.isSoundSwitchOn()
        transparentWallpaper?.play(
            binding.wallpaperFrame,
            cfg.isLive,
            cfg.path,
            cfg.thumb,
            soundOnOff
        )
        PatternLockerController(context, binding.lockerView, unLockFinish).let {
            it.setupPatternListener(R.color.white, true)
            binding.lockerView.patternLockerView.setLockerText(LockerManager.getLockerText())
            it.setEditorMode(EditorMode.DRAW_LOCKER)
            it.showTip(context.getString(R.string.locker_tip2), R.color.white, true)
        }
        // Filled once here because the first tick can be up to a minute away.
        updateTimeText()
        binding.lockerView.ignorePwdText.setOnClickListener { onForgotPwdClick(forgotPwd, it) }
        registerTimeReceiver()
    }

    fun release() {
        binding.root.removeAllViews()
        transparentWallpaper?.onDestroy()
        timeReceiver?.let {
            context.unregisterReceiver(it)
            timeReceiver = null
        }
    }

}
