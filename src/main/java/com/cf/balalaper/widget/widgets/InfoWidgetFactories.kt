package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.widget.widgets.performance2.PerformanceType1Widget
import com.cf.balalaper.widget.widgets.performance2.PerformanceType2Widget
import com.cf.balalaper.widget.widgets.power.PowerSmallWidget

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
