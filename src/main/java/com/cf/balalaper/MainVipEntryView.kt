/*
 * Controls a VIP entry view that a caller attaches with bindView. Tapping the view launches a VIP
 * purchase call and a report in the background. Its close button marks it closed, saves the close
 * time and hides it. The animated show and hide methods share the animating flag, so each
 * slide-out is matched by at most one slide-in.
 */
package com.cf.balalaper

import android.view.View
import android.view.ViewGroup
import com.cf.balalaper.common.rpc.proxies.RpcPreviewProxy
import com.cf.balalaper.modules.funcguide.VipGuideFloatWindow
import com.cf.balalaper.modules.report.MainPageReport
import com.cf.balalaper.utils.ViewAnimUtils
import com.cmcm.cfwallpaper.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class MainVipEntryView {
    /**
     * Null until bindView runs; every method reaches it through safe calls, so before binding they
     * change nothing.
     */
    private var entryView: ViewGroup? = null

    /**
     * Set only by the close button and never cleared, so updateViewState keeps the view GONE from
     * then on; the animated methods do not read it.
     */
    private var closed: Boolean = false

    private var animating: Boolean = false

    private fun initClickEvent() {
        entryView?.let { vip ->
            vip.setOnClickListener {
                // Runs in GlobalScope, so the purchase call and the click report are not cancelled
                // when this view goes away.
                GlobalScope.launch {
                    RpcPreviewProxy.buyVip(0, 23)
                    MainPageReport.report(
                        action = 33,
                    )
                }
            }

            vip.findViewById<View?>(R.id.iv_close)?.setOnClickListener {
                closed = true
                VipGuideFloatWindow.saveCloseTime()
                updateViewState()
            }
        }
    }

    private fun updateViewState() {
        // MainScope dispatches on the main thread, where the view's visibility is changed.
        MainScope().launch {
            toggleVisibility()
        }
    }

    private fun toggleVisibility() {
        if (closed) {
            setViewVisibility(false)
            return
        }

        setViewVisibility(true)
    }

    private fun setViewVisibility(isVisible: Boolean) {
        if (isVisible) {
            entryView?.visibility = View.VISIBLE
        } else {
            entryView?.visibility = View.GONE
        }
    }

    fun bindView(vipEntryView: ViewGroup) {
        this.entryView = vipEntryView
        initClickEvent()
    }

    fun setVisibleAnimated(show: Boolean) {
        if (show) {
            // Slides in only after setHiddenAnimated(true) has set animating; a show with no prior
            // slide-out, or a second show, returns here.
            if (!animating) {
                return
            }
            animating = false

            entryView?.let {
                ViewAnimUtils.slideIn(it, 150L)
                MainPageReport.report(
                    action = 32,
                )
            }
        } else {
            // Non-animated path: shows the view at once and reports, whatever the animating flag
            // holds.
            setViewVisibility(true)
            MainPageReport.report(
                action = 32,
            )
        }
    }

    fun setHiddenAnimated(hidden: Boolean) {
        if (hidden) {
            // Ignores a repeated hide while the view is already slid out, so slideOut runs once
            // until the next slide-in clears the flag.
            if (animating) {
                return
            }
            animating = true

            entryView?.let { ViewAnimUtils.slideOut(it, 150L) }
        } else {
            setViewVisibility(false)
        }
    }
}
