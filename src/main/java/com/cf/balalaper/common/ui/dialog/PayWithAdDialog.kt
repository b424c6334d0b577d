/*
 * Shows a bottom dialog that lets the user unlock a list item by watching a rewarded video ad, or
 * by buying VIP instead. A tap on the ad button starts one load through AdLoaderFacadeWrap, and
 * the adLoader field blocks a second load until the first one ends. When the ad finishes,
 * payFinished decides the outcome: if a reward was earned, the dialog closes and payFinishCallback
 * gets true. The close and VIP buttons close the dialog and pass false. Each step is reported
 * through WallpaperClickReport with its own code.
 */
package com.cf.balalaper.common.ui.dialog

import android.app.Activity
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import com.cf.balalaper.ad.base.AdResult
import com.cf.balalaper.ad.event.AdCloseListener
import com.cf.balalaper.ad.event.NoOpAdLoadListener
import com.cf.balalaper.ad.exception.AdConfigNotFondException
import com.cf.balalaper.binding.DialogPayWithAdBinding
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.common.rpc.proxies.AccountManagerProxy
import com.cf.balalaper.common.rpc.proxies.RpcPreviewProxy
import com.cf.balalaper.modules.ad.AdLoaderFacadeWrap
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.login.LoginHelper
import com.cf.balalaper.modules.popup.PopRouter
import com.cf.balalaper.modules.popup.ToggleListener
import com.cf.balalaper.modules.previewlist.data.PreviewSource
import com.cf.balalaper.modules.report.WallpaperClickReport
import com.cf.balalaper.utils.ToastUtils
import com.cf.balalaper.utils.ViewAnimUtils
import com.cmcm.cfwallpaper.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PayWithAdDialog(
    val activity: Activity,
    val data: ListItem<*>,
    private val payFinishCallback: ToggleListener,
    private val previewSource: PreviewSource?
) : BottomDialogBase(activity), View.OnClickListener {
    /**
     * Set only by onRewardEarned and read when the ad closes, so it stays true once any ad shown
     * by this dialog has granted a reward.
     */
    private var payFinished = false

    private var adLoader: AdLoaderFacadeWrap? = null
    private val viewBinding by lazy {
        DialogPayWithAdBinding.inflate(LayoutInflater.from(activity))
    }

    init {
        // The dialog cannot be dismissed by an outside tap or back press, so it closes only
        // through dismissWithResult.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    /**
     * The dialog is dismissed before the callback runs, so the callback already sees it closed.
     */
    private fun dismissWithResult(success: Boolean) {
        dismiss()
        payFinishCallback.onResult(success)
    }

    /**
     * Becomes the price argument of RpcPreviewProxy.buyVip and depends only on previewSource.
     */
    private fun loadPrice(): Int {
        return PopRouter.resolvePopType(previewSource)
    }

    private fun loadAd() {
        // A tap while a load is still running is ignored; otherwise it reports and builds a new
        // loader.
        if (adLoader != null) return
        WallpaperClickReport.reportItemClick(data, previewSource, 502)

        val loadListener = object : NoOpAdLoadListener() {
            override fun onError(adId: String?, code: Int, message: String?) {
                // Failure toasts appear only while the dialog is visible; the loader is cleared
                // either way so the next tap can retry.
                if (isShowing) {
                    if (code == AdConfigNotFondException.ERR_CODE_REACHED_LIMIT) {
                        // 次数限制了
                        ToastUtils.show(R.string.ad_no_times)
                    } else {
                        ToastUtils.show(R.string.no_video_tip)
                    }
                }
                clearAdLoaderField()

            }

            override fun onLoaded(adResults: List<AdResult<*>>) {
                clearAdLoaderField()
                // The field is cleared before this early return, so an empty result still lets the
                // user tap again. Only the first result is bound and shown.
                if (!isShowing || adResults.isEmpty()) return
                val firstAdResult = adResults[0]
                firstAdResult.bindAdWithOptions(activity, null, object : AdCloseListener() {
                    override fun onAdClosed() {
                        if (activity.isDestroyed) return
                        // If the ad is closed before a reward, the dialog stays open with a toast,
                        // and the user may tap again to load a new ad.
                        if (payFinished) {
                            // 显示奖励
                            dismissWithResult(true)
                        } else {
                            ToastUtils.show(R.string.ad_no_finish_tip)
                        }
                    }

                    override fun onRewardEarned() {
                        payFinished = true
                    }
                })
                firstAdResult.showAd(activity)
                clearAdLoaderField()
            }
        }

        // 单独加载视频
        adLoader = AdLoaderFacadeWrap(
            "10201", activity, null,
            loadListener
        )
        // The result comes back through loadListener, whose onError and onLoaded both reset
        // adLoader.
        adLoader?.load()
    }

    override fun onContentCreated() {
        viewBinding.run {
            closeButton.setOnClickListener(this@PayWithAdDialog)
            buttonLayout.setOnClickListener(this@PayWithAdDialog)
            vipButton.setOnClickListener(this@PayWithAdDialog)
            ViewAnimUtils.heartbeatScale(buttonLayout)
            val avatarUrl = data.authorImage()
            if (!avatarUrl.isNullOrEmpty()) {
                ImageLoader.loadWithFade(avatarUrl, avatarImage)
            }

            // Starts as a main-dispatcher coroutine so the promotion text can be set on the view
            // from the result of the check.
            GlobalScope.launch(Dispatchers.Main) {
                if (AccountManagerProxy.isPromotion()) {
                    equivalentText.text = context.resources.getString(R.string.pay_with_ad_dlg_promotion_desc3)
                }

            }
        }
    }

    override fun createView(): View = viewBinding.root

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_ad_close_btn -> {
                WallpaperClickReport.reportItemClick(data, previewSource, 504)
                dismissWithResult(false)
            }
            R.id.lv_ad_btn -> {
                loadAd()
            }
            R.id.tv_ad_vip_btn -> {
                // 模态上报
                WallpaperClickReport.reportItemClick(data, previewSource, 503)
                // The dialog is dismissed with false before the purchase flow starts. A user who
                // is not logged in gets the login screen and no buyVip call.
                dismissWithResult(false)

                // 购买VIP
                GlobalScope.launch {
                    if (!LoginHelper.isLoggedInSuspend()) {
                        LoginHelper.launchLogin(0)
                        return@launch
                    }
                    val id = data.id()
                    RpcPreviewProxy.buyVip(id, loadPrice())
                }
            }
        }
    }

    override fun onShow(dialog: DialogInterface?) {
        super.onShow(dialog)

        // Reported on every show, before any button is tapped.
        WallpaperClickReport.reportItemClick(data, previewSource, 501)
    }

    /**
     * Resetting this field is what lets loadAd start a new load.
     */
    private fun clearAdLoaderField() {
        adLoader = null
    }
}
