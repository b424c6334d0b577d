package com.cf.balalaper.widget.widgets

import android.content.Context
//P11 import com.cf.balalaper.widget.widgets.calendar.CalendarLargeType10Widget
//P11 import com.cf.balalaper.widget.widgets.calendar.CalendarLargeType15Widget
//P11 import com.cf.balalaper.widget.widgets.calendar.CalendarLocalizedWidget
//P11 import com.cf.balalaper.widget.widgets.calendar.CalendarWidget
//P11 import com.cf.balalaper.widget.widgets.calendar.CalendarWidget2
//P11 import com.cf.balalaper.widget.widgets.calendar.CalendarWidget3
//P11 import com.cf.balalaper.widget.widgets.clock.BigTextClockType2Widget
//P11 import com.cf.balalaper.widget.widgets.clock.LargeTextClockType10Widget
//P11 import com.cf.balalaper.widget.widgets.clock.LargeTextClockType4Widget
//P11 import com.cf.balalaper.widget.widgets.clock.LargeTextClockType8Widget
//P11 import com.cf.balalaper.widget.widgets.clock.LargeTextClockType9Widget
//P11 import com.cf.balalaper.widget.widgets.clock.MiddleTextClockType3Widget
//P11 import com.cf.balalaper.widget.widgets.clock.dialclock.LargeDialClockWidget
//P11 import com.cf.balalaper.widget.widgets.clock.dialclock.XLargeDialClockWidget
//P12 import com.cf.balalaper.widget.widgets.dashboard.LargeDashboardType8Widget
//P12 import com.cf.balalaper.widget.widgets.dashboard.LargeDashboardType9Widget
//P12 import com.cf.balalaper.widget.widgets.dashboard.LargeDashboardWidget
//P12 import com.cf.balalaper.widget.widgets.dashboard.LargeRobotClockWidget
//P12 import com.cf.balalaper.widget.widgets.dashboard.LargeType10DashboardWidget
//P12 import com.cf.balalaper.widget.widgets.dashboard.LargeUnicornClockWidget
//P12 import com.cf.balalaper.widget.widgets.dashboard.PrepareViewDashboardWidget
//P13 import com.cf.balalaper.widget.widgets.gallery.GalleryLargeType8Widget
//P13 import com.cf.balalaper.widget.widgets.gallery.GalleryLargeType9Widget
import com.cf.balalaper.widget.widgets.gallery.StyledWidget
//P11 import com.cf.balalaper.widget.widgets.memorialday.MemorialBigMiddleWidget
//P11 import com.cf.balalaper.widget.widgets.memorialday.MemorialLargeType10Widget
//P11 import com.cf.balalaper.widget.widgets.memorialday.MemorialLargeType2Widget
//P11 import com.cf.balalaper.widget.widgets.memorialday.MemorialLargeType3Widget
//P11 import com.cf.balalaper.widget.widgets.memorialday.MemorialLargeType5Widget
//P11 import com.cf.balalaper.widget.widgets.memorialday.MemorialMiddleType9Widget
//P12 import com.cf.balalaper.widget.widgets.panel.ChineseDatePanel
//P12 import com.cf.balalaper.widget.widgets.panel.DateWidget
//P12 import com.cf.balalaper.widget.widgets.panel.LargePanel12Widget
//P12 import com.cf.balalaper.widget.widgets.panel.MemorialDayPanel
//P12 import com.cf.balalaper.widget.widgets.panel.Panel1Widget2
//P12 import com.cf.balalaper.widget.widgets.panel.Panel21Widget2
//P12 import com.cf.balalaper.widget.widgets.panel.Panel2Widget2
//P12 import com.cf.balalaper.widget.widgets.panel.Panel3Widget2
//P12 import com.cf.balalaper.widget.widgets.panel.Panel4Widget
//P12 import com.cf.balalaper.widget.widgets.panel.StorageBatteryWidget
import com.cf.balalaper.widget.widgets.shortcut.LargeShortcutWidget
import com.cf.balalaper.widget.widgets.sized.LargeWidget
import com.cf.balalaper.widget.widgets.stepcount.LargeStepWidget
import com.cf.balalaper.widget.widgets.text.TextBaseWidget
import com.cf.balalaper.widget.widgets.turnplate.TurnplateWidget
//P12 import com.cf.balalaper.widget.widgets.weather.WeatherWidget

