/*
 * Builds and shows a popup list of text rows, each with an optional icon, click action and
 * divider, anchored to a view. The setters chain and only store settings. The first show inflates
 * the rows from the stored items and colors and creates the PopupWindow; later calls reuse both,
 * so settings changed afterwards are not applied. PopupPositioner chooses the screen position and
 * whether the popup sits above or below the anchor, and that choice also picks the animation
 * style. Tapping a row runs its action and then dismisses the window.
 */
package com.cf.balalaper.common.ui.popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.cf.balalaper.binding.PopMenuItemBinding
import com.cf.balalaper.binding.PopMenuLayoutBinding
import com.cf.balalaper.utils.DensityUtils2
import com.cmcm.cfwallpaper.R

class PopupMenu {
    private var width = 0

    /**
     * The row at this index is drawn in highlightColor. The default of 0 highlights the first row,
     * and an index outside the list highlights no row.
     */
    private var highlightedIndex = 0

    @ColorRes
    private var highlightColor = 0

    @ColorRes
    private var textColor = 0
    /**
     * Filled by addItem in call order, which is also the order of the rows.
     */
    private val items = ArrayList<PopupItem>()
    private var contentView: View? = null
    private var popupWindow: PopupWindow? = null
    private var showDivider = true

    @ColorInt
    private var dividerColor: Int = Color.WHITE // 默认颜色

    /**
     * @param width dp
     */
    fun setWidth(width: Int): PopupMenu {
        this.width = width
        return this
    }

    fun setHighlightedIndex(highlightedIndex: Int): PopupMenu {
        this.highlightedIndex = highlightedIndex
        return this
    }

    fun setTextColors(@ColorRes textColor: Int, @ColorRes highlightColor: Int): PopupMenu {
        this.highlightColor = highlightColor
        this.textColor = textColor
        return this
    }

    /**
     * Leaves iconRes at -1, so this row shows no icon.
     */
    fun addItem(@StringRes text: Int, clickListener: (View) -> Unit): PopupMenu {
        val item = PopupItem(text, clickListener = clickListener)
        items.add(item)
        return this
    }

    fun addItem(
        @StringRes text: Int,
        @DrawableRes iconRes: Int,
        clickListener: (View) -> Unit
    ): PopupMenu {
        val item = PopupItem(text, "", iconRes, clickListener)
        items.add(item)
        return this
    }

    /**
     * A null color keeps the current color, but leaving the argument out passes Color.BLACK and
     * replaces the white default.
     */
    fun setDivider(enabled: Boolean, color: Int?=Color.BLACK): PopupMenu {
        this.showDivider = enabled
        if (color != null) {
            this.dividerColor = color
        }
        return this
    }

    /**
     * @param anchorView       anchor view
     * @param xOff             horizontal offset
     * @param yOff             vertical offset
     * @param adjustDirection  popup direction (1: above the anchor, 2: below the anchor, other: by available space)
     */
    fun show(anchorView: View, xOff: Int = 20, yOff: Int = 20, adjustDirection: Int = -1) {
        // isShowing is true once the window and view exist, even after a dismiss, so only the
        // first call builds them; later calls reposition and show the same window.
        if (isShowing()) {
            showAtAnchor(anchorView, xOff, yOff, adjustDirection)
        } else {
            initPopup(anchorView)
            showAtAnchor(anchorView, xOff, yOff, adjustDirection)
        }
    }

    private fun initPopup(anchorView: View) {
        // The width is in dp; it is converted here, and the result sizes both the container and
        // the window.
        val widthPx = DensityUtils2.dpToPx(width.toFloat())

        contentView = createContentView(anchorView.context, widthPx)
        createWindow(widthPx)
    }

    private fun isShowing(): Boolean {
        return popupWindow != null && contentView != null
    }

    private fun showAtAnchor(anchorView: View, xOff: Int, yOff: Int, adjustDirection: Int) {
        // contentView is non-null at this point, because show always builds it before calling
        // this.
        val position = PopupPositioner.calculatePosition(anchorView, contentView!!, adjustDirection)
        // The offsets are added to the computed pixel position as given, after the above-or-below
        // choice, so they do not affect that choice.
        position[0] += xOff
        position[1] += yOff
        // position[2] is 1 when the popup is placed above the anchor, which selects the
        // bottom-right animation; otherwise the top-right one is used.
        popupWindow?.animationStyle = if (position[2] == 1)
            R.style.popwindow_bottom_right_anim_style
        else
            R.style.popwindow_top_right_anim_style
        popupWindow?.showAtLocation(anchorView, Gravity.TOP or Gravity.START, position[0], position[1])
    }

    private fun createWindow(widthPx: Int) {
        // Passing true makes the window focusable; a ColorDrawable with no color gives it a
        // transparent background.
        popupWindow = PopupWindow(contentView, widthPx, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow?.setBackgroundDrawable(ColorDrawable())
    }

    private fun createContentView(context: Context, widthPx: Int): View {
        val inflater = LayoutInflater.from(context)
        val rootBinding = PopMenuLayoutBinding.inflate(inflater)
        rootBinding.popMenuContainer.layoutParams.width = widthPx
        for ((index, item) in items.withIndex()) {
            val itemBinding = PopMenuItemBinding.inflate(inflater)


            // Resource text takes precedence over plain text whenever textRes is not -1.
            if (item.textRes != -1) {
                itemBinding.menuText.text = context.getString(item.textRes)
            } else itemBinding.menuText.text = item.text

            if (showDivider) {
                // The last row never gets a divider.
                itemBinding.menuBottomDivider.visibility=if(index == items.size - 1) GONE else VISIBLE
                itemBinding.menuBottomDivider.setBackgroundColor(dividerColor)
            } else {
                itemBinding.menuBottomDivider.visibility= GONE
            }

            val colorResId = if (index == highlightedIndex) this.highlightColor else textColor
            // Both colors are resource ids, resolved here through resources.getColor.
            itemBinding.menuText.setTextColor(context.resources.getColor(colorResId))

            if (item.iconRes == -1) {
                itemBinding.menuIcon.visibility = GONE
            } else {
                itemBinding.menuIcon.setImageResource(item.iconRes)
                // With an icon, the text is left-aligned beside it; without one, the icon view is
                // hidden and the layout's own text gravity stays.
                itemBinding.menuText.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            }

            itemBinding.root.setOnClickListener { v -> onItemClick(item, this@PopupMenu, v) }

            rootBinding.popMenuContainer.addView(itemBinding.root)
        }

        return rootBinding.root
    }

    private fun onItemClick(item: PopupItem, popupMenu: PopupMenu, v: View) {
        // The row's action runs first, then the window this menu created is dismissed.
        item.clickListener?.let { it(v) }
        popupMenu.popupWindow?.dismiss()
    }
}
