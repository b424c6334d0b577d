/*
 * Shows a full-screen floating window over a ringing call and removes it when the call state moves
 * on. onMessage, called on ringing, checks call permissions and that no window with the tag is
 * already up. It then inflates the binding and shows a matching-parent window that can appear on
 * the lock screen. Once the layout is set, initViews wires the buttons, starts the wallpaper
 * player and fills in the contact name. onShow and both button handlers end in dismiss, which
 * closes the window by tag and releases the wallpaper player.
 */
package com.cf.balalaper.modules.callshow.view

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import androidx.core.app.ActivityCompat
import com.cf.balalaper.binding.FloatCallShowBinding
import com.cf.balalaper.modules.callshow.CallShowSettings
import com.cf.balalaper.modules.callshow.CallerNameLookup
import com.cf.balalaper.modules.callshow.core.CallShowListener
import com.cf.balalaper.modules.callshow.core.control.CallPhoneController
import com.cf.balalaper.modules.callshow.core.control.CallShowController
import com.cf.balalaper.modules.permission.PermissionHelper
import com.cf.balalaper.modules.transparentwallpaper.player.SkinWallpaperPlayer
import com.cf.balalaper.utils.Logger
import com.cf.cffloat.FloatWindowManager
import com.cf.cffloat.callback.FloatCallback
import com.cf.cffloat.enums.ShowPattern
import com.cf.cffloat.enums.SidePattern

class CallShowView(val context: Context) : CallShowListener {

    /**
     * Set in onMessage before the window is shown, so the layout callback can read it with !!.
     */
    private var binding: FloatCallShowBinding? = null

    /**
     * The controller is created on the first button press.
     */
    private val controller: CallShowController by lazy(LazyThreadSafetyMode.NONE) { CallPhoneController() }
    private var wallpaperView: SkinWallpaperPlayer? = null

    override fun onShow() {
        dismiss("hangUp call")
    }

    override fun onMessage(message: String?) {
        if (!PermissionHelper.hasCallPermissions(context)) {
            Logger.logError("CallShowView", "必要的电话权限未开启")
            return
        }
        // The tag check keeps a second ringing event from stacking another window over one that is
        // already showing.
        if (FloatWindowManager.isShow(CALL_SHOW_TAG)) {
            Logger.logError("CallShowView", "元气来电秀正在展示")
            return
        }

        // The binding is stored before showFloatWindow, so initViews, run from the layout
        // callback, can find it.
        FloatCallShowBinding.inflate(LayoutInflater.from(context)).also { binding = it }.apply {
            showFloatWindow(root, CALL_SHOW_TAG, true) {
                initViews(message)
            }
        }
    }

    private fun showFloatWindow(
        view: View,
        tag: String,
        isDraggable: Boolean,
        callback: ((view: View) -> Unit)?
    ) {
        FloatWindowManager.with(context)
            .setShowPattern(ShowPattern.ALL_TIME)
            .setSidePattern(SidePattern.DEFAULT)
            .setImmersionStatusBar(true)
            .setMatchParent(true, true)
            .setDragEnable(isDraggable)
            .setShowOnLockScreen(true)
            .hasEditText(false)
            .setTag(tag)
            .registerCallbacks(null as FloatCallback?)
            .registerCallback {
                createResult { isSuccess, msg, view ->
                    Logger.logDebug("IslandFloatWindow", "创建弹窗结果：${isSuccess} msg=${msg}")
                }
            }
            .setLayout(view) { invokeCallback(callback, it) }
            .show()
    }

    private fun onAnswerClick(view: View) {
        // Controller exceptions are caught and printed, so the window is dismissed even when start
        // throws.
        try {
            controller.start()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        dismiss("answer")
    }

    private fun onHangUpClick(view: View) {
        // As with answer, a throwing stop still leads to dismiss.
        try {
            controller.stop()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        dismiss("hangUp")
    }

    private fun initViews(phone: String?) {
        binding!!.apply {
            answerLayout.setOnClickListener { onAnswerClick(it) }
            hangUpLayout.setOnClickListener { onHangUpClick(it) }
            initWallpaper()
            setContactName(phone)
        }
    }

    private fun initWallpaper() {
        // The player is created before the config check, so dismiss has a player to destroy even
        // when no wallpaper config exists.
        wallpaperView = SkinWallpaperPlayer(context)
        val wallPaperConfig = CallShowSettings.getWallpaperConfig() ?: return
        wallpaperView!!.play(
            binding!!.wallpaperLayout,
            wallPaperConfig.isVideo,
            wallPaperConfig.wallpaperPath,
            wallPaperConfig.thumb
        )
    }

    private fun setContactName(phone: String?) {
        // Without contacts permission, the contact text keeps whatever the layout set.
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_CONTACTS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        val contactName = CallerNameLookup.lookupContactName(context, phone)
        binding!!.contactText.setText(contactName)
    }

    private fun dismiss(from: String) {
        FloatWindowManager.dismiss(CALL_SHOW_TAG, true)
        Logger.logDebug("CallShowView", "from=$from")
        // The player reference is kept after destroy; the next onMessage replaces it in
        // initWallpaper.
        wallpaperView?.onDestroy()
    }

    private fun invokeCallback(
        callback: ((view: View) -> Unit)?,
        view: View
    ) {
        // A null callback means nothing runs after the layout is set.
        callback?.invoke(view)
    }

    companion object {
        private const val CALL_SHOW_TAG = "float_tag_call_show"
    }
}
