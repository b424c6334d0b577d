/*
 * Adapts one template feed ad to the plugin's AdData interface and serves as the ad's interaction
 * and dislike listener, passing those events to an optional AdInteractionListener. onRenderSuccess
 * stores the rendered size that getWidth and getHeight report; both stay 0 until then. A show with
 * a known size schedules a snapshot of the ad view. A non-empty reason returned by that snapshot
 * stops further snapshots.
 */
package com.cf.ks_ad_plugin.ads

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.cf.ks_ad_plugin.api.AdData
import com.cf.ks_ad_plugin.api.AdInteractionListener
import com.cf.ks_ad_plugin.utils.AdHelper
import com.cf.balalaper.utils.DensityUtils
import java.util.concurrent.atomic.AtomicBoolean

class ExpressAdWrapper(val context: Context, private val expressAd: TTNativeExpressAd) :
    TTAdDislike.DislikeInteractionCallback, TTNativeExpressAd.ExpressAdInteractionListener,
    AdData {

    // 渲染后的宽高尺寸
    private var renderWidth = 0f
    private var renderHeight = 0f

    // 点击关闭后的原因
    private var selectedReason: String? = null

    private var listener: AdInteractionListener? = null

    // 避免重复显示
    private val showScheduled = AtomicBoolean(false)

    /**
     * The context must be an Activity because the dislike callback needs one; any other Context
     * throws ClassCastException here.
     */
    init {
        expressAd.setCanInterruptVideoPlay(true)
        expressAd.setExpressInteractionListener(this)
        expressAd.setDislikeCallback(context as Activity, this)
    }

    override fun onCancel() {

    }

    /**
     * Passes on the position and reason picked in the dislike dialog; the third flag is dropped.
     */
    override fun onSelected(position: Int, reason: String?, b: Boolean) {
        listener?.onAdDislike(position, reason)
    }

    override fun getWidth(): Float {
        return renderWidth
    }

    /**
     * Always returns the same view; recycle is ignored.
     */
    override fun getView(recycle: Boolean): View {
        return expressAd.expressAdView
    }

    fun setWidth(width: Float) {
        renderWidth = width
    }

    override fun setListener(listener: AdInteractionListener?) {
        this.listener = listener
    }

    override fun getHeight(): Float {
        return renderHeight
    }

    fun setHeight(height: Float) {
        renderHeight = height
    }

    fun render() {
        expressAd.render()
    }

    fun destroy() {
        // The listener is cleared first, so no later event is forwarded.
        listener = null
        expressAd.destroy()
    }

    override fun onShow() {

    }

    override fun onAdClicked(view: View?, type: Int) {
        listener?.onAdClicked(view, type)
    }

    override fun onAdShow(view: View?, type: Int) {
        listener?.onAdShow(view, type)
        // Once a snapshot has returned a non-empty reason, later shows only forward the event.
        if (!TextUtils.isEmpty(selectedReason)) {
            // 已经手动设置过关闭原因了
            return
        }
        // Skips when there is no view, a snapshot is already pending, or no positive render size
        // is known yet, for example a show that fires before onRenderSuccess.
        if (view == null || showScheduled.get() || getWidth() <= 0f || getHeight() <= 0) {
            return
        }
        showScheduled.set(true)
        // 延迟 200ms 后按渲染尺寸截取视图
        val wrapper = this
        // After 200 ms the view is captured at the render size converted from dp to pixels. The
        // callback stores the reason and clears the flag, so a later show can schedule another
        // snapshot.
        view.postDelayed({
            AdHelper.takeViewSnapshot(
                view,
                DensityUtils.dpToPx(wrapper.context, getWidth()),
                DensityUtils.dpToPx(wrapper.context, getHeight())
            ) { reason ->
                selectedReason = reason
                listener?.onAdSnapshot(view, reason)
                // 选择关闭后才允许重新触发
                showScheduled.set(false)
            }
        }, 200L)
    }

    override fun onRenderFail(view: View?, msg: String?, code: Int) {
        listener?.onAdError(view, code, msg)
    }

    override fun onRenderSuccess(view: View?, width: Float, height: Float) {
        setWidth(width)
        setHeight(height)
    }

}
