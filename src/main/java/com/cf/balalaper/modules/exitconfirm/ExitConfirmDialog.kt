/*
 * Shows a confirmation dialog that cannot be cancelled and is 300dp wide, and fills its ad
 * container with a feed ad. onCreate blocks cancelling and sets the inflated layout. onStart sets
 * the width, wires the buttons and starts an ad load, and it does this again on every start. The
 * ad appears no sooner than a configured delay, counted from before the request, and only if the
 * dialog is still showing when results arrive. Two buttons dismiss the dialog and ask the shared
 * helper to preload one ad for the next showing.
 */
package com.cf.balalaper.modules.exitconfirm

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.cf.balalaper.binding.ExitConfirmDialogBinding
import com.cf.balalaper.common.ui.dialog.BaseDialog
import com.cf.balalaper.ad.base.AdResult
import com.cf.balalaper.ad.config.AdOptions
import com.cf.balalaper.ad.event.NoOpAdLoadListener
import com.cf.balalaper.modules.ad.AdRuleManager
import com.cf.balalaper.modules.ad.ListFeedAdHelper
import com.cf.balalaper.utils.DensityUtils2
import com.cf.balalaper.utils.ThreadUtils
import com.cmcm.cfwallpaper.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlin.math.max

class ExitConfirmDialog(
    private val activity: Activity,
    private val adPosition: Int,
    private val adLoaderHelper: ListFeedAdHelper,
    private val onClickExit: () -> Unit,
) : BaseDialog(
    activity,
    R.style.DlgUI_Dialog
) {
    /**
     * Inflated on first access, which is setContentView in onCreate; onStart and the ad callbacks
     * then reuse the same views.
     */
    private val binding by lazy {
        ExitConfirmDialogBinding.inflate(LayoutInflater.from(activity))
    }

    /**
     * closeBtn and cancelBtn both dismiss and preload. okBtn only runs onClickExit and leaves
     * closing to that callback.
     */
    private fun bindClicks() {
        binding.closeBtn.setOnClickListener {
            onRechargeClick(it)
        }
        binding.cancelBtn.setOnClickListener {
            onExitClick(it)
        }

        binding.okBtn.setOnClickListener {
            onCloseClick(it)
        }
    }

    private fun onRechargeClick(view: View) {
        dismiss()

        // 预加载广告
        adLoaderHelper.preloadAd(activity, 1)
    }

    private fun onExitClick(view: View) {
        dismiss()
        adLoaderHelper.preloadAd(activity, 1)
    }

    private fun onCloseClick(view: View) {
        // Does not dismiss; the dialog goes away only through whatever the callback does, such as
        // finishing the activity.
        onClickExit()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside touches cannot close the dialog, so only the three buttons act.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(binding.root)
    }

    private fun applyWidth() {
        // The window can be null before the dialog is attached, in which case the width is left
        // unchanged.
        val window = window ?: return
        val attr = window.attributes
        attr.width = DensityUtils2.dpToPx(300f)
        window.attributes = attr
    }

    override fun onStart() {
        super.onStart()
        applyWidth()
        bindClicks()
        loadAd()
    }

    private fun loadAd() {
        MainScope().launch {
            if (!AdRuleManager.instance.isSupportAdShow()) return@launch
            // Configured minimum time between starting the load and showing the ad, read inside
            // the coroutine because the rule lookups run there.
            val adShowDelayMs = AdRuleManager.instance.exitAppAdShowDelayMsValue(activity).toInt()
            val startTime = System.currentTimeMillis()

            // Queues the load on the container's handler, so it runs after the main-thread work
            // already pending.
            binding.adContainer.post {
                adLoaderHelper.loadAd(adPosition, activity, object : NoOpAdLoadListener() {
                    override fun onError(posId: String, errorCode: Int, errorMessage: String) {
                        super.onError(posId, errorCode, errorMessage)
                    }

                    override fun onLoaded(adResults: List<AdResult<*>>) {
                        // If the dialog was dismissed while loading, the results are dropped and
                        // nothing is bound.
                        if (!isShowing) return

                        val now = System.currentTimeMillis()
                        // Waits only for the rest of the delay: with a 1000 ms delay and a load of
                        // 300 ms it waits 700 ms; with a load of 1500 ms, max clamps it to 0.
                        val actualDelayMs = max(adShowDelayMs - (now - startTime), 0L)

                        ThreadUtils.postDelayedAction(actualDelayMs) {
                            // The ad width is the container's measured pixel width converted to
                            // dp, so it matches the dialog's content width.
                            val options = AdOptions.builder()
                                .setContainer(binding.adContainer)
                                .setAdWidth(
                                    DensityUtils2.pxToDp(
                                        binding.adContainer.width.toFloat()
                                    )
                                )
                                .build()

                            // Only the first result is bound and shown; an empty list shows
                            // nothing.
                            adResults.getOrNull(0)?.run {
                                bindAdWithOptions(activity, options, null)

                                showAd(activity)
                            }
                        }
                    }
                })
            }

        }
    }
}
