package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.widget.widgets.dashboard.DashboardMediumType9Widget
import com.cf.balalaper.widget.widgets.dashboard.DashboardPanelWidget
import com.cf.balalaper.widget.widgets.dashboard.MediumDashboardType10Widget
import com.cf.balalaper.widget.widgets.panel.BatteryPanel13Widget
import com.cf.balalaper.widget.widgets.panel.DateWeatherWidget
import com.cf.balalaper.widget.widgets.panel.DeviceLogoWidget
import com.cf.balalaper.widget.widgets.panel.MemorialDayWidget
import com.cf.balalaper.widget.widgets.panel.Panel12MediumWidget
import com.cf.balalaper.widget.widgets.panel.Panel13MediumWidget
import com.cf.balalaper.widget.widgets.panel.Panel14MediumWidget
import com.cf.balalaper.widget.widgets.panel.Panel1MediumWidget
import com.cf.balalaper.widget.widgets.panel.Panel1Widget
import com.cf.balalaper.widget.widgets.panel.Panel20MediumWidget
import com.cf.balalaper.widget.widgets.panel.Panel20Widget
import com.cf.balalaper.widget.widgets.panel.Panel21MediumWidget
import com.cf.balalaper.widget.widgets.panel.Panel21Widget
import com.cf.balalaper.widget.widgets.panel.Panel22MediumWidget
import com.cf.balalaper.widget.widgets.panel.Panel22Widget
import com.cf.balalaper.widget.widgets.panel.Panel2Widget
import com.cf.balalaper.widget.widgets.panel.Panel3Widget
import com.cf.balalaper.widget.widgets.panel.SimpleTimeWidget
import com.cf.balalaper.widget.widgets.panel.SmallPanel12Widget
import com.cf.balalaper.widget.widgets.panel.SmallPanel14Widget
import com.cf.balalaper.widget.widgets.panel.StoragePanel
import com.cf.balalaper.widget.widgets.panel.SystemStatusWidget
import com.cf.balalaper.widget.widgets.panel.WeatherPanelWidget
import com.cf.balalaper.widget.widgets.panel.WeatherPanelWidget2
import com.cf.balalaper.widget.widgets.panel.WeekPanel
import com.cf.balalaper.widget.widgets.performance2.PerformanceType1Widget
import com.cf.balalaper.widget.widgets.performance2.PerformanceType2Widget
import com.cf.balalaper.widget.widgets.power.PowerSmallWidget
import com.cf.balalaper.widget.widgets.weather.MiddleWeatherWidget
import com.cf.balalaper.widget.widgets.weather.WeatherClockWidget
import com.cf.balalaper.widget.widgets.weather.WeatherMiddleWidget
import com.cf.balalaper.widget.widgets.weather.WeatherMiddleWidget3
import com.cf.balalaper.widget.widgets.weather.WeatherType7Widget
import com.cf.balalaper.widget.widgets.weather.WeatherWidget5
import com.cf.balalaper.widget.widgets.weather.WeatherWidget6
import com.cf.balalaper.widget.widgets.weather.WeatherWidgetLayout
import com.cf.balalaper.widget.widgets.weather.WeatherWidgetType12
import com.cf.balalaper.widget.widgets.weather.WeatherWidgetType13

// "powerN" / "performanceN" use the layouts power_small_typeN and cf_wallpaper_small_performance_typeN.
object Power1Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = PowerSmallWidget(c, t)
}

object Performance1Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = PerformanceType1Widget(c, t)
}

object Performance2Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = PerformanceType2Widget(c, t)
}

// Medium "weatherN" / "dashboardN" / "panelN": the class drawing cf_wallpaper_weather_middle_typeN,
// cf_wallpaper_dashboard_medium_typeN, cf_wallpaper_panelN_medium_layout / panelN_middle_layout.
object Weather3WidgetFactory {
    val instance: (Context, String) -> BaseWidget2 = { c, t -> MiddleWeatherWidget(c, t) }
}

object Weather4WidgetFactory {
    val instance: (Context, String) -> BaseWidget2 = { c, t -> WeatherClockWidget(c, t) }
}

object Weather8WidgetFactory {
    val instance: (Context, String) -> BaseWidget2 = { c, t -> WeatherWidget5(c, t) }
}

