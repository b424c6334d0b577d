/*
 * Loads one list-feed ad for the position configured under key 10801 and shows it as a banner
 * inside a container the caller supplies. A coroutine on the activity's lifecycle scope first
 * checks AdRuleManager, then asks the ListFeedAdHelper for the ad at the given index. Once loaded,
 * the ad is bound to the container with a width taken from the screen. Showing is held back until
 * the time since loading began reaches the configured delay. Exposure and close events go back to
 * the caller, and the load, close and delayed-show steps do nothing if the activity is finishing
 * or destroyed.
 */
package com.cf.balalaper.modules.ad

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.cf.balalaper.ad.base.AdResult
import com.cf.balalaper.ad.config.AdOptions
import com.cf.balalaper.ad.event.AdCloseListener
import com.cf.balalaper.ad.event.NoOpAdLoadListener
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.DensityUtils2
import com.cf.balalaper.utils.DisplayUtils
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.utils.ThreadUtils
import com.cmcm.cfwallpaper.R
import kotlinx.coroutines.launch
import kotlin.math.max

class BannerAdHelper(val activity: ComponentActivity) {
    companion object {
        private const val TAG = "BannerAdHelper"
    }

    /**
     * The !! throws at construction time if no config is stored for 10801.
     */
    private val listHelper = ListFeedAdHelper(AdPreLoaderStore.instance.getConfig("10801")!!)

    fun loadBannerAd(adIndex: Int, adContainer: ViewGroup, adShowedCallback: () -> Unit, adExposeCallback: (() -> Unit)?) {
        activity.lifecycleScope.launch {
            if (!AdRuleManager.instance.isSupportAdShow()) {
                return@launch
            }
            // Read before loading starts so that the time the load takes can later be subtracted
            // from it.
            val delay = AdRuleManager.instance.getBannerAdShowDelay(activity)
            val startTime = DateUtils.getCurrentTimeMillis()
            Logger.logDebug(TAG, "loadBannerAd start load index =" + adIndex)
            listHelper.loadAd(adIndex, activity, object : NoOpAdLoadListener() {
                override fun onLoaded(adResults: List<AdResult<*>>) {
                    if (activity.isDestroyed || activity.isFinishing) {
                        return
                    }
                    Logger.logDebug(TAG, "loadBannerAd success index =" + adIndex)
                    // 广告位宽度，单位是dp
                    val adWidth = DensityUtils2.pxToDp(
                        DisplayUtils.getScreenWidth(
                            activity
                        ) - activity.resources.getDimension(
                            R.dimen.theme_detail_ad_padding
                        ) * 2
                    )
                    // ListFeedAdHelper only calls onLoaded with a non-empty list (empty loads are
                    // reported as errors), so index 0 exists.
                    val adResult = adResults[0]
                    val options = AdOptions.builder()
                        .setContainer(adContainer)
                        .setAdWidth(adWidth.toInt())
                        .build()
                    // On close, adShowedCallback runs only while the activity is alive; on
                    // exposure, the result's onBind runs before the optional expose callback.
                    adResult.bindAdWithOptions(activity, options, object : AdCloseListener() {
                        override fun onClose() {
                            super.onClose()
                            if (activity.isDestroyed || activity.isFinishing) {
                                return
                            }
                            adShowedCallback()
                        }

                        override fun onExpose() {
                            super.onExpose()
                            adResult.onBind()
                            if (adExposeCallback != null) {
                                adExposeCallback()
                            }
                        }
                    })
                    val constTime = DateUtils.getCurrentTimeMillis() - startTime
                    // For example, a delay of 3000 ms with a 1200 ms load waits 1800 ms; a 3500 ms
                    // load gives -500, which max clamps to 0, so the ad shows at once.
                    val delayTime = max(delay - constTime, 0L)
                    Logger.logDebug(TAG, "show Banner ad constTime=" + constTime + " delay time=" + delayTime)
                    ThreadUtils.postDelayedAction(delayTime) {
                        if (activity.isDestroyed || activity.isFinishing) {
                            return@postDelayedAction
                        }
                        // Old views are cleared so that the container holds only this ad, and it
                        // is made visible only after showAd.
                        adContainer.removeAllViews()
                        adResult.showAd(activity)
                        adContainer.setVisibility(View.VISIBLE)
                    }
                }
            })
        }
    }
}
