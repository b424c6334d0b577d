/*
 * Shows or hides an anchor view in response to a boolean event keyed "event_name_ai_enter". attach
 * stores the view and subscribes for as long as the owner's lifecycle allows. A true value reveals
 * the view at most once across launches, guarded by a stored flag, and false hides it. The
 * companion posts values under the same key through EventBus.
 */
package com.cf.balalaper.modules.aidraw.home

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.cf.balalaper.common.events.EventBus
import com.cf.balalaper.common.prefs.PrefsStore
import com.jeremyliao.liveeventbus.LiveEventBus

class AiEnterTipsHelper(private var owner: LifecycleOwner) {
    private var anchorView: View? = null

    /**
     * Store the view before events arrive; showTips and hideTips do nothing while anchorView is
     * null.
     */
    fun attach(view: View) {
        this.anchorView = view

        observeEnterEvent()
    }

    private fun observeEnterEvent() {
        LiveEventBus.get("event_name_ai_enter", Boolean::class.javaObjectType).observe(owner, Observer {
            if (it) {
                showTips()
            } else {
                hideTips()
            }
        })
    }

    private fun showTips() {
        // 提示只显示一次
        if (PrefsStore.getBoolean("ai_enter_tips_showed", false)) {
            return
        }
        // The flag is set before the view is shown, so every later true event returns early even
        // if the view was hidden since.
        PrefsStore.putBoolean("ai_enter_tips_showed", true)
        anchorView?.visibility = View.VISIBLE
    }

    private fun hideTips() {
        anchorView?.visibility = View.GONE
    }

    companion object {
        fun postEnterEvent(enter: Boolean) {
            EventBus.post("event_name_ai_enter", enter)
        }

        /**
         * Sending false makes any observing helper hide its anchor view.
         */
        fun resetEnterEvent() {
            postEnterEvent(false)
        }
    }
}
