/*
 * Combines an AppletType4Widget as the primary widget with one WeatherClockApplet placed in a
 * sub-widget container.
 */
package com.cf.balalaper.widget.widgets.shortcut.applet

import android.content.Context
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.ComposedWidget
import com.cmcm.cfwallpaper.R

open class AppletType4WithSubWidget(context: Context, tag: String) : ComposedWidget(context, tag) {

    override fun createPrimaryWidget(): BaseWidget2 {
        // The "_main" suffix keeps this child's tag distinct from the "_sub_1" sub-widget.
        return AppletType4Widget(getContext(), "${getTag()}_main")
    }
    /**
     * 定义子组件
     * Map 的 Key 是主布局中对应的容器 ID
     */
    override fun getSubWidgets(): Map<Int, BaseWidget2> {
        return mapOf(
            R.id.sub_widget_container_1 to WeatherClockApplet(getContext(), "${getTag()}_sub_1")
        )
    }
}
