/*
 * Lets the user pick a visual effect from a five-column grid, preview it, change its scene and
 * colors, and save it. Effects arrive from MelodyViewModel through effectsLiveData. Both a
 * finished load and a tap go through applyEffect, which marks the selection, stores it in the
 * shared MelodyConfig, updates the scene label and switches the preview. Effects whose
 * isWidgetId() is true render into deskTopLayout with a DeskVisualizerRenderer; all others render
 * into preview with a VisualizerViewRenderer. Each renderer is created on first need and kept
 * until release. Saving first goes through a permission request, then refuses VIP effects for
 * non-VIP accounts before writing the config.
 */
package com.cf.balalaper.modules.melody.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.cf.balalaper.binding.ActivityMelodyDetailBinding
import com.cf.balalaper.common.BaseActivity
import com.cf.balalaper.common.rpc.proxies.AccountManagerProxy
import com.cf.balalaper.common.ui.dialog.AIDrawPayWithVipDialog
import com.cf.balalaper.common.ui.dialog.LoadingDialog
import com.cf.balalaper.modules.common.decoration.HorizontalSpacingItemDecoration
import com.cf.balalaper.modules.melody.MelodyColorDialog
import com.cf.balalaper.modules.melody.MelodyColorGroup
import com.cf.balalaper.modules.melody.MelodyConfig
import com.cf.balalaper.modules.melody.MelodyEffect
import com.cf.balalaper.modules.melody.MelodyHelper
import com.cf.balalaper.modules.melody.SceneSelectDialog
import com.cf.balalaper.modules.music.MusicViewHost
import com.cf.balalaper.modules.music.deskview.DeskVisualizerRenderer
import com.cf.balalaper.modules.music.view.VisualizerViewRenderer
import com.cf.balalaper.modules.report.WallpaperClickReport
import com.cf.balalaper.utils.DensityUtils2
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.utils.DisplayUtils
import com.cf.balalaper.utils.IntentHelper
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.utils.ToastUtils
import com.cmcm.cfwallpaper.R
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class MelodyActivity : BaseActivity() {
    /**
     * Built on first access in onCreate on the main thread, so the lazy needs no locking.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityMelodyDetailBinding.inflate(LayoutInflater.from(this)) }
    private val viewModel by lazy { ViewModelProvider(this).get(MelodyViewModel::class.java) }
    private var effectAdapter: MelodyEffectAdapter? = null

    /**
     * The one config object that holds the effect, colorGroup, showScene and switchAll; the
     * dialogs, the preview and submit all read and write this same instance.
     */
    private val melodyData by lazy { MelodyConfig() }

    private val loadingDialog by lazy {
        LoadingDialog(this, getString(R.string.common_loading))
    }

    /**
     * Id of the effect last shown, handed to onLayout together with the new id; it is 0 until the
     * first preview.
     */
    private var currentId = 0;
    private val source by lazy {
        intent.getIntExtra("from", 1);
    }

    companion object {

        /**
         * The from value travels as the "from" extra on the intent.
         */
        fun start(context: Context, from: Int) {
            val intent = Intent(context, MelodyActivity::class.java).apply {
                putExtra("from", from);
            }
            IntentHelper.addNewTaskFlag(context, intent);
            context.startActivity(intent)
        }

    }

    /**
     * Both renderers stay null until showPreview first needs them, and release sets them back to
     * null.
     */
    private var previewRenderer: MusicViewHost? = null
    private var deskRenderer: MusicViewHost? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.rootLayout)
        setupViews()

        reportEvent(1701)
    }

    private fun setupViews() {
        bindListeners()
        setupRecycler()
    }

    private fun bindListeners() {
        binding.titleBar.setLeftButton({ onBackClick() }, R.color.white)

        binding.llFix.setOnClickListener { onRandomClick() }
        binding.llScene.setOnClickListener { onSceneClick() }
        binding.llColor.setOnClickListener { onColorClick() }
        binding.ivSetMelody.setOnClickListener { onSubmitClick() }
    }

    private fun setupRecycler() {
        // Subtracts 13dp of padding on each side, then two spacing gaps per column across five
        // columns, and splits the rest evenly. For example, at density 3 on a 1080px screen: 1080
        // - 2*39 = 1002, space ≈ 22, so (1002 - 220) / 5 ≈ 156px per item.
        val screenWidth =
            DisplayUtils.getScreenWidth(DeviceUtils.info.context) - DensityUtils2.dpToPx(
                13f
            ) * 2;
        val space = DensityUtils2.dpToPx(7.5f)
        val width = (screenWidth - 2 * space * 5) / 5
        val itemDecoration = HorizontalSpacingItemDecoration(space)
        binding.rvEffect.addItemDecoration(itemDecoration)
        binding.rvEffect.layoutManager = GridLayoutManager(this, 5)
        effectAdapter = MelodyEffectAdapter(this, width)
        binding.rvEffect.adapter = effectAdapter
        effectAdapter!!.setOnItemClickListener { view, position, item -> onEffectClick(item) }
        binding.ivEffectMore.setOnClickListener { onLoadMoreClick() }
        // The first page asks for 20 effects and load-more asks for 100; each result reaches
        // onEffectsLoaded through this observer.
        viewModel.effectsLiveData.observe(this) {
            onEffectsLoaded(it)
        }
        viewModel.fetchEffect(20)
    }

    private fun onEffectsLoaded(list: List<MelodyEffect>) {
        // An empty result is ignored, so the adapter keeps its previous data and selection.
        if (list.isEmpty()) return
        effectAdapter!!.setData(list)
        binding.flEffectMore.visibility =
            if (viewModel.hasMoreEffects()) View.VISIBLE else View.GONE
        // Re-applies the stored effect after every load, load-more included, so the current choice
        // stays highlighted and previewed.
        applyEffect(melodyData.effect)
    }

    private fun onBackClick() {
        finish();
    }

    private fun onEffectClick(item: MelodyEffect) {
        reportEvent(1703, item.id)

        // The tapped effect's colors replace the shared colorGroup before applyEffect, because
        // showPreview pushes that group to the renderers; any custom colors are lost.
        melodyData.colorGroup.fromList(item.colors)
        applyEffect(item)
    }

    private fun onLoadMoreClick() {
        viewModel.fetchEffect(100)
    }

    private fun onRandomClick() {
        MelodyHelper.openMelodySettingsFromMelodyActivity()
    }

    private fun onSceneClick() {
        SceneSelectDialog(this, melodyData.showScene) {
            melodyData.showScene = it;
            // Passes null so only the label refreshes and no effect's scene_type can override what
            // the user just chose.
            updateShowMode(null)
        }.show()
    }

    /**
     * showPreview runs last because it reads melodyData.colorGroup and moves currentId to this
     * effect.
     */
    private fun applyEffect(item: MelodyEffect) {
        effectAdapter?.selectEffect(item)
        melodyData.effect = item
        updateShowMode(item)
        showPreview(item)
    }

    private fun updateShowMode(effect: MelodyEffect?) {
        effect?.let {
            // A scene_type of 0 or less leaves the current scene as it is. The label shows "all
            // along" only for scene 1 and "on desk" for any other value.
            if (it.scene_type > 0)
                melodyData.showScene = it.scene_type
        }

        binding.tvScene.setText(
            when (melodyData.showScene) {
                1 -> R.string.melody_show_all_along
                else -> R.string.melody_show_on_desk
            }
        )
    }

    private fun showPreview(effect: MelodyEffect) {
        // The renderer for the other container, if it exists, gets attach with its own container,
        // the same call release makes when tearing down.
        if (effect.isWidgetId()) {
            binding.rlBanner.visibility = View.INVISIBLE
            previewRenderer?.attach(binding.preview)

            if (deskRenderer == null) {
                deskRenderer = DeskVisualizerRenderer(this)
            }

            deskRenderer?.onLayout(effect.id, currentId, binding.deskTopLayout)
        } else {
            binding.rlBanner.visibility = View.VISIBLE

            deskRenderer?.attach(binding.deskTopLayout)
            if (previewRenderer == null)
                previewRenderer = VisualizerViewRenderer(this)
            previewRenderer?.onLayout(effect.id, currentId, binding.preview)
        }

        applyColorGroup(melodyData.colorGroup);
        // currentId is updated only after onLayout, so the renderer sees the previous id alongside
        // the new one.
        currentId = effect.id
    }

    private fun onColorClick() {
        // The callback gets no value and re-applies melodyData.colorGroup, so the preview changes
        // only if the dialog edited that same group object.
        MelodyColorDialog(
            this,
            melodyData.colorGroup
        ) {
            applyColorGroup(melodyData.colorGroup)
        }.show()
    }

    private fun applyColorGroup(group: MelodyColorGroup) {
        // Colors are applied only when there are at least two; with 0 or 1 color, the renderers
        // keep what they had.
        if (group.colors.size >= 2) {
            deskRenderer?.applyColors(group)
            previewRenderer?.applyColors(group)
        }
    }

    private fun onSubmitClick() {
        reportEvent(1704, melodyData.effect.id)
        submit()
    }

    private fun submit() {
        // Two callbacks are passed: the first only reports event 1706, and the second runs the VIP
        // check and the save.
        MelodyHelper.requestMelodyPermission(
            {
                reportEvent(1706)
            }
        ) {
            MainScope().launch {
                // VIP effects can only be set by VIP accounts
                val isAllow = !melodyData.effect.isVip() || AccountManagerProxy.isVip()
                if (!isAllow) {
                    reportEvent(
                        1707,
                        melodyData.effect.id
                    )
                    AIDrawPayWithVipDialog(
                        this@MelodyActivity,
                        null
                    ).showVipDialog();
                } else {
                    // switchAll is set before save, so the saved config is turned on together with
                    // the current effect, scene and colors.
                    melodyData.switchAll = true;
                    melodyData.save();

                    ToastUtils.show(R.string.set_melody_suc)
                    reportEvent(1705, melodyData.effect.id)
                }
            }
        }
    }

    private fun removeRenderers() {
        previewRenderer?.attach(binding.preview)
        deskRenderer?.attach(binding.deskTopLayout)
    }

    override fun onStart() {
        super.onStart()
        Logger.logDebug("MelodyActivity", "onStart")
    }

    override fun onResume() {
        super.onResume()
        Logger.logDebug("MelodyActivity", "onResume")
    }

    override fun onPause() {
        super.onPause()
        Logger.logDebug("MelodyActivity", "onPause")
    }

    override fun onStop() {
        super.onStop()
        Logger.logDebug("MelodyActivity", "onStop")
        // release can run here and again in onDestroy; by the second call both renderers are null,
        // so the safe-calls do nothing.
        if (isFinishing || isDestroyed) {
            release()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.logDebug("MelodyActivity", "onDestroy")
        release()
    }

    /**
     * Every event goes under group 17, optionally with an effect id.
     */
    private fun reportEvent(action: Int, id: Int? = null) {
        WallpaperClickReport.reportAction(17, action, id)
    }

    private fun release() {
        // After attach is called on each container, the references are dropped, so a later
        // showPreview would build new renderers.
        removeRenderers()
        deskRenderer = null
        previewRenderer = null
    }
}
