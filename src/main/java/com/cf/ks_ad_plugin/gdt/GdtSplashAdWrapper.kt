package com.cf.ks_ad_plugin.gdt

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.cf.ks_ad_plugin.AdController
import com.cf.ks_ad_plugin.gdt.download.GdtDownloadConfirmListener
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError
import io.flutter.plugin.common.MethodChannel

/**
 * GDT splash ad in a Flutter platform view; reports the same events as the "tt" SplashAdView.
 */
class GdtSplashAdWrapper(
    private val activity: Activity,
    private val posId: String,
    private val width: Float,
    private val height: Float,
    private val timeout: Int,
    private val methodChannel: MethodChannel,
    private val downloadAlert: Boolean
) : AdController, SplashADListener {

    private val container = FrameLayout(activity).apply {
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
    }
    private var splashAD: SplashAD? = null

    override fun getView(): View = container

    override fun loadAd() {
        splashAD = SplashAD(activity, posId, this, timeout).apply {
            if (downloadAlert) setDownloadConfirmListener(GdtDownloadConfirmListener())
            fetchAdOnly()
        }
    }

    override fun onPause() {
    }

    override fun onResume() {
    }

    override fun destroy() {
        container.removeAllViews()
    }

    override fun onADLoaded(expireTimestamp: Long) {
        container.removeAllViews()
        splashAD?.showAd(container)
        methodChannel.invokeMethod("onADLoad", hashMapOf("width" to width, "height" to height))
    }

    override fun onNoAD(error: AdError?) {
        methodChannel.invokeMethod("onError", hashMapOf("errorCode" to error?.errorCode, "errorMsg" to error?.errorMsg))
    }

    override fun onADPresent() = methodChannel.invokeMethod("onADShow", null)

    override fun onADClicked() = methodChannel.invokeMethod("onADClick", null)

    override fun onADDismissed() = methodChannel.invokeMethod("onADClose", null)

    override fun onADTick(millisUntilFinished: Long) {
    }

    override fun onADExposure() {
    }
}
