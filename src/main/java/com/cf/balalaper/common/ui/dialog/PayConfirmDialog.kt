/*
 * Asks the user to confirm paying for a list item and shows the item's price in the template
 * dialog's body. Confirming runs a background pay call and dismisses on the main thread with its
 * result, while cancel and close dismiss with false. Because onDismiss forwards the stored outcome
 * to the callback, every path must set it before dismissing. Each user action and the show event
 * report a click with its own numeric code.
 */
package com.cf.balalaper.common.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import com.cf.balalaper.binding.DialogPayConfirmContentBinding
import com.cf.balalaper.common.rpc.proxies.RpcPreviewProxy
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.popup.ToggleListener
import com.cf.balalaper.modules.previewlist.data.PreviewSource
import com.cf.balalaper.modules.report.WallpaperClickReport
import com.cmcm.cfwallpaper.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PayConfirmDialog(cxt: Context, val data: ListItem<*>, private val payFinishCallback: ToggleListener,
                       private val previewSource: PreviewSource?
) : TemplateDialog(cxt) {
    private val binding2 by lazy {
        DialogPayConfirmContentBinding.inflate(LayoutInflater.from(cxt))
    }
    /**
     * Because the dialog cannot be cancelled, it closes only through the three handlers below, so
     * paid is always set on purpose before onDismiss reads it.
     */
    init {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }
    /**
     * Stays false until setPaidAndDismiss runs; onDismiss passes it to the callback.
     */
    private var paid:Boolean = false
    private fun setPaidAndDismiss(b: Boolean) {
        paid = b
        dismiss()
    }

    override fun createBody(): View {
        // If price() is an integer type, the division truncates, so 150 shows as "1".
        binding2.priceText.setText(""+data.price()/100)//分转元
        return binding2.root
    }

    override fun getTitle() = context.resources.getString(R.string.pay_confirm_dialog_title)

    override fun getMessage() = context.resources.getString(R.string.pay_confirm_dialog_left)
    override fun getButtonText() = context.resources.getString(R.string.pay_confirm_dialog_right)

    override fun onRightClick() {
        //支付
        WallpaperClickReport.reportItemClick(data, previewSource, 302)
        // The dialog stays open while the pay call runs; the result is switched to the main thread
        // because dismiss touches the UI.
        GlobalScope.launch {
            // This local shadows the field, which changes only through setPaidAndDismiss.
            val paid = RpcPreviewProxy.payByFish(data.id(), data.wallpaperType(), data.price())
            withContext(Dispatchers.Main) {
                setPaidAndDismiss(paid)
            }
        }
    }

    override fun onLeftClick() {
        //取消
        WallpaperClickReport.reportItemClick(data, previewSource, 303)
        setPaidAndDismiss(false)
    }

    override fun onCloseClick() {
        //关闭
        WallpaperClickReport.reportItemClick(data, previewSource, 304)
        setPaidAndDismiss(false)
    }

    /**
     * The callback runs after the dismiss, whether the dialog closed through pay, cancel or close.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        //对话框关闭时支付完成通知
        payFinishCallback.onResult(paid)
    }

    override fun onShow(dialog: DialogInterface?) {
        super.onShow(dialog)
        WallpaperClickReport.reportItemClick(data, previewSource, 301)
    }
}
