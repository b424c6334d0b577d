/*
 * Supplies four-slot settings to AppletWidget, in its own layout: an 8 dp item corner radius and
 * per-slot name, icon, background and item ids, each array ordered slot 1 to 4. It gives no frame
 * or secondary name ids. The border and item view lists put a whole-widget view at index 0, so
 * slot n sits at index n.
 */
package com.cf.balalaper.widget.widgets.shortcut.applet

import android.content.Context
import android.view.View
import com.cf.balalaper.utils.DensityUtils2
import com.cf.balalaper.widget.widgets.shortcut.model.AppletItem
import com.cmcm.cfwallpaper.R

/**
 * Type 4 四组件版本
 */
class AppletType4Widget(context: Context, tag: String) : AppletWidget(context, tag) {
    override fun getWidgetHeight(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    override fun getMiddleHeight(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    override fun getItemRadius(): Int = DensityUtils2.dpToPx(8f)

    /**
     * Ignores the item list; every call returns this one layout.
     */
    override fun resolveItemLayout(itemList: List<AppletItem>): Int {
        return R.layout.cf_wallpaper_health_code_medium_type4
    }

    override fun getNameIds() = arrayOf(R.id.applet1_name,R.id.applet2_name,R.id.applet3_name,R.id.applet4_name)
    override fun getIconIds() = arrayOf(R.id.applet1_icon,R.id.applet2_icon,R.id.applet3_icon,R.id.applet4_icon)
    override fun getName2Ids() = arrayOf<Int>()
    override fun getBgIds() = arrayOf(R.id.applet1_bg,R.id.applet2_bg,R.id.applet3_bg,R.id.applet4_bg)
    /**
     * Empty: unlike the Type 2 variant, slots here get backgrounds but no frames.
     */
    override fun getFrameIds() = arrayOf<Int>()
    override fun getItemIds() = arrayOf(R.id.applet1_item,R.id.applet2_item,R.id.applet3_item,R.id.applet4_item)
    /**
     * Index 0 is the widget border; indexes 1 to 4 follow the slot order of the id arrays.
     */
    override fun findSelectBorders(view: View): List<View?> {
        return listOf<View?>(
            view.findViewById(R.id.widget_select_border),
            view.findViewById(R.id.applet1_select_border),
            view.findViewById(R.id.applet2_select_border),
            view.findViewById(R.id.applet3_select_border),
            view.findViewById(R.id.applet4_select_border)
        )
    }

    /**
     * Parallel to findSelectBorders: the root, then the four slot items.
     */
    override fun findItemViews(view: View): List<View?> {
        return listOf<View?>(
            view.findViewById(R.id.widget_root),
            view.findViewById(R.id.applet1_item),
            view.findViewById(R.id.applet2_item),
            view.findViewById(R.id.applet3_item),
            view.findViewById(R.id.applet4_item)
        )
    }
}
