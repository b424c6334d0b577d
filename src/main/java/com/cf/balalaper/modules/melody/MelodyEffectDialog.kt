/*
 * Bottom dialog that lists melody effects in a four-column grid, reports the choice through
 * callback, then dismisses. An item tap passes that effect, the clearEffect button passes a new
 * default MelodyEffect, and the close button passes null. Effects are fetched from MelodyProxy in
 * a background coroutine and handed to the adapter on the activity's lifecycle scope, with the
 * config's current effect marked as selected.
 */
package com.cf.balalaper.modules.melody

import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.cf.balalaper.binding.DialogMelodyEffectBinding
import com.cf.balalaper.common.ui.dialog.BottomDialogBase
import com.cf.balalaper.modules.common.decoration.HorizontalSpacingItemDecoration
import com.cf.balalaper.modules.melody.detail.MelodyEffectAdapter
import com.cf.balalaper.utils.DensityUtils2
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.utils.DisplayUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 音乐效果选择对话框
 */
class MelodyEffectDialog(
    val ctx: FragmentActivity,
    private val config: MelodyConfig,
    private val callback: ((MelodyEffect?) -> Unit)?
) : BottomDialogBase(ctx) {
    private val binding: DialogMelodyEffectBinding by lazy {
        DialogMelodyEffectBinding.inflate(LayoutInflater.from(ctx))
    }

    private val columnCount = 4
    private var adapter: MelodyEffectAdapter? = null

    override fun onContentCreated() {
        setCanceledOnTouchOutside(true)
    }

    override fun createView(): View {
        initViews()
        return binding.root
    }

    private fun onDefaultClick(@Suppress("UNUSED_PARAMETER") view: View) {
        callback?.invoke(MelodyEffect())
        dismiss()
    }

    private fun onEffectClick(@Suppress("UNUSED_PARAMETER") view: View, @Suppress("UNUSED_PARAMETER") position: Int, effect: MelodyEffect) {
        callback?.invoke(effect)
        dismiss()
    }

    private fun onClearClick(@Suppress("UNUSED_PARAMETER") view: View) {
        callback?.invoke(null)
        dismiss()
    }

    private fun initViews() {
        binding.clearEffect.setOnClickListener { onDefaultClick(it) }
        binding.closeBtn.setOnClickListener { onClearClick(it) }

        val screenWidth = DisplayUtils.getScreenWidth(DeviceUtils.getContext())
        val marginTopBottom =
            DensityUtils2.dpToPx(13f)
        val itemSpacing = DensityUtils2.dpToPx(7.5f)
        // Width of each column after the edge margins and the spacing on both sides of each item.
        // For example, a 1080px screen with 13dp as 39px and 7.5dp as 22.5px gives (1080 - 78 -
        // 180) / 4 = 205.5.
        val itemWidth = (screenWidth - marginTopBottom * 2 - itemSpacing * 2 * columnCount) / columnCount

        binding.effectList.addItemDecoration(HorizontalSpacingItemDecoration(itemSpacing))
        binding.effectList.layoutManager = GridLayoutManager(ctx, columnCount)
        adapter = MelodyEffectAdapter(ctx, itemWidth)
        binding.effectList.adapter = adapter
        adapter!!.setOnItemClickListener{ v, p, i -> onEffectClick(v, p, i) }
        // The fetch runs outside the activity's lifecycle, and the adapter work is posted back to
        // ctx.lifecycleScope, which runs on the main thread.
        GlobalScope.launch {
            val info = MelodyProxy.getMelodyInfo()
            ctx.lifecycleScope.launch {
                // info may be null, and in that case null is passed as the effect list.
                adapter!!.setData(info?.effects)
                adapter!!.selectEffect(config.effect)
            }
        }
    }
}
