/*
 * Shows a full-page membership offer inside the preview list. bind takes the next product from
 * MemberRuleMgr, fills the images, price and button text, and starts a repeating pulse on the buy
 * button. A tap runs buyVip, which uses the buying flag to ignore repeat taps and registers the
 * holder as an account listener before checking login. If the user has to log in, payment resumes
 * in onReceiveAccountChanged. Attach restarts the pulse and reports a payment event with action 1,
 * and detach cancels the pulse and unregisters the listener.
 */
package com.cf.balalaper.modules.previewlist.viewholder

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.cmcm.cfwallpaper.R
import com.cf.balalaper.binding.ItemPreviewVipDetailsBinding
import com.cf.balalaper.common.image.BitmapLoader
import com.cf.balalaper.common.rpc.proxies.AccountManagerProxy
import com.cf.balalaper.common.rpc.proxies.JsChannelProxy
import com.cf.balalaper.modules.ad.ListFeedAdHelper
import com.cf.balalaper.modules.ad.MemberRuleMgr
import com.cf.balalaper.modules.ad.Product
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.login.LoginHelper
import com.cf.balalaper.modules.previewlist.PreviewViewModel
import com.cf.balalaper.modules.previewlist.view.PlayTextureView
import com.cf.balalaper.modules.report.VipReporter
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.utils.ToastUtils
import kotlinx.coroutines.launch