/**
 * Maps each widget type key to a factory that builds the widget for a context and a tag.
 */
object WidgetRegistry {

    /**
     * Lookups go by exact string, so a key that is not listed yields null from get() rather than a
     * widget. Callers must handle that case. mapOf keeps insertion order, so iterating this map
     * follows the order written here. A repeated key would silently keep only its last entry. Each
     * value is a stateless singleton, but every call to it builds a new widget, so two calls with
     * the same key and tag return two separate instances.
     */
    val factories: Map<String, (Context, String) -> BaseWidget2> = mapOf(
//P12         "weather" to WeatherFactory,
//P11         "clock3" to Clock3Factory,
//P11         "clock4" to Clock4Factory,
//P11         "clock5" to Clock5Factory,
//P11         "clock6" to Clock6Factory,
//P11         "clock_digital1" to ClockDigital1Factory,
//P11         "clock_digital2" to ClockDigital2Factory,
//P11         "clock_digital3" to ClockDigital3Factory,
//P11         "clock_digital8" to ClockDigital8Factory,
//P11         "clock_digital9" to ClockDigital9Factory,
//P11         "clock_digital10" to ClockDigital10Factory,
//P12         "dashboard1" to Dashboard1Factory,
//P12         "dashboard2" to Dashboard2Factory,
//P12         "dashboard3" to Dashboard3Factory,
//P12         "dashboard4" to Dashboard4Factory,
//P12         "dashboard8" to Dashboard8Factory,
//P12         "dashboard9" to Dashboard9Factory,
//P12         "dashboard10" to Dashboard10Factory,
//P11         "calendar" to CalendarFactory,
//P11         "calendar_cn" to CalendarCnFactory,
//P11         "calendar7" to Calendar7Factory,
//P11         "calendar8" to Calendar8Factory,
//P11         "calendar10" to Calendar10Factory,
//P11         "calendar15" to Calendar15Factory,
        "photo" to PhotoFactory,
//P13         "photo8" to Photo8Factory,
//P13         "photo9" to Photo9Factory,
        "text" to TextFactory,
//P11         "memorial_day" to MemorialDayFactory,
//P11         "memorial_day1" to MemorialDay1Factory,
//P11         "memorial_day2" to MemorialDay2Factory,
//P11         "memorial_day6" to MemorialDay6Factory,
//P11         "memorial_day9" to MemorialDay9Factory,
//P11         "memorial_day10" to MemorialDay10Factory,
//P12         "panel1" to Panel1Factory,
//P12         "panel2" to Panel2Factory,
//P12         "panel3" to Panel3Factory,
//P12         "panel4" to Panel4Factory,
//P12         "panel5" to Panel5Factory,
//P12         "panel6" to Panel6Factory,
//P12         "panel7" to Panel7Factory,
//P12         "panel8" to Panel8Factory,
//P12         "panel9" to Panel9Factory,
//P12         "panel12" to Panel12Factory,
//P12         "panel21" to Panel21Factory,
        "time_change" to TimeChangeFactory,
        "shortcut8" to Shortcut8Factory,
        "turnplate1" to Turnplate1Factory,
        "turnplate2" to Turnplate2Factory,
        "step_count" to StepCountFactory,
    )