object Weather9WidgetFactory {
    val instance: (Context, String) -> BaseWidget2 = { c, t -> WeatherMiddleWidget3(c, t) }
}

object Weather10WidgetFactory {
    val instance: (Context, String) -> BaseWidget2 = { c, t -> WeatherMiddleWidget(c, t) }
}

object WeatherWidgetFactory2 {
    val instance: (Context, String) -> BaseWidget2 = { c, t -> WeatherWidgetLayout(c, t) }
}

object Weather12WidgetFactory {
    val instance: (Context, String) -> BaseWidget2 = { c, t -> WeatherWidgetType12(c, t) }
}

object Weather13WidgetFactory {
    val instance: (Context, String) -> BaseWidget2 = { c, t -> WeatherWidgetType13(c, t) }
}

object Dashboard9WidgetFactory {
    val instance: (Context, String) -> BaseWidget2 = { c, t -> DashboardMediumType9Widget(c, t) }
}

object Dashboard10WidgetFactory {
    val instance: (Context, String) -> BaseWidget2 = { c, t -> MediumDashboardType10Widget(c, t) }
}

object Panel1WidgetFactory {
    val instance: (Context, String) -> BaseWidget2 = { c, t -> Panel1MediumWidget(c, t) }
}

object Panel2WidgetFactory {
    val instance: (Context, String) -> BaseWidget2 = { c, t -> DeviceLogoWidget(c, t) }
}

object Panel3WidgetFactory {
    val instance: (Context, String) -> BaseWidget2 = { c, t -> DateWeatherWidget(c, t) }
}

object Panel4WidgetFactory {
    val instance: (Context, String) -> BaseWidget2 = { c, t -> SimpleTimeWidget(c, t) }
}

object Panel5WidgetFactory {
    val instance: (Context, String) -> BaseWidget2 = { c, t -> DashboardPanelWidget(c, t) }
}

object Panel9WidgetFactory {
    val instance: (Context, String) -> BaseWidget2 = { c, t -> MemorialDayWidget(c, t) }
}

object Panel10WidgetFactory {
    val instance: (Context, String) -> BaseWidget2 = { c, t -> WeekPanel(c, t) }
}

object Panel11WidgetFactory {
    val instance: (Context, String) -> BaseWidget2 = { c, t -> StoragePanel(c, t) }
}

object Panel12WidgetFactory {
    val instance: (Context, String) -> BaseWidget2 = { c, t -> Panel12MediumWidget(c, t) }
}

object Panel13WidgetFactory {
    val instance: (Context, String) -> BaseWidget2 = { c, t -> Panel13MediumWidget(c, t) }
}

object Panel14WidgetFactory {
    val instance: (Context, String) -> BaseWidget2 = { c, t -> Panel14MediumWidget(c, t) }
}

object Panel20WidgetFactory {
    val instance: (Context, String) -> BaseWidget2 = { c, t -> Panel20MediumWidget(c, t) }
}

object Panel21WidgetFactory {
    val instance: (Context, String) -> BaseWidget2 = { c, t -> Panel21MediumWidget(c, t) }
}

object Panel22WidgetFactory {
    val instance: (Context, String) -> BaseWidget2 = { c, t -> Panel22MediumWidget(c, t) }
}

object Panel23WidgetFactory {
    val instance: (Context, String) -> BaseWidget2 = { c, t -> WeatherPanelWidget2(c, t) }
}

object Panel24WidgetFactory {
    val instance: (Context, String) -> BaseWidget2 = { c, t -> SystemStatusWidget(c, t) }
}

// Small "weatherN" / "panelN": the class drawing cf_wallpaper_weather_small_typeN / cf_wallpaper_panelN_small_layout.
object Weather7Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = WeatherType7Widget(c, t)
}

object Weather14Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = WeatherWidget6(c, t)
}

object Panel1Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = Panel1Widget(c, t)
}

object Panel2Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = Panel2Widget(c, t)
}

object Panel3Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = Panel3Widget(c, t)
}

object Panel4Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = WeatherPanelWidget(c, t)
}

object Panel12Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = SmallPanel12Widget(c, t)
}

object Panel13Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = BatteryPanel13Widget(c, t)
}

object Panel14Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = SmallPanel14Widget(c, t)
}

object Panel20Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = Panel20Widget(c, t)
}

object Panel21Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = Panel21Widget(c, t)
}

object Panel22Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = Panel22Widget(c, t)
}
