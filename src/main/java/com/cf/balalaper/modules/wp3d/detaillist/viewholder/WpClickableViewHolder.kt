/*
 * Previews a clickable wallpaper on a SurfaceView and lets the user change its background image,
 * theme, sound and text before applying it. Each bind copies the item's parsed ClickableWpBean
 * into the single mutable wpParam, which the lazily built ClickableWpRenderer receives. Dialog
 * edits write into wpParam and the bottom-bar labels. Background and theme changes also call the
 * renderer's refresh(true). Applying checks the item through Wp3DSettingPresenter, serializes
 * wpParam to JSON and starts SetClickableWpActivity, then reports an event and may show an
 * interstitial ad on success.
 */
package com.cf.balalaper.modules.wp3d.detaillist.viewholder

import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.cf.balalaper.ad.base.AdResult
import com.cf.balalaper.ad.event.NoOpAdLoadListener
import com.cf.balalaper.binding.DetailWpClickPreviewBinding
import com.cf.balalaper.common.rpc.proxies.SkinProxy
import com.cf.balalaper.common.ui.dialog.InputDialog
import com.cf.balalaper.modules.ad.AdRuleManager
import com.cf.balalaper.modules.ad.ListFeedAdHelper
import com.cf.balalaper.modules.wpclick.ClickableWpDialog
import com.cf.balalaper.modules.wpclick.SoundPickerDialog
import com.cf.balalaper.modules.wp3d.bean.Base3DData
import com.cf.balalaper.modules.wp3d.bean.Wp3DItemData
import com.cf.balalaper.modules.wp3d.detaillist.SceneMetaBuilder
import com.cf.balalaper.modules.wp3d.presenter.Wp3DSettingPresenter
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.utils.StringUtils
import com.cf.balalaper.utils.ToastUtils
import com.cf.cfflutterplugin.cf_flutter_plugin.clickablewp.ClickableWpBean
import com.cf.cfflutterplugin.cf_flutter_plugin.clickablewp.ClickableWpRenderer
import com.cf.cfflutterplugin.cf_flutter_plugin.clickablewp.Sound
import com.cf.cfflutterplugin.cf_flutter_plugin.page.SetClickableWpActivity
import com.cmcm.cfwallpaper.R
import java.security.SecureRandom
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class WpClickableViewHolder(
    private val activity: AppCompatActivity,
    val binding: DetailWpClickPreviewBinding,
    private val interstitialAdHelper: ListFeedAdHelper
) : BaseDetailViewHolder(binding.root), SurfaceHolder.Callback {

    companion object {
        private const val TAG = "WpClickableViewHolder"
    }

    private val bottomBinding by lazy(LazyThreadSafetyMode.NONE) { binding.layoutBottom }
    private val surfaceHolder by lazy(LazyThreadSafetyMode.NONE) {
        binding.surfaceView.holder
    }
    /**
     * Replaced on every bind; the default instance is only what wpParam's lazy block reads if it
     * runs before the first bind.
     */
    private var itemData: Wp3DItemData = Wp3DItemData()
    /**
     * Built once, on first access, and refilled from the bound item's param on every bind. Edits go
     * to this separate instance, not to the parsed bean.
     */
    private val wpParam by lazy(LazyThreadSafetyMode.NONE) {
        // If the item's param cannot be turned into a ClickableWpBean, an empty bean is used, so
        // wpParam is never null.
        val wpBean = itemData.getWpParamObject(ClickableWpBean::class.java) ?: ClickableWpBean()
        ClickableWpBean().also {
            it.copySelf(wpBean)
        }
    }
    /**
     * Built on first use, which happens on surfaceCreated or on a tap, so it needs surfaceHolder
     * and wpParam to be ready by then.
     */
    private val clickableHelper by lazy(LazyThreadSafetyMode.NONE) { ClickableWpRenderer(activity, surfaceHolder, wpParam) }

    override fun bindItem(itemData: Base3DData) {

    }

    init {
        itemView.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun bind(base3DData: Base3DData, position: Int) {
        // Cast without a check: binding any Base3DData that is not a Wp3DItemData throws
        // ClassCastException.
        itemData = base3DData as Wp3DItemData
        // The user-picked background URL is cleared before the new item's values are copied in, so
        // this holder starts from the bound item's data.
        wpParam.wpUrl = ""
        wpParam.copySelf(itemData.getWpParamObject(ClickableWpBean::class.java) ?: ClickableWpBean())
        bindViews()
    }

    override fun onResume() {
        super.onResume()
        Logger.logDebug(TAG, "onResume")
    }

    private fun bindViews() {

        bottomBinding.tvSettingWallpaper.setOnClickListener {
            onApplyClicked()
        }
        // 设置会员标志
        binding.layoutBottom.ivVipTag.visibility =
            if (itemData.ptype == 1) View.VISIBLE else View.GONE

        bottomBinding.tvTextContent.text = wpParam.text
        bottomBinding.tvSoundContent.text = wpParam.sound.soundName

        // surface
        binding.surfaceView.holder.addCallback(this)
        // Each tap asks the renderer to play its animation, and the first tap may also create the
        // renderer.
        binding.surfaceView.setOnClickListener { clickableHelper.scheduleAnimation() }

        // vip标志
        bottomBinding.ivVipTag.visibility =
            if (itemData.ptype == 1) View.VISIBLE else View.GONE
        // 桌面背景按钮
        bottomBinding.tvWpBg.setOnClickListener { selectWpBg() }
        // 主题按钮
        bottomBinding.tvWpTheme.setOnClickListener { showThemeDialog() }
        // 音效按钮
        bottomBinding.tvSound.setOnClickListener { showSoundDialog() }
        // 文字按钮
        bottomBinding.tvText.setOnClickListener { showTextInputDialog() }
    }

    override fun onRecycle() {
    }

    override fun surfaceChanged(
        holder: SurfaceHolder,
        format: Int,
        width: Int,
        height: Int
    ) {
        Logger.logDebug(TAG, "surfaceChanged")
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        Logger.logDebug(TAG, "surfaceCreated")
        // Redraws whenever a new surface exists, so the preview reappears after the surface is
        // recreated.
        clickableHelper.refresh()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        Logger.logDebug(TAG, "surfaceDestroyed")
    }

    private fun onApplyClicked() {
        preLoadAdIfNeeded()
        // Runs in the activity's lifecycleScope, so the check and the launch are cancelled when
        // the activity is destroyed.
        activity.lifecycleScope.launch {
            val isWp3DChecked = Wp3DSettingPresenter().checkWp3D(itemData, activity)
            // Event 1302 is reported whether or not the check passed.
            SceneMetaBuilder.reportItemEvent(
                itemData,
                1302
            )
            if (isWp3DChecked) {
                // If serialization yields null, the coroutine ends silently: no activity starts
                // and no toast appears.
                val wpParamStr = JsonUtils.toJson(wpParam) ?: return@launch
                // The callback's result decides both paths: true reports 1305, tries an ad and
                // shows setting_success, while false shows only setting_fail.
                SetClickableWpActivity.startActivity(activity, wpParamStr) { result ->
                    if (result){
                        SceneMetaBuilder.reportItemEvent(
                            itemData,
                            1305
                        )
                        tryShowAd()
                    }
                    ToastUtils.show(if (result) R.string.setting_success else R.string.setting_fail)
                }
            }
        }

    }

    private fun showText(text: String) {
        bottomBinding.tvTextContent.text = text
        wpParam.text = text
    }

    private fun applySound(sound: Sound) {
        wpParam.sound = sound
        bottomBinding.tvSoundContent.text = sound.soundName
    }

    private fun preLoadAdIfNeeded(){
        // MainScope is not tied to the activity's lifecycle, so this work is not cancelled along
        // with the activity.
        MainScope().launch {
            if (AdRuleManager.instance.isSupportAdShow()) {
                interstitialAdHelper.preloadAd(activity, 1)
            }
        }
    }

    private fun tryShowAd() {
        showAdIfNeeded()
    }

    private fun showAdIfNeeded() {
        MainScope().launch {
            if (AdRuleManager.instance.isSupportAdShow()) {
                // A random section id in the range 0 to 9999 is drawn for every load.
                val sectionId = SecureRandom().nextInt(10000)
                interstitialAdHelper.loadAd(
                    sectionId,
                    activity,
                    object : NoOpAdLoadListener() {
                        override fun onLoaded(adResults: List<AdResult<*>>) {
                            // Only the first loaded ad is used, and it is dropped if the activity
                            // is already finishing.
                            val ad = adResults.getOrNull(0) ?: return
                            if (activity.isFinishing) return
                            ad.bindAd(activity)
                            ad.showAd(activity)
                        }
                    })
            }
        }
    }

    /**
     * Reads a JSON array and returns its first element, for example ["/a/b.jpg"] gives "/a/b.jpg".
     * Null, empty, unparsable input or a missing or null first element gives null. A first element
     * that is not a String throws ClassCastException.
     */
    private fun parseFirstItem(string: String?): String? {
        if (string.isNullOrEmpty()) return null
        val res = JsonUtils.parseClass(string, List::class.java ) ?: return null
        if (res.isNotEmpty() && res[0] != null){
            return res[0] as String
        }
        return null
    }

    private fun selectWpBg(){

         activity.lifecycleScope.launch{
             val result = SkinProxy.selectCropImage(activity)
             val filePath = parseFirstItem(result)
             // A cancelled or failed pick ends here with a toast and leaves wpParam unchanged.
             if (filePath.isNullOrEmpty()){
                 ToastUtils.show(R.string.upload_image_fail)
                 return@launch
             }

             // The local path is stored as a file URI, and refresh(true) makes the renderer redraw
             // with it.
             wpParam.wpUrl = with(StringUtils) { filePath.toFileUri() }
             clickableHelper.refresh(true)
         }
    }

    private fun showThemeDialog() {
        ClickableWpDialog(
            activity,
            wpParam.theme.id
        ) { bean ->
            wpParam.copySelf(bean)
            showText(bean.text)
            applySound(bean.sound)
            // 主题切换需刷新原有业务
            clickableHelper.refresh(true)
        }.show()
    }

    private fun showSoundDialog() {
        val soundPickerDialog = SoundPickerDialog(
            activity,
            wpParam.sound.soundUrl
        ) { path: String, name: String, _, _ ->
            val sound = Sound("", name, path)
            applySound(sound)
        }
        soundPickerDialog.show()
    }

    private fun showTextInputDialog() {
        InputDialog(
            activity,
            15,
            wpParam.text
        ) { text ->
            if (text.isNotEmpty()) {
                showText(text)
            }
        }.show()
    }

}