    /**
     * Each factory is a private object implementing the (Context, String) function type, so the
     * map can hold it directly and callers invoke it like a lambda. Only the context and tag reach
     * the widget. The map key itself is not passed on.
     */
//P12     private object WeatherFactory : (Context, String) -> BaseWidget2 {
//P12         override fun invoke(context: Context, tag: String): BaseWidget2 = WeatherWidget(context, tag)
//P12     }

//P11     private object MemorialDay9Factory : (Context, String) -> BaseWidget2 {
//P11         override fun invoke(context: Context, tag: String): BaseWidget2 = MemorialMiddleType9Widget(context, tag)
//P11     }

//P11     private object MemorialDay10Factory : (Context, String) -> BaseWidget2 {
//P11         override fun invoke(context: Context, tag: String): BaseWidget2 = MemorialLargeType10Widget(context, tag)
//P11     }

//P12     private object Panel1Factory : (Context, String) -> BaseWidget2 {
//P12         override fun invoke(context: Context, tag: String): BaseWidget2 = Panel1Widget2(context, tag)
//P12     }

//P12     private object Panel2Factory : (Context, String) -> BaseWidget2 {
//P12         override fun invoke(context: Context, tag: String): BaseWidget2 = Panel2Widget2(context, tag)
//P12     }

//P12     private object Panel3Factory : (Context, String) -> BaseWidget2 {
//P12         override fun invoke(context: Context, tag: String): BaseWidget2 = Panel3Widget2(context, tag)
//P12     }

//P12     private object Panel4Factory : (Context, String) -> BaseWidget2 {
//P12         override fun invoke(context: Context, tag: String): BaseWidget2 = Panel4Widget(context, tag)
//P12     }

    /**
     * "panel5" builds DateWidget from the panel package. The key and class names share nothing, so
     * look up the key here rather than guessing it from the class.
     */
//P12     private object Panel5Factory : (Context, String) -> BaseWidget2 {
//P12         override fun invoke(context: Context, tag: String): BaseWidget2 = DateWidget(context, tag)
//P12     }

    /**
     * "clock4", "clock5" and "clock6" all build XLargeDialClockWidget. Because the key is not
     * forwarded, these three give the same widget for the same tag, and any difference between
     * them has to come from the tag. Changing the class here changes only "clock5".
     */
//P11     private object Clock5Factory : (Context, String) -> BaseWidget2 {
//P11         override fun invoke(context: Context, tag: String): BaseWidget2 = XLargeDialClockWidget(context, tag)
//P11     }

    /**
     * The fully qualified name is needed because the imported WeatherWidget from the weather
     * package backs the "weather" key. This factory builds the panel package's class of the same
     * name instead, and dropping the package prefix would silently switch "panel6" to the other
     * widget.
     */
//P12     private object Panel6Factory : (Context, String) -> BaseWidget2 {
//P12         override fun invoke(context: Context, tag: String): BaseWidget2 =
//P12             com.cf.balalaper.widget.widgets.panel.WeatherWidget(context, tag)
//P12     }

//P12     private object Panel7Factory : (Context, String) -> BaseWidget2 {
//P12         override fun invoke(context: Context, tag: String): BaseWidget2 = StorageBatteryWidget(context, tag)
//P12     }

//P12     private object Panel8Factory : (Context, String) -> BaseWidget2 {
//P12         override fun invoke(context: Context, tag: String): BaseWidget2 = ChineseDatePanel(context, tag)
//P12     }

//P12     private object Panel9Factory : (Context, String) -> BaseWidget2 {
//P12         override fun invoke(context: Context, tag: String): BaseWidget2 = MemorialDayPanel(context, tag)
//P12     }

//P12     private object Panel12Factory : (Context, String) -> BaseWidget2 {
//P12         override fun invoke(context: Context, tag: String): BaseWidget2 = LargePanel12Widget(context, tag)
//P12     }

//P12     private object Panel21Factory : (Context, String) -> BaseWidget2 {
//P12         override fun invoke(context: Context, tag: String): BaseWidget2 = Panel21Widget2(context, tag)
//P12     }

    /**
     * "time_change" builds LargeWidget from the sized package. The key names the behaviour and the
     * class names the size.
     */
    private object TimeChangeFactory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = LargeWidget(context, tag)
    }

    private object Shortcut8Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = LargeShortcutWidget(context, tag)
    }

    /**
     * "turnplate1" and "turnplate2" both build TurnplateWidget with the same arguments. They stay
     * as separate objects so either key can be repointed without touching the other.
     */
    private object Turnplate1Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = TurnplateWidget(context, tag)
    }

    private object Turnplate2Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = TurnplateWidget(context, tag)
    }

