/*
 * Bottom dialog for editing a group of melody colors. It shows copies of the group's colors in a
 * single-row grid, and tapping an item selects it. The change button opens a Flutter color picker,
 * and the picker's result comes back through the SkinProxy progress callback to recolor the
 * selected item. Only the confirm button writes the edited copies back into the group and runs
 * updateColor; the callback is cleared in onStop.
 */
package com.cf.balalaper.modules.melody

import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.cf.balalaper.binding.DialogMelodyColorBinding
import com.cf.balalaper.boost.FlutterPageRouter
import com.cf.balalaper.common.rpc.proxies.SkinProxy
import com.cf.balalaper.common.ui.dialog.BottomDialogBase
import com.cf.balalaper.modules.common.decoration.HorizontalSpacingItemDecoration
import com.cf.balalaper.modules.dlgcontainer.FlutterDialogs
import com.cf.balalaper.modules.melody.detail.MelodyColorAdapter
import com.cf.balalaper.utils.DensityUtils2
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.utils.DisplayUtils

/**
 * 轻音乐效果颜色
 */
class MelodyColorDialog(
    val ctx: FragmentActivity,
    private val colorGroup: MelodyColorGroup,
    var updateColor: () -> Unit
) : BottomDialogBase(ctx) {
    private val binding: DialogMelodyColorBinding by lazy {
        DialogMelodyColorBinding.inflate(LayoutInflater.from(ctx))
    }
    private var adapter: MelodyColorAdapter? = null

    override fun onContentCreated() {
        setCanceledOnTouchOutside(true)
    }

    override fun createView(): View {
        initViews()
        return binding.root
    }

    private fun onConfirmClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // Copies back by position, so it depends on the adapter list lining up with
        // colorGroup.colors, which setData fills with one copy per color.
        adapter?.data?.forEachIndexed { index, color ->
            colorGroup.colors[index] = color
        }
        updateColor()
        dismiss()
    }

    private fun onColorItemClick(
        @Suppress("UNUSED_PARAMETER") view: View, @Suppress("UNUSED_PARAMETER") position: Int,
        item: MelodyColorItem
    ) {
        adapter!!.selectColor(item)
    }

    private fun onPickColorClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // The picker starts from the selected item's color, or 0xFFFFFFFF when nothing is
        // selected; its result arrives through the callback set in initViews.
        FlutterPageRouter.openFlutterDialog(
            FlutterDialogs.PICK_COLOR,
            mapOf(
                "from" to 6,
                "initColor" to (adapter?.selectedItem()?.color ?: 0xFFFFFFFF)
            )
        )
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun initViews() {
        binding.setText.setOnClickListener { onConfirmClick(it) }
        binding.changeText.setOnClickListener { onPickColorClick(it) }
        binding.closeBtn.setOnClickListener { onCancelClick(it) }

        val screenWidth = DisplayUtils.getScreenWidth(DeviceUtils.getContext())
        val marginTopBottom =
            DensityUtils2.dpToPx(80f)
        val itemWidth = DensityUtils2.dpToPx(45f)
        val horizontalCount = colorGroup.colors.size

        // Splits the leftover width into spacing on both sides of each item. For example, a 1100px
        // screen with 80dp as 240px, 45dp as 135px and 4 colors gives (1100 - 480 - 540) / 8 = 10.
        val widSpacing = (screenWidth - marginTopBottom * 2 - itemWidth * horizontalCount) /
            (horizontalCount * 2)

        binding.colorList.addItemDecoration(HorizontalSpacingItemDecoration(widSpacing))
        binding.colorList.layoutManager = GridLayoutManager(ctx, horizontalCount)
        adapter = MelodyColorAdapter(ctx)
        binding.colorList.adapter = adapter
        adapter!!.setOnItemClickListener { v, p, i -> onColorItemClick(v, p, i) }

        // 设置skin proxy的回调才接收到颜色选择返回
        SkinProxy.setProgressCallback { _, color ->
            adapter?.pickSelected { item, position ->
                item?.color = color
                adapter?.notifyItemChanged(position)
            }
        }
        // Because the dialog edits copies, colorGroup stays unchanged until confirm, so closing
        // the dialog discards the edits.
        adapter!!.setData(colorGroup.colors.map { it.copy() })
        adapter!!.notifyDataSetChanged()
    }

    override fun onStop() {
        super.onStop()
        // Clearing the shared callback stops later picker results from reaching this dialog's
        // adapter.
        SkinProxy.setProgressCallback(null)
    }
}
