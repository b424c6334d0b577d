/*
 * Shows or hides a VIP entry view in response to events under EVENT_VIP_GUIDE_SHOW, each carrying
 * a (visible, animated) Pair, and ignores them while the account is VIP, while the cloud switch is
 * 0, or on the calendar day the guide was last closed. The companion side produces the state:
 * postVisibility posts the Pair through EventBus, onScrolled turns scroll offsets into such posts,
 * and saveCloseTime stores the close time that shouldShowByDate reads. The instance subscribes
 * through LiveEventBus with the owner, listens for account changes, and removes the account
 * listener and its lifecycle observer in onDestroy.
 */
package com.cf.balalaper.modules.funcguide

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.cf.balalaper.MainVipEntryView
import com.cf.balalaper.common.events.EventBus
import com.cf.balalaper.common.prefs.PrefsStore
import com.cf.balalaper.common.rpc.proxies.AccountManagerProxy
import com.cf.balalaper.utils.DateCompareUtils
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.Logger
import com.cf.kscube.ks_cube_plugin.CubeConfigWrapper
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.launch
import kotlin.math.abs

class VipGuideFloatWindow(val vipGuideView: MainVipEntryView, private val owner: LifecycleOwner) : DefaultLifecycleObserver, AccountManagerProxy.ChangeListener {

    /**
     * All registration runs from the constructor, so events start being observed as soon as the
     * object is built.
     */
    init {
        init()
    }

    private fun init() {
        observeGuideEvent()
        AccountManagerProxy.addListener(this)
        // The VIP check runs as a coroutine in the owner's lifecycle scope; its result becomes the
        // initial dismissed value.
        owner.lifecycleScope.launch {
            dismissed = AccountManagerProxy.isVip()
        }
        owner.lifecycle.addObserver(this)
    }

    /**
     * True while the account is VIP; canShow rejects every event while it is set.
     */
    private var dismissed: Boolean = false

    private fun observeGuideEvent() {
        LiveEventBus.get(EVENT_VIP_GUIDE_SHOW, Pair::class.java)
            .observe(owner, Observer { onGuideEvent(it) })
    }

    /**
     * Last Pair actually applied; both are null until the first event passes canShow, so that
     * first event is never skipped as a duplicate.
     */
    private var lastVisible: Boolean? = null
    private var lastAnimate: Boolean? = null

    private fun onGuideEvent(pair: Pair<*, *>) {
        if (canShow().not()) return

        // Both casts throw ClassCastException if the Pair does not hold Booleans.
        val visible = pair.first as Boolean
        val animate = pair.second as Boolean
        // A repeat of the last applied Pair is dropped, so a stream of scroll posts such as
        // (false, true) hides the view once instead of restarting the animation.
        if (visible == lastVisible && animate == lastAnimate) return
        lastVisible = visible
        lastAnimate = animate
        if (visible) {
            vipGuideView.setVisibleAnimated(animate)
        } else {
            vipGuideView.setHiddenAnimated(animate)
        }
    }

    private fun shouldShowByDate(): Boolean {
        // 0 means no close time was ever saved, so the guide may show; for example, closed at
        // 09:00 and checked at 18:00 the same day gives false, and the next day gives true.
        val lastCloseTime = PrefsStore.getLong(KEY_HOME_VIP_GUIDE, 0L);
        if (lastCloseTime == 0L) return true
        val check = DateCompareUtils.INSTANCE.isSameDay(lastCloseTime, DateUtils.getCurrentTimeMillis())
        if (check) {
            Logger.logDebug(TAG,"上次关闭时间和当前时间是同一天，不展示")
        }
        return !check
    }

    private fun canShow(): Boolean {
        if (dismissed) {
            return false
        }
        // 1 is passed as the fallback value; only a value of 0 disables the guide, and a non-Int
        // value makes the cast throw.
        val switch = CubeConfigWrapper.getCloudValue(
            KEY_VIP_CTRL,
            KEY_GUIDE_SWITCH,
            1
        ) as Int
        if (switch == 0) {
            Logger.logDebug(TAG, "魔方开关=$switch")
            return false
        }
        return shouldShowByDate()
    }

    /**
     * The argument is ignored and VIP state is re-read; only becoming VIP hides the view at once
     * without animation, while losing VIP just clears dismissed and waits for the next event.
     */
    override fun onReceiveAccountChanged(v: Any?) {
        owner.lifecycleScope.launch {
            val isVip = AccountManagerProxy.isVip()
            if (isVip == dismissed) return@launch
            dismissed = isVip
            if (dismissed) {
                vipGuideView.setHiddenAnimated(false) // VIP后隐藏
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Unregisters from AccountManagerProxy so it no longer calls back into this object after
        // the owner is destroyed.
        AccountManagerProxy.removeListener(this)
        owner.lifecycle.removeObserver(this)
    }

    companion object {
        private const val TAG = "VipGuideFloatWindow"
        private const val EVENT_VIP_GUIDE_SHOW = "event_vip_guide_show"
        private const val KEY_HOME_VIP_GUIDE = "key_home_vip_guide"
        private const val KEY_VIP_CTRL = "vip_ctrl"
        private const val KEY_GUIDE_SWITCH = "main_vip_banner"

        /**
         * After this, shouldShowByDate returns false for the rest of the current calendar day.
         */
        fun saveCloseTime() {
            val currentDate = DateUtils.getCurrentTimeMillis()
            PrefsStore.putLong(KEY_HOME_VIP_GUIDE, currentDate)
        }

        /**
         * @param visible true=show, false=hide
         * @param animated 是否动画
         */
        fun postVisibility(visible: Boolean, animated: Boolean = true) {
            EventBus.post(EVENT_VIP_GUIDE_SHOW, Pair(visible, animated))
        }

        fun onScrolled(offset: Int) {
            // Effectively offsets above 15 hide and below -15 show; for example 20 hides, -20
            // shows, and 10 posts nothing.
            if (offset > 0 && offset > 15) {
                postVisibility(false)
            } else if (offset < 0 && abs(offset) > 15) {
                postVisibility(true)
            }
        }
    }
}
