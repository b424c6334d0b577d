/*
 * Shows an island overlay as up to three floating windows (an animation layer, a touchable anchor
 * layer and a background-animation layer) and delegates the island's content to an
 * IslandViewHolder. A private broadcast carries the island state, which is resolved to an
 * IslandType and passed to update. The first non-HIDE update builds the windows in a fixed chain
 * of callbacks, and later updates go straight to the controller. A HIDE state or release tears
 * everything down, so the next update rebuilds the windows. register must be called before
 * release, which unregisters the receiver.
 */
package com.cf.balalaper.modules.island.floatwindow

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.cf.balalaper.modules.island.IslandConfig
import com.cf.balalaper.modules.island.IslandFrom
import com.cf.balalaper.modules.island.IslandLayout
import com.cf.balalaper.modules.island.IslandType
import com.cf.balalaper.modules.island.IslandTypeResolver
import com.cf.balalaper.modules.island.controller.IslandUpdater
import com.cf.balalaper.modules.island.controller.IslandViewHolder
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.utils.ViewUtils
import com.cf.cffloat.FloatWindowManager
import com.cf.cffloat.enums.ShowPattern
import com.cf.cffloat.enums.SidePattern

class IslandFloatWindow(val context: Context) : IslandUpdater {

    /**
     * Every IslandUpdater call that is not about window management is forwarded here;
     * LazyThreadSafetyMode.NONE builds it on first access without synchronization.
     */
    private val controller: IslandUpdater by lazy(LazyThreadSafetyMode.NONE) { IslandViewHolder(context) }
    private val animaLayout by lazy(LazyThreadSafetyMode.NONE) { FrameLayout(context) }//背景和文字动画的容器
    private val floatLayout by lazy(LazyThreadSafetyMode.NONE) { FrameLayout(context) }//锚点view的容器
    private val bgAnimaLayout by lazy(LazyThreadSafetyMode.NONE) { FrameLayout(context) }//背景动画容器
    /**
     * showAnima writes both margins and showFloat reads them, so showAnima must run before
     * showFloat.
     */
    private var leftMargin = 0//left margin
    private var topMargin = 0
    /**
     * Set when the window chain starts and cleared only by clearViews; it decides whether update
     * builds windows or just forwards.
     */
    private var isShowing = false//是否显示
    private val stateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if(intent == null) return
            if (intent.action == ACTION_CFWALLPAPER_ISLAND_STATE_BROADCAST) {
                // A missing "type" extra falls back to DEFAULT before it is resolved.
                val state = intent.getIntExtra("type", IslandType.DEFAULT.type)
                val type = IslandTypeResolver.resolve(state)
                val isOnDesk = intent.getBooleanExtra("is_on_desk", false)
                // While the edit page is active, broadcasts are ignored unless they hide the
                // island or come from the desk.
                if (!IslandConfig.isLandEditPage() || type == IslandType.HIDE || isOnDesk) {
                    val statusBarDate = intent.getParcelableExtra<Parcelable>("status_bar_date")
                    update(type, IslandFrom.FROM_FLOAT, statusBarDate)
                }
            }
        }

    }

    private fun showView(
        view: View,
        tag: String,
        isTouchable: Boolean,
        left: Int,
        top: Int,
        insideScreen: Boolean,
        scale: Float,
        callback: ((View) -> Unit)?,
    ) {
        // Each call opens one window keyed by tag; the same tag is later used by resize and
        // dismiss to reach that window.
        FloatWindowManager
            .with(context)
            .setShowPattern(ShowPattern.ALL_TIME)
            .setSidePattern(SidePattern.DEFAULT)
            .setDragEnable(true)
            .setMatchParent(insideScreen, insideScreen)
            .setLocation(left, top)
            .setTouchable(isTouchable)
            .setOutsideTouchable(false)
            .setScale(scale)
            .setTag(tag)
            .registerCallbacks(null)
            .registerCallback {
                // The creation result is only logged; the layout callback below runs whatever the
                // outcome.
                createResult { isSuccess, msg, _ ->
                    Logger.logDebug("IslandFloatWindow", "创建弹窗结果：$isSuccess tag = $tag msg=$msg")
                }
            }
            .setLayout(view) { root ->
                callback?.invoke(root)
            }.show()
    }

    /**
     * 显示背景和文字动画
     */
    private fun showAnima(callback: ((View?) -> Unit)?) {
        leftMargin = IslandLayout.getLeftMargin()
        topMargin = IslandLayout.getTopMargin()
        // With no pet set, no animation window is opened and the callback gets null, which tells
        // update to skip showing content in animaLayout.
        if (IslandConfig.getPet().isEmpty()) {
            callback?.invoke(null)
            return
        }
        // The scale drops below 1 only when a marquee exists and the device is on S_V2 or later.
        val scale = if (IslandConfig.getMarquee().isEmpty()) 1f else getScale()
        showView(
            animaLayout,
            ISLAND_ANIMA_TAG,
            false,
            leftMargin,
            topMargin,
            false,
            scale,
            callback
        )
    }

    /**
     * 显示锚点view
     */
    private fun showFloat(callback: ((View) -> Unit)?) {
        // The anchor position is derived from the margins stored by showAnima.
        val left = IslandLayout.computeLeftOffset(leftMargin)
        val top = IslandLayout.computeTopOffset(topMargin)
        showView(floatLayout, ISLAND_FLOAT_TAG, true, left, top, false, 1f, callback)
    }

    /**
     * 显示背景动画
     */
    private fun showBgAnima(callback: ((View?) -> Unit)?) {
        // With no marquee there is no background window; the callback still runs with null so the
        // chain in update continues.
        if (IslandConfig.getMarquee().isEmpty()) {
            callback?.invoke(null)
            return
        }
        val scale = getScale()
        showView(bgAnimaLayout, ISLAND_BG_ANIMA_TAG, false, 0, 0, true, scale, callback)
    }

    /**
     * 动态更新更新动画的size
     */
    private fun updateAnimaSize() {
        // Resizes the animation window to the scaled island size while keeping MATCH_PARENT as its
        // base size.
        val scaleSize = IslandLayout.getScaledSize()
        FloatWindowManager.resize(
            ISLAND_ANIMA_TAG, WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            scaleSize.width,
            scaleSize.height
        )
    }

    private fun getScale(): Float {
        // Gives 0.55 on API level 32 and above and 1 on older versions.
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S_V2) {
            0.55f
        } else {
            1f
        }
    }

    override fun createView(parent: ViewGroup, islandType: IslandType, islandFrom: IslandFrom): View {
        return controller.createView(parent, islandType, islandFrom)
    }

    /**
     * 注册锚点状态广播
     */
    fun register() {
        val filter = IntentFilter()
        filter.addAction(ACTION_CFWALLPAPER_ISLAND_STATE_BROADCAST)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(stateReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(stateReceiver, filter)
        }
        // Registering also clears the edit-page flag, so incoming broadcasts are applied from the
        // start.
        IslandConfig.setIsLandEditPage(false)
    }

    override fun show(parent: ViewGroup, islandFrom: IslandFrom) {
        controller.show(parent, islandFrom)
    }

    override fun update(islandType: IslandType, islandFrom: IslandFrom, data: Any?) {
        //隐藏时删除所有view
        if (islandType == IslandType.HIDE) {
            clearViews()
            return
        }
        // The flag is set before the callbacks run, so a second update that arrives mid-chain goes
        // to the controller instead of opening duplicate windows.
        if (!isShowing) {
            isShowing = true
            showAnima {
                // The island is shown in animaLayout only when its window was actually opened.
                if (it != null) {//显示背景动画才能更新动画的size
                    show(animaLayout, IslandFrom.FROM_FLOAT)
                    updateAnimaSize()
                }
                showFloat {
                    // The anchor window always hosts a MESSAGE-type view, whatever type was
                    // requested.
                    createView(floatLayout, IslandType.MESSAGE, IslandFrom.FROM_FLOAT)
                    showBgAnima { bgView ->
                        //隐藏背景动画逻辑
                        if (bgView != null) {
                            // Once the background window exists, the controller is asked to hide
                            // content in bgAnimaLayout.
                            hide(bgAnimaLayout, IslandFrom.FROM_FLOAT)
                        }
                        // The first real update is posted so that it runs after the views added
                        // above have been queued for layout.
                        floatLayout.post {
                            controller.update(islandType, islandFrom, data)
                        }
                    }
                }
            }
        } else {
            controller.update(islandType, islandFrom, data)
        }
    }

    private fun clearViews() {
        isShowing = false
        // Each container is detached and emptied so the same lazily built layouts can be reused on
        // the next show.
        ViewUtils.detach(floatLayout)
        floatLayout.removeAllViews()
        ViewUtils.detach(animaLayout)
        animaLayout.removeAllViews()
        ViewUtils.detach(bgAnimaLayout)
        bgAnimaLayout.removeAllViews()
        FloatWindowManager.dismiss(ISLAND_FLOAT_TAG, true)
        FloatWindowManager.dismiss(ISLAND_ANIMA_TAG, true)
        FloatWindowManager.dismiss(ISLAND_BG_ANIMA_TAG, true)
        // Releasing the controller here means the views it built are also rebuilt on the next
        // show.
        controller.release()
    }

    override fun release() {
        IslandConfig.setIsLandEditPage(false)
        // Android throws if this receiver was never registered, so release is valid only after
        // register.
        context.unregisterReceiver(stateReceiver)
        clearViews()
    }

    override fun hide(parent: ViewGroup, islandFrom: IslandFrom) {
        controller.hide(parent, islandFrom)
    }

    companion object {
        private const val ACTION_CFWALLPAPER_ISLAND_STATE_BROADCAST = "action_cfwallpaper_island_state_broadcast"
        private const val ISLAND_ANIMA_TAG = "island_anima_tag"
        private const val ISLAND_FLOAT_TAG = "island_float_tag"
        private const val ISLAND_BG_ANIMA_TAG = "island_bg_anima_tag"
    }

}
