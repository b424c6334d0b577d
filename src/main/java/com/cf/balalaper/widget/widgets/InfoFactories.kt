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
object Weather3WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = MiddleWeatherWidget(c, t)
}

object Weather4WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = WeatherClockWidget(c, t)
}

object Weather8WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = WeatherWidget5(c, t)
}

object Weather9WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = WeatherMiddleWidget3(c, t)
}

object Weather10WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = WeatherMiddleWidget(c, t)
}

object WeatherWidgetFactory2 : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = WeatherWidgetLayout(c, t)
}

object Weather12WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = WeatherWidgetType12(c, t)
}

object Weather13WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = WeatherWidgetType13(c, t)
}

object Dashboard9WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = DashboardMediumType9Widget(c, t)
}

object Dashboard10WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = MediumDashboardType10Widget(c, t)
}

object Panel1WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = Panel1MediumWidget(c, t)
}

object Panel2WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = DeviceLogoWidget(c, t)
}

object Panel3WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = DateWeatherWidget(c, t)
}

object Panel4WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = SimpleTimeWidget(c, t)
}

object Panel5WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = DashboardPanelWidget(c, t)
}

object Panel9WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = MemorialDayWidget(c, t)
}

object Panel10WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = WeekPanel(c, t)
}

object Panel11WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = StoragePanel(c, t)
}

object Panel12WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = Panel12MediumWidget(c, t)
}

object Panel13WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = Panel13MediumWidget(c, t)
}

object Panel14WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = Panel14MediumWidget(c, t)
}

object Panel20WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = Panel20MediumWidget(c, t)
}

object Panel21WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = Panel21MediumWidget(c, t)
}

object Panel22WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = Panel22MediumWidget(c, t)
}

object Panel23WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = WeatherPanelWidget2(c, t)
}

object Panel24WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = SystemStatusWidget(c, t)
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
