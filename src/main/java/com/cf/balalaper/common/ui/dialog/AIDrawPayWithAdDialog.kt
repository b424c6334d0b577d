/*
 * Bottom dialog that offers a rewarded ad, a VIP purchase or closing, and reports the outcome
 * through payFinishCallback. The ad button builds a loader, and a loaded ad is shown with a close
 * listener. The reward callback sets paid, and closing the ad ends the dialog with success only if
 * that flag is set. The close and VIP buttons both report false, and the VIP path then buys VIP or
 * opens login in a coroutine.
 */
package com.cf.balalaper.common.ui.dialog

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.cf.balalaper.ad.base.AdResult
import com.cf.balalaper.ad.event.AdCloseListener
import com.cf.balalaper.ad.event.NoOpAdLoadListener
import com.cf.balalaper.ad.exception.AdConfigNotFondException
import com.cf.balalaper.binding.DialogAidrawPayWithAdBinding
import com.cf.balalaper.common.rpc.proxies.RpcPreviewProxy
import com.cf.balalaper.modules.ad.AdLoaderFacadeWrap
import com.cf.balalaper.modules.login.LoginHelper
import com.cf.balalaper.modules.popup.ToggleListener
import com.cf.balalaper.utils.ToastUtils
import com.cmcm.cfwallpaper.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AIDrawPayWithAdDialog(val activity : AppCompatActivity, private val payFinishCallback: ToggleListener) : BottomDialogBase(activity), View.OnClickListener {
    private val viewBinding by lazy {
        DialogAidrawPayWithAdBinding.inflate(LayoutInflater.from(activity))
    }
    /**
     * Set only from onRewarded and never reset, so once a reward arrives, later ad closes also
     * count as paid.
     */
    private var paid = false
    /**
     * Non-null while a load is in flight; it is the guard that stops repeated taps from starting
     * parallel loads.
     */
    private var currentAd : AdLoaderFacadeWrap? = null
    init {
        // The back key and outside touches cannot close the dialog, so the user leaves it only
        // through its buttons or a rewarded ad.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    override fun onContentCreated() {
        viewBinding.ivAdCloseBtn.setOnClickListener(this)
        viewBinding.lvAdBtn.setOnClickListener(this)
        viewBinding.tvAdVipBtn.setOnClickListener(this)
    }

    private fun dismissWithResult(success: Boolean) {
        // The dialog is dismissed before the callback runs, so the listener sees it already
        // closed.
        dismiss()
        payFinishCallback.onResult(success)
    }

    override fun createView(): View = viewBinding.root

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_ad_close_btn -> dismissWithResult(false)
            R.id.lv_ad_btn -> loadAd()
            R.id.tv_ad_vip_btn -> {
                dismissWithResult(false)
                GlobalScope.launch {
                    if (LoginHelper.isLoggedInSuspend()) {
                        RpcPreviewProxy.buyVip(0, 15)
                    } else {
                        LoginHelper.launchLogin(0, isDialog = true)
                    }
                }
            }
        }
    }

    override fun onShow(dialog: DialogInterface?) {
        super.onShow(dialog)
    }

    private fun clearAd() {
        currentAd = null
    }

    private fun loadAd() {
        // A tap while a load is still running is ignored; otherwise it builds a new loader.
        if (currentAd != null) return
        currentAd = AdLoaderFacadeWrap("10207", activity,null, object : NoOpAdLoadListener() {
            override fun onError(code: String?, adErrorCode: Int, msg: String?) {
                // If the dialog closed meanwhile, the error is dropped without a toast, but the
                // guard is still cleared.
                if (!isShowing) {
                    clearAd()
                    return
                }

                if (adErrorCode == AdConfigNotFondException.ERR_CODE_REACHED_LIMIT) {
                    ToastUtils.show(R.string.ad_no_times)
                } else {
                    ToastUtils.show(R.string.no_video_tip)
                }
                clearAd()
            }

            override fun onLoaded(objects: List<AdResult<*>>) {
                clearAd()
                // The guard is cleared before this check, so a load that finishes after the dialog
                // closed leaves no stale loader behind.
                if (!isShowing) return
                if (objects.isNotEmpty()) {
                    objects[0].bindAdWithOptions(activity, null, object : AdCloseListener() {
                        override fun onAdClosed() {
                            if (activity.isDestroyed) {
                                return
                            }
                            // With no reward, the dialog stays open after the toast, so the user
                            // can retry or choose another button.
                            if (paid) {
                                dismissWithResult(true)
                            } else {
                                ToastUtils.show(R.string.aidraw_pay_with_ad_dlg_fail)
                            }
                        }

                        override fun onRewarded() {
                            paid = true
                        }

                    })
                    objects[0].showAd(activity)
                    clearAd()
                }
            }

        })
        currentAd?.load()
    }
}
