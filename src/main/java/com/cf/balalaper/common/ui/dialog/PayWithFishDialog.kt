/*
 * Shows a non-cancelable bottom sheet asking the user to unlock a list item with fish currency,
 * showing the author avatar and the price. The close, fish and VIP buttons each send a click
 * report. Each path then either ends with a result for payFinishCallback or hands the flow to
 * PayConfirmDialog. After a fish purchase, an EVENT_PAY_FISH event opens the confirm dialog. The
 * observer for that event is registered when content is created and removed in innerDismiss.
 */
package com.cf.balalaper.common.ui.dialog

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.cf.balalaper.binding.DialogPayWithFishBinding
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.common.rpc.proxies.AccountManagerProxy
import com.cf.balalaper.common.rpc.proxies.EventBusProxy
import com.cf.balalaper.common.rpc.proxies.RpcPreviewProxy
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.popup.PopRouter
import com.cf.balalaper.modules.popup.ToggleListener
import com.cf.balalaper.modules.previewlist.data.PreviewSource
import com.cf.balalaper.modules.report.WallpaperClickReport
import com.cf.balalaper.utils.ViewAnimUtils
import com.cmcm.cfwallpaper.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PayWithFishDialog(
    val activity: AppCompatActivity,
    val listData: ListItem<*>,
    private val payFinishCallback: ToggleListener,
    private val previewSource: PreviewSource?,
) : BottomDialogBase(activity), View.OnClickListener {
    /**
     * Back presses and outside touches cannot close the dialog, so in this class it closes only
     * through innerDismiss.
     */
    init {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    private val viewBindingHolder by lazy { DialogPayWithFishBinding.inflate(LayoutInflater.from(activity)) }

    /**
     * On dismiss, false is reported to payFinishCallback as a decline. Null skips the callback
     * because PayConfirmDialog takes over reporting the result.
     */
    private var dismissResult: Boolean? = false

    override fun onContentCreated() {
        viewBindingHolder.closeButton.setOnClickListener(this)
        viewBindingHolder.buttonLayout.setOnClickListener(this)
        viewBindingHolder.vipButton.setOnClickListener(this)
        ViewAnimUtils.heartbeatScale(viewBindingHolder.vipButton)

        val url = listData.authorImage()
        if (!url.isNullOrEmpty()) {
            ImageLoader.loadWithFade(url, viewBindingHolder.avatarImage)
        }
        // The price is divided by 100 before formatting, so a price of 500 shows as 5.
        val price = String.format(
            context.resources.getString(R.string.pay_with_fish_dlg_price),
            listData.price() / 100
        )
        viewBindingHolder.priceText.text = price

        // Registering here, tied to the activity, lets a finished fish purchase lead straight to
        // the confirm dialog.
        GlobalScope.launch(Dispatchers.Main) {
            if (AccountManagerProxy.isPromotion()) {
                viewBindingHolder.equivalentText.text =
                    context.resources.getString(R.string.pay_with_ad_dlg_promotion_desc3)
            }
            // 购买鱼干返回
            EventBusProxy.observe("EVENT_PAY_FISH", activity, payEventObserver)
        }
    }

    override fun createView(): View {
        return viewBindingHolder.root
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Closing reports 204 and dismisses with false, so the caller learns the item was not
            // paid for.
            R.id.iv_fish_close_btn -> {
                WallpaperClickReport.reportItemClick(
                    listData,
                    previewSource,
                    204
                )
                innerDismiss(false)
            }
            R.id.lv_fish_btn -> {
                WallpaperClickReport.reportItemClick(
                    listData,
                    previewSource,
                    203
                )
                // With a balance of 300 and a price of 500, fish are bought and the flow waits for
                // EVENT_PAY_FISH. With a balance of 600, the confirm dialog opens at once.
                GlobalScope.launch {
                    val curFishCost = AccountManagerProxy.getCurrencyFish()
                    val fishCost = listData.price()
                    if (curFishCost < fishCost) {// 鱼干不足
                        RpcPreviewProxy.buyFish(listData.id(), listData.price())
                    } else {
                        showPayConfirmDialog()
                    }
                }
            }
            R.id.tv_fish_vip_btn -> {
                WallpaperClickReport.reportItemClick(
                    listData,
                    previewSource,
                    202
                )
                // The dialog closes with false before the VIP purchase starts, so
                // payFinishCallback receives false whatever buyVip does.
                innerDismiss(false)
                GlobalScope.launch {
                    RpcPreviewProxy.buyVip(listData.id(), getFishCost())
                }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // A null result skips the callback.
        dismissResult?.let {
            payFinishCallback.onResult(it)
        }
    }

    override fun onShow(dialog: DialogInterface?) {
        super.onShow(dialog)
        // Each time the dialog is shown, event 201 is reported.
        WallpaperClickReport.reportItemClick(listData, previewSource, 201)
    }

    /**
     * Ignores the event payload and moves on to confirmation for any EVENT_PAY_FISH value.
     */
    private val payEventObserver = Observer<Any> {
        showPayConfirmDialog()
    }

    private fun innerDismiss(result: Boolean?) {
        dismissResult = result
        // Unsubscribing together with the dismiss stops a later event from opening a confirm
        // dialog for a closed sheet.
        GlobalScope.launch {
            dismiss()
            EventBusProxy.unobserve("EVENT_PAY_FISH", payEventObserver)
        }
    }

    /**
     * Passes payFinishCallback on to the new dialog, then dismisses with null so that only one
     * dialog reports the result.
     */
    private fun showPayConfirmDialog() {
        GlobalScope.launch(Dispatchers.Main) {
            PayConfirmDialog(context, listData, payFinishCallback, previewSource).show()
        }
        innerDismiss(null)
    }

    /**
     * Returns the pop type resolved from previewSource rather than a fish amount. It is used as
     * buyVip's second argument.
     */
    private fun getFishCost(): Int {
        return PopRouter.resolvePopType(previewSource)
    }
}