//P11     private object Clock6Factory : (Context, String) -> BaseWidget2 {
//P11         override fun invoke(context: Context, tag: String): BaseWidget2 = XLargeDialClockWidget(context, tag)
//P11     }

    private object StepCountFactory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = LargeStepWidget(context, tag)
    }

    /**
     * The digital clock suffixes are offset for the first three: "clock_digital1" builds Type2,
     * "clock_digital2" builds Type3 and "clock_digital3" builds Type4. From 8 to 10, the suffix
     * and the type number match.
     */
//P11     private object ClockDigital1Factory : (Context, String) -> BaseWidget2 {
//P11         override fun invoke(context: Context, tag: String): BaseWidget2 = BigTextClockType2Widget(context, tag)
//P11     }

//P11     private object ClockDigital2Factory : (Context, String) -> BaseWidget2 {
//P11         override fun invoke(context: Context, tag: String): BaseWidget2 = MiddleTextClockType3Widget(context, tag)
//P11     }

//P11     private object ClockDigital3Factory : (Context, String) -> BaseWidget2 {
//P11         override fun invoke(context: Context, tag: String): BaseWidget2 = LargeTextClockType4Widget(context, tag)
//P11     }

//P11     private object ClockDigital8Factory : (Context, String) -> BaseWidget2 {
//P11         override fun invoke(context: Context, tag: String): BaseWidget2 = LargeTextClockType8Widget(context, tag)
//P11     }

//P11     private object ClockDigital9Factory : (Context, String) -> BaseWidget2 {
//P11         override fun invoke(context: Context, tag: String): BaseWidget2 = LargeTextClockType9Widget(context, tag)
//P11     }

//P11     private object ClockDigital10Factory : (Context, String) -> BaseWidget2 {
//P11         override fun invoke(context: Context, tag: String): BaseWidget2 = LargeTextClockType10Widget(context, tag)
//P11     }

    /**
     * The dashboard keys 1 to 4 map to classes whose names carry no number: robot clock, plain
     * dashboard, PrepareViewDashboardWidget and unicorn clock, in that order. Only keys 8, 9 and
     * 10 carry their number in the class name.
     */
//P12     private object Dashboard1Factory : (Context, String) -> BaseWidget2 {
//P12         override fun invoke(context: Context, tag: String): BaseWidget2 = LargeRobotClockWidget(context, tag)
//P12     }

//P12     private object Dashboard2Factory : (Context, String) -> BaseWidget2 {
//P12         override fun invoke(context: Context, tag: String): BaseWidget2 = LargeDashboardWidget(context, tag)
//P12     }

//P12     private object Dashboard3Factory : (Context, String) -> BaseWidget2 {
//P12         override fun invoke(context: Context, tag: String): BaseWidget2 = PrepareViewDashboardWidget(context, tag)
//P12     }

//P12     private object Dashboard4Factory : (Context, String) -> BaseWidget2 {
//P12         override fun invoke(context: Context, tag: String): BaseWidget2 = LargeUnicornClockWidget(context, tag)
//P12     }

//P12     private object Dashboard8Factory : (Context, String) -> BaseWidget2 {
//P12         override fun invoke(context: Context, tag: String): BaseWidget2 = LargeDashboardType8Widget(context, tag)
//P12     }

//P12     private object Dashboard9Factory : (Context, String) -> BaseWidget2 {
//P12         override fun invoke(context: Context, tag: String): BaseWidget2 = LargeDashboardType9Widget(context, tag)
//P12     }

//P12     private object Dashboard10Factory : (Context, String) -> BaseWidget2 {
//P12         override fun invoke(context: Context, tag: String): BaseWidget2 = LargeType10DashboardWidget(context, tag)
//P12     }