class VipItemViewHolder(
    private val hostActivity: AppCompatActivity,
    private var binding: ItemPreviewVipDetailsBinding,
    private val listFeedAdHelper: ListFeedAdHelper,
    val vm: PreviewViewModel,
) : PreviewItemViewHolder(binding.root), AccountManagerProxy.ChangeListener {
    override fun getPlayTextureView(): PlayTextureView = binding.playTextureView

    /**
     * Set by bind and null when MemberRuleMgr has no product; the later !! reads depend on
     * initViews having run with a product.
     */
    private var product: Product? = null

    private var pulseAnimator: AnimatorSet? = null

    // 最近一次发起支付时使用的支付方式
    private var payType = ""

    //上报字段
    private fun TrackEvent(action: Int) {
        val prouctId = product?.productId ?: "0"
        val price = product?.price ?: "0"
        // Source 14 matches the "source" field that buildPayParams sends; a missing product is
        // reported with "0" for both id and price.
        VipReporter.reportPayment(
            action = action,
            source = 14,
            productId = prouctId,
            payMoney = price,
            payType = payType,
        )
    }

    init {
        // Makes the item fill its parent in both directions, so the offer takes up a whole page of
        // the list.
        itemView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun bind(itemDataAdapter: ListItem<*>, position: Int) {
        // Runs even when no product is found; startPulseAnimation cancels the previous set first,
        // so rebinding does not stack animators.
        startPulseAnimation()
        product = MemberRuleMgr.ins.nextProduct()
        product?.let {
            initViews()
        }
    }

    private fun initViews() {
        val previewFirstImage = BitmapLoader.loadBitmap("splash_first.png")
        binding.previewFirst.setImageBitmap(previewFirstImage)
        val splash1ImageData = BitmapLoader.loadBitmap("splash1.png")
        val splash2ImageData = BitmapLoader.loadBitmap("splash2.png")
        binding.splash1.setImageBitmap(splash1ImageData)
        binding.splash2.setImageBitmap(splash2ImageData)
        val sparrowImg = BitmapLoader.loadBitmap("splash_arrow.png")
        binding.sparrow.setImageBitmap(sparrowImg)

        binding.openVip.setOnClickListener {
            buyVip()
        }

        // bind calls initViews only when product is non-null, so this assertion holds on that
        // path.
        val product = product!!
        //bind mem btn text
        bindProduct(product)
        // 初始化金额显示
        initPriceDisplay()
        binding.closeBtn.setOnClickListener {
            // Removes the list's current item rather than this holder's adapter position; if the
            // live data has no value, -1 skips removal.
            val index = vm.getCurrentIndexLiveData().value ?: -1;
            if (index >= 0) {
                vm.removeItem(index)
            }
        }
    }

    private fun initPriceDisplay() {
        // 原价（带删除线）
        binding.oldPrice.apply {
            val op = product!!

            if (op.oldPrice.isNotEmpty()) {
                setVisibility(View.VISIBLE)
                setText(product!!.oldPrice)
                // Assigns the flags outright, so strike-through and anti-aliasing replace any
                // flags previously set on this paint.
                paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            } else {
                setVisibility(View.GONE)
            }
        }
    }

    private fun startPulseAnimation() {
        pulseAnimator?.cancel()
        // 创建按钮的缩放动画（微妙的脉搏效果）
        val scaleUpX =
            ObjectAnimator.ofFloat(binding.openVip, "scaleX", 1.0f, 1.05f).apply {
                repeatCount = ObjectAnimator.INFINITE
                repeatMode = ObjectAnimator.REVERSE
            }

        val scaleUpY =
            ObjectAnimator.ofFloat(binding.openVip, "scaleY", 1.0f, 1.05f).apply {
                repeatCount = ObjectAnimator.INFINITE
                repeatMode = ObjectAnimator.REVERSE
            }

        // 创建动画集合
        val animatorSet =
            AnimatorSet().apply {
                // Each child runs 600 ms per pass; with REVERSE the scale goes 1.0 to 1.05 and
                // back, so one full pulse takes 1200 ms.
                duration = 600
                play(scaleUpX).with(scaleUpY)
            }

        // 开始动画
        pulseAnimator = animatorSet
        animatorSet.start()
    }

    private fun buyVip() {
        // Ignores taps while a purchase or login flow from an earlier tap is still running.
        if (buying) {
            return
        }
        this.setBuying(true)
        // Registered before the login check so that an account change after login can continue the
        // payment.
        AccountManagerProxy.addListener(this)
        hostActivity.lifecycleScope.launch {
            if (!LoginHelper.isLoggedInSuspend()) {
                // 登录成功后由账号变化回调继续支付流程
                if (!LoginHelper.login(0, true)) {
                    // On login failure, the flag and the listener are undone so a later tap can
                    // start over.
                    setBuying(false)
                    AccountManagerProxy.removeListener(this@VipItemViewHolder)
                }
                return@launch
            }
            JsChannelProxy.payInAppPurchase(buildPayParams())
            // Once payInAppPurchase returns, the flow ends and the listener is dropped so later
            // account changes do not pay again.
            setBuying(false)
            AccountManagerProxy.removeListener(this@VipItemViewHolder)
        }

    }

    // 选择支付方式并生成支付参数 JSON
    private fun buildPayParams(): String? {
        // Picks wxpay when that package is installed and alipay otherwise, then records the choice
        // in payType for reporting.
        val type = if (DeviceUtils.DeviceInfo().isPackageInstalled("com.tencent.mm")) {
            "wxpay"
        } else {
            "alipay"
        }
        payType = type
        val params = mapOf(
            "pay_type" to type,
            "product_id" to product!!.productId,
            "price" to product!!.price,
            "source" to "14",
        )
        return JsonUtils.toJson(params)
    }

    override fun onReceiveAccountChanged(data: Any?) {
        hostActivity.lifecycleScope.launch {
            // An account that is already VIP only gets a toast; the listener stays registered
            // until onDetach removes it.
            if (AccountManagerProxy.isVip()) {
                ToastUtils.show(R.string.vip_tips)
                setBuying(false)
                return@launch
            }
            JsChannelProxy.payInAppPurchase(buildPayParams())
            setBuying(false)
            AccountManagerProxy.removeListener(this@VipItemViewHolder)
        }
    }

    /**
     * Cleared on every exit of the purchase flow and in onRecycle, so a recycled holder accepts
     * taps again.
     */
    private var buying = false

    fun setBuying(value: Boolean) {
        buying = value
    }

    override fun onRecycle() {
        super.onRecycle()
        buying = false

    }

    override fun onDetach() {
        super.onDetach()
        pulseAnimator?.cancel()
        // After detaching, a pending login no longer resumes payment through this holder.
        AccountManagerProxy.removeListener(this)
    }

    override fun onAttach() {
        super.onAttach()
        // Restarts only a set that was cancelled or has ended, and does nothing when no animation
        // was created.
        if (pulseAnimator?.isStarted == false) {
            pulseAnimator?.start()
        }
        // Reported on every attach, using the product from the last bind.
        TrackEvent(1)
    }

    override fun stopPreview() {
        // Hides the first-frame image; onStop shows it again after resetting the texture view.
        binding.previewFirst.visibility = View.GONE
    }

    override fun onPause() {
    }

    override fun onRelease() {

    }

    override fun onStop() {

        binding.playTextureView.reset()
        binding.previewFirst.visibility = View.VISIBLE

    }

    private fun bindProduct(product: Product) {
        val buttonTextList: CharSequence = MemberRuleMgr.ins.getBtnText()
        // The layout's default button text is kept when MemberRuleMgr returns empty text.
        if (buttonTextList.isNotEmpty()) {
            binding.openVipText.text = buttonTextList;
        }
        binding.memberTitle.text = product.desc;
        binding.price.text = product.price
    }


}
