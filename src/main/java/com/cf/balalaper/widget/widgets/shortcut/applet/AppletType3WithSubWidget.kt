/*
 * Combines an AppletType3Widget as the primary widget with one WeatherAppletWidget placed in a
 * sub-widget container.
 */
package com.cf.balalaper.widget.widgets.shortcut.applet

import android.content.Context
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.ComposedWidget
import com.cmcm.cfwallpaper.R

open class AppletType3WithSubWidget(context: Context, tag: String) : ComposedWidget(context, tag) {

    override fun createPrimaryWidget(): BaseWidget2 {
        // Child tags extend the parent tag, so tag "home" yields "home_main" here and "home_sub_1"
        // below.
        return AppletType3Widget(getContext(), "${getTag()}_main")
    }

    override fun getSubWidgets(): Map<Int, BaseWidget2> {
        return mapOf(
            R.id.sub_widget_container_1 to WeatherAppletWidget(getContext(), "${getTag()}_sub_1")
        )
    }
}
