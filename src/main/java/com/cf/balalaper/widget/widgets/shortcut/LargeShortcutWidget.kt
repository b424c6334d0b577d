/*
 * Supplies the base shortcut holder with the large layout's resources: sizes read from dimension
 * resources, the layout id, and fourteen slots' background, icon and item ids. It also supplies
 * the border and item views found in an inflated view. The three id arrays line up by index. The
 * two view lists put one widget-level entry first, so slot i sits at position i + 1 there.
 */
package com.cf.balalaper.widget.widgets.shortcut

import android.content.Context
import android.view.View
import com.cf.balalaper.utils.DensityUtils2
import com.cmcm.cfwallpaper.R

open class LargeShortcutWidget(context: Context, tag: String) : ShortcutHolder(context, tag) {

    /**
     * Read from resources on first access and then cached for this instance;
     * getDimensionPixelOffset truncates the pixel value instead of rounding it.
     */
    private val iconBgWidth by lazy { getContext().resources.getDimensionPixelOffset(R.dimen.heart_shaped_short_app_icon_bg_width) }
    /**
     * The pixel value DensityUtils2.dpToPx gives for 20f, computed once; textSize reports this
     * same number.
     */
    private val cornerRadius by lazy { DensityUtils2.dpToPx(20f) }
    /**
     * getDimensionPixelSize rounds and keeps a nonzero dimension at least 1 px, so 47.6 px becomes
     * 48 here, where the offset reads above give 47.
     */
    override val iconWidth by lazy { getContext().resources.getDimensionPixelSize(R.dimen.heart_shaped_short_app_icon_width) }

    /**
     * Not cached: each call reads the resource again.
     */
    override fun getDefaultWidgetHeight() =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)

    /**
     * A slot's default width is the icon background width, not iconWidth.
     */
    override val defaultItemWidth get() = iconBgWidth

    override fun getMiddleWidgetHeight() =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width)

    override fun getLayoutId() = R.layout.cf_wallpaper_shortcut_large_8

    /**
     * Fourteen ids, shortcut0 to shortcut13, in the slot order that getIconIds and getItemIds
     * share. Adding a slot means extending all three arrays and both view lists.
     */
    override fun getBgIds()  =
        arrayOf(
            R.id.shortcut0_bg,
            R.id.shortcut1_bg,
            R.id.shortcut2_bg,
            R.id.shortcut3_bg,
            R.id.shortcut4_bg,
            R.id.shortcut5_bg,
            R.id.shortcut6_bg,
            R.id.shortcut7_bg,
            R.id.shortcut8_bg,
            R.id.shortcut9_bg,
            R.id.shortcut10_bg,
            R.id.shortcut11_bg,
            R.id.shortcut12_bg,
            R.id.shortcut13_bg
        )

    override fun getIconIds() =
        arrayOf(
            R.id.shortcut0_app_icon,
            R.id.shortcut1_app_icon,
            R.id.shortcut2_app_icon,
            R.id.shortcut3_app_icon,
            R.id.shortcut4_app_icon,
            R.id.shortcut5_app_icon,
            R.id.shortcut6_app_icon,
            R.id.shortcut7_app_icon,
            R.id.shortcut8_app_icon,
            R.id.shortcut9_app_icon,
            R.id.shortcut10_app_icon,
            R.id.shortcut11_app_icon,
            R.id.shortcut12_app_icon,
            R.id.shortcut13_app_icon
        )

    override fun getItemIds() =
        arrayOf(
            R.id.shortcut0_item,
            R.id.shortcut1_item,
            R.id.shortcut2_item,
            R.id.shortcut3_item,
            R.id.shortcut4_item,
            R.id.shortcut5_item,
            R.id.shortcut6_item,
            R.id.shortcut7_item,
            R.id.shortcut8_item,
            R.id.shortcut9_item,
            R.id.shortcut10_item,
            R.id.shortcut11_item,
            R.id.shortcut12_item,
            R.id.shortcut13_item
        )

    /**
     * Fifteen entries: the whole-widget border at index 0, then the slot borders, so slot 3's
     * border is at index 4.
     */
    override fun findBorderViews(view: View) =
        listOf(
            view.findViewById<View>(R.id.widget_select_border),
            view.findViewById<View>(R.id.shortcut0_select_border),
            view.findViewById<View>(R.id.shortcut1_select_border),
            view.findViewById<View>(R.id.shortcut2_select_border),
            view.findViewById<View>(R.id.shortcut3_select_border),
            view.findViewById<View>(R.id.shortcut4_select_border),
            view.findViewById<View>(R.id.shortcut5_select_border),
            view.findViewById<View>(R.id.shortcut6_select_border),
            view.findViewById<View>(R.id.shortcut7_select_border),
            view.findViewById<View>(R.id.shortcut8_select_border),
            view.findViewById<View>(R.id.shortcut9_select_border),
            view.findViewById<View>(R.id.shortcut10_select_border),
            view.findViewById<View>(R.id.shortcut11_select_border),
            view.findViewById<View>(R.id.shortcut12_select_border),
            view.findViewById<View>(R.id.shortcut13_select_border)
        )

    /**
     * Laid out like the border list: widget_root at index 0, then the fourteen slot items, so
     * index n here matches index n of findBorderViews.
     */
    override fun findItemViews(view: View) =
        listOf(
            view.findViewById<View>(R.id.widget_root),
            view.findViewById<View>(R.id.shortcut0_item),
            view.findViewById<View>(R.id.shortcut1_item),
            view.findViewById<View>(R.id.shortcut2_item),
            view.findViewById<View>(R.id.shortcut3_item),
            view.findViewById<View>(R.id.shortcut4_item),
            view.findViewById<View>(R.id.shortcut5_item),
            view.findViewById<View>(R.id.shortcut6_item),
            view.findViewById<View>(R.id.shortcut7_item),
            view.findViewById<View>(R.id.shortcut8_item),
            view.findViewById<View>(R.id.shortcut9_item),
            view.findViewById<View>(R.id.shortcut10_item),
            view.findViewById<View>(R.id.shortcut11_item),
            view.findViewById<View>(R.id.shortcut12_item),
            view.findViewById<View>(R.id.shortcut13_item)
        )

    /**
     * Reports the cornerRadius pixel value as the text size.
     */
    override val textSize get() = this.cornerRadius
}