//P11     private object CalendarFactory : (Context, String) -> BaseWidget2 {
//P11         override fun invoke(context: Context, tag: String): BaseWidget2 = CalendarWidget(context, tag)
//P11     }

    /**
     * "clock3" builds LargeDialClockWidget. The other dial keys ("clock4" to "clock6") build the
     * XLarge variant.
     */
//P11     private object Clock3Factory : (Context, String) -> BaseWidget2 {
//P11         override fun invoke(context: Context, tag: String): BaseWidget2 = LargeDialClockWidget(context, tag)
//P11     }

    /**
     * "calendar_cn" builds CalendarLocalizedWidget, which is separate from the plain
     * CalendarWidget behind "calendar".
     */
//P11     private object CalendarCnFactory : (Context, String) -> BaseWidget2 {
//P11         override fun invoke(context: Context, tag: String): BaseWidget2 = CalendarLocalizedWidget(context, tag)
//P11     }

    /**
     * "calendar7" and "calendar8" build CalendarWidget2 and CalendarWidget3. The key suffix does
     * not match the class suffix.
     */
//P11     private object Calendar7Factory : (Context, String) -> BaseWidget2 {
//P11         override fun invoke(context: Context, tag: String): BaseWidget2 = CalendarWidget2(context, tag)
//P11     }

//P11     private object Calendar8Factory : (Context, String) -> BaseWidget2 {
//P11         override fun invoke(context: Context, tag: String): BaseWidget2 = CalendarWidget3(context, tag)
//P11     }

//P11     private object Calendar10Factory : (Context, String) -> BaseWidget2 {
//P11         override fun invoke(context: Context, tag: String): BaseWidget2 = CalendarLargeType10Widget(context, tag)
//P11     }

//P11     private object Calendar15Factory : (Context, String) -> BaseWidget2 {
//P11         override fun invoke(context: Context, tag: String): BaseWidget2 = CalendarLargeType15Widget(context, tag)
//P11     }

    /**
     * "photo" builds StyledWidget from the gallery package, while "photo8" and "photo9" use the
     * numbered gallery types.
     */
    private object PhotoFactory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = StyledWidget(context, tag)
    }

//P13     private object Photo8Factory : (Context, String) -> BaseWidget2 {
//P13         override fun invoke(context: Context, tag: String): BaseWidget2 = GalleryLargeType8Widget(context, tag)
//P13     }

//P13     private object Photo9Factory : (Context, String) -> BaseWidget2 {
//P13         override fun invoke(context: Context, tag: String): BaseWidget2 = GalleryLargeType9Widget(context, tag)
//P13     }

    private object TextFactory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = TextBaseWidget(context, tag)
    }

//P11     private object MemorialDayFactory : (Context, String) -> BaseWidget2 {
//P11         override fun invoke(context: Context, tag: String): BaseWidget2 = MemorialBigMiddleWidget(context, tag)
//P11     }

//P11     private object Clock4Factory : (Context, String) -> BaseWidget2 {
//P11         override fun invoke(context: Context, tag: String): BaseWidget2 = XLargeDialClockWidget(context, tag)
//P11     }

    /**
     * Key numbers and class numbers do not line up. "memorial_day1" builds Type2, "memorial_day2"
     * builds Type3, and "memorial_day6" builds Type5. A class name cannot be derived from a key
     * suffix, so follow this table when adding or renaming entries.
     */
//P11     private object MemorialDay1Factory : (Context, String) -> BaseWidget2 {
//P11         override fun invoke(context: Context, tag: String): BaseWidget2 = MemorialLargeType2Widget(context, tag)
//P11     }

//P11     private object MemorialDay2Factory : (Context, String) -> BaseWidget2 {
//P11         override fun invoke(context: Context, tag: String): BaseWidget2 = MemorialLargeType3Widget(context, tag)
//P11     }

//P11     private object MemorialDay6Factory : (Context, String) -> BaseWidget2 {
//P11         override fun invoke(context: Context, tag: String): BaseWidget2 = MemorialLargeType5Widget(context, tag)
//P11     }
}
