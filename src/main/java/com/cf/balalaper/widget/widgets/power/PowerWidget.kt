/*
 * Base for widgets that show the battery level. On each render it reads the level once, writes it
 * as a percent into the text view, lets subclasses bind extra views, then fills the circular bar
 * if the layout has one. Subclasses supply the layout id.
 */
package com.cf.balalaper.widget.widgets.power

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import com.cf.balalaper.common.ui.CirclePercentBar
import com.cf.balalaper.utils.BatteryUtils
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.widgets.BaseWidget
import com.cf.balalaper.widget.widgets.WidgetStyleConfig
import com.cmcm.cfwallpaper.R

abstract class PowerWidget(context: Context, tag: String) : BaseWidget<WidgetStyleConfig>(context, tag) {

    override fun renderLayers(config: WidgetStyleConfig, layout: View, data: Map<String, Bitmap>) {
        val battery = BatteryUtils.getBatteryState(getContext()).batteryLevel
        setTextView(layout.findViewById<TextView>(R.id.tv_power), "$battery%", getFontColor(), getFont())
        bindExtras(config, layout, data)
        // The ?. lets layouts without this bar render only the text.
        layout.findViewById<CirclePercentBar>(R.id.power_seek_bar)?.updatePercent(battery.toFloat(), getFontColor())
    }

    /**
     * Subclass hook that runs after the text is set and before the bar update. It does nothing by
     * default.
     */
    open fun bindExtras(config: WidgetStyleConfig, layout: View, data: Map<String, Bitmap>) {

    }

    override fun onPrepare() {

    }

    /**
     * The !! throws if JsonUtils returns null, so a config that fails to parse stops here.
     */
    override fun parseConfig(jsonString: String): WidgetStyleConfig {
        return JsonUtils.parseClass(jsonString, WidgetStyleConfig::class.java)!!
    }
}
