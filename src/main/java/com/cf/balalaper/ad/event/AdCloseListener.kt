package com.cf.balalaper.ad.event

/**
 * Caller side of a bound ad: each hook is optional. A close after a show ends in onShown(), a
 * close before any show in onAdFailed().
 */
abstract class AdCloseListener : AdShowListener {
    private var shown = false
    private var rewarded = false

    override fun notifyReady(ready: Boolean) {
        onResult(ready)
        onAdShown(ready)
        onStateChanged(ready)
    }

    override fun onShow() {
        shown = true
        onAdImpression()
        onAdShown()
    }

    override fun onMuteChanged(muted: Boolean) {}

    override fun onClick() = onAdClicked()

    override fun onReward() {
        rewarded = true
        onRewarded()
        onRewardEarned()
    }

    override fun onSkip() = onAdSkipped()

    override fun onComplete() = onAdCompleted()

    override fun onExpose() {}

    override fun onClose() {
        onAdClosed()
        onAdClosed(rewarded)
        onAdDismissed()
        if (shown) onShown() else onAdFailed()
    }

    open fun onResult(needToShow: Boolean) {}
    open fun onAdShown(shown: Boolean) {}
    open fun onStateChanged(state: Boolean) {}
    open fun onAdLoaded() {}
    open fun onAdImpression() {}
    open fun onAdShown() {}
    override fun onShown() {
        if (!shown) onShow()
    }
    override fun onAdClicked() {}
    open fun onRewarded() {}
    open fun onRewardEarned() {}
    open fun onAdSkipped() {}
    open fun onAdCompleted() {}
    open fun onAdClosed() {}
    open fun onAdClosed(hasReward: Boolean) {}
    open fun onAdDismissed() {}
    open fun onAdFailed() {}
}
