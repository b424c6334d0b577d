/*
 * Turns a widget type key into a constructor for the matching BaseWidget2 subclass. The public
 * factories map is the only entry point. A caller looks up a key and invokes the returned function
 * with a Context and a tag, and gets a new widget on every call. Each factory is a private
 * singleton object implementing the (Context, String) -> BaseWidget2 function type, and each one
 * passes both arguments unchanged to one widget constructor. Nothing is stored between calls, and
 * the key itself is never handed to the widget.
 */
package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.widget.widgets.calendar.CalendarLargeType10Widget
import com.cf.balalaper.widget.widgets.calendar.CalendarLargeType15Widget
import com.cf.balalaper.widget.widgets.calendar.CalendarLocalizedWidget
import com.cf.balalaper.widget.widgets.calendar.CalendarWidget
import com.cf.balalaper.widget.widgets.calendar.CalendarWidget2
import com.cf.balalaper.widget.widgets.calendar.CalendarWidget3
import com.cf.balalaper.widget.widgets.clock.BigTextClockType2Widget
import com.cf.balalaper.widget.widgets.clock.LargeTextClockType10Widget
import com.cf.balalaper.widget.widgets.clock.LargeTextClockType4Widget
import com.cf.balalaper.widget.widgets.clock.LargeTextClockType8Widget
import com.cf.balalaper.widget.widgets.clock.LargeTextClockType9Widget
import com.cf.balalaper.widget.widgets.clock.MiddleTextClockType3Widget
import com.cf.balalaper.widget.widgets.clock.dialclock.LargeDialClockWidget
import com.cf.balalaper.widget.widgets.clock.dialclock.XLargeDialClockWidget
import com.cf.balalaper.widget.widgets.dashboard.LargeDashboardType8Widget
import com.cf.balalaper.widget.widgets.dashboard.LargeDashboardType9Widget
import com.cf.balalaper.widget.widgets.dashboard.LargeDashboardWidget
import com.cf.balalaper.widget.widgets.dashboard.LargeRobotClockWidget
import com.cf.balalaper.widget.widgets.dashboard.LargeType10DashboardWidget
import com.cf.balalaper.widget.widgets.dashboard.LargeUnicornClockWidget
import com.cf.balalaper.widget.widgets.dashboard.PrepareViewDashboardWidget
import com.cf.balalaper.widget.widgets.gallery.GalleryLargeType8Widget
import com.cf.balalaper.widget.widgets.gallery.GalleryLargeType9Widget
import com.cf.balalaper.widget.widgets.gallery.StyledWidget
import com.cf.balalaper.widget.widgets.memorialday.MemorialBigMiddleWidget
import com.cf.balalaper.widget.widgets.memorialday.MemorialLargeType10Widget
import com.cf.balalaper.widget.widgets.memorialday.MemorialLargeType2Widget
import com.cf.balalaper.widget.widgets.memorialday.MemorialLargeType3Widget
import com.cf.balalaper.widget.widgets.memorialday.MemorialLargeType5Widget
import com.cf.balalaper.widget.widgets.memorialday.MemorialMiddleType9Widget
import com.cf.balalaper.widget.widgets.panel.ChineseDatePanel
import com.cf.balalaper.widget.widgets.panel.DateWidget
import com.cf.balalaper.widget.widgets.panel.LargePanel12Widget
import com.cf.balalaper.widget.widgets.panel.MemorialDayPanel
import com.cf.balalaper.widget.widgets.panel.Panel1Widget2
import com.cf.balalaper.widget.widgets.panel.Panel21Widget2
import com.cf.balalaper.widget.widgets.panel.Panel2Widget2
import com.cf.balalaper.widget.widgets.panel.Panel3Widget2
import com.cf.balalaper.widget.widgets.panel.Panel4Widget
import com.cf.balalaper.widget.widgets.panel.StorageBatteryWidget
import com.cf.balalaper.widget.widgets.shortcut.LargeShortcutWidget
import com.cf.balalaper.widget.widgets.sized.LargeWidget
import com.cf.balalaper.widget.widgets.stepcount.LargeStepWidget
import com.cf.balalaper.widget.widgets.text.TextBaseWidget
import com.cf.balalaper.widget.widgets.turnplate.TurnplateWidget
import com.cf.balalaper.widget.widgets.weather.WeatherWidget

/**
 * Maps each widget type key to a factory that builds the widget for a context and a tag.
 */
object WidgetRegistry {

    /**
     * Holds 50 entries, and no key appears twice; mapOf keeps the entries in the listed order when
     * iterated. An unknown key gives null from get or the index operator and a
     * NoSuchElementException from getValue, so callers must decide how to handle keys not listed
     * here. The map is built when WidgetRegistry is first accessed. The factory objects it names
     * are separate nested classes, each initialized on its own first use, which is why they can be
     * declared below it. Some keys share a widget class, for example clock4, clock5 and clock6.
     */
    val factories: Map<String, (Context, String) -> BaseWidget2> = mapOf(
        "weather" to WeatherFactory,
        "clock3" to Clock3Factory,
        "clock4" to Clock4Factory,
        "clock5" to Clock5Factory,
        "clock6" to Clock6Factory,
        "clock_digital1" to ClockDigital1Factory,
        "clock_digital2" to ClockDigital2Factory,
        "clock_digital3" to ClockDigital3Factory,
        "clock_digital8" to ClockDigital8Factory,
        "clock_digital9" to ClockDigital9Factory,
        "clock_digital10" to ClockDigital10Factory,
        "dashboard1" to Dashboard1Factory,
        "dashboard2" to Dashboard2Factory,
        "dashboard3" to Dashboard3Factory,
        "dashboard4" to Dashboard4Factory,
        "dashboard8" to Dashboard8Factory,
        "dashboard9" to Dashboard9Factory,
        "dashboard10" to Dashboard10Factory,
        "calendar" to CalendarFactory,
        "calendar_cn" to CalendarCnFactory,
        "calendar7" to Calendar7Factory,
        "calendar8" to Calendar8Factory,
        "calendar10" to Calendar10Factory,
        "calendar15" to Calendar15Factory,
        "photo" to PhotoFactory,
        "photo8" to Photo8Factory,
        "photo9" to Photo9Factory,
        "text" to TextFactory,
        "memorial_day" to MemorialDayFactory,
        "memorial_day1" to MemorialDay1Factory,
        "memorial_day2" to MemorialDay2Factory,
        "memorial_day6" to MemorialDay6Factory,
        "memorial_day9" to MemorialDay9Factory,
        "memorial_day10" to MemorialDay10Factory,
        "panel1" to Panel1Factory,
        "panel2" to Panel2Factory,
        "panel3" to Panel3Factory,
        "panel4" to Panel4Factory,
        "panel5" to Panel5Factory,
        "panel6" to Panel6Factory,
        "panel7" to Panel7Factory,
        "panel8" to Panel8Factory,
        "panel9" to Panel9Factory,
        "panel12" to Panel12Factory,
        "panel21" to Panel21Factory,
        "time_change" to TimeChangeFactory,
        "shortcut8" to Shortcut8Factory,
        "turnplate1" to Turnplate1Factory,
        "turnplate2" to Turnplate2Factory,
        "step_count" to StepCountFactory,
    )

    /**
     * Backs the "weather" key and builds the WeatherWidget imported from the weather package. The
     * panel package class with the same simple name is reached only through Panel6Factory's fully
     * qualified call.
     */
    private object WeatherFactory : (Context, String) -> BaseWidget2 {
        // Passes the tag through unchanged, so whatever the tag means is decided inside the
        // widget, not here.
        override fun invoke(context: Context, tag: String): BaseWidget2 = WeatherWidget(context, tag)
    }

    /**
     * Backs "memorial_day9". Like every factory here, it returns a new instance on each invoke, so
     * two lookups with the same key and tag still give two separate widgets.
     */
    private object MemorialDay9Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = MemorialMiddleType9Widget(context, tag)
    }

    /**
     * Backs "memorial_day10", one of the memorial keys whose numeric suffix matches the Type
     * number in the class name.
     */
    private object MemorialDay10Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = MemorialLargeType10Widget(context, tag)
    }

    /**
     * Backs "panel1". Panel1 to panel4, panel12 and panel21 build classes that carry their number,
     * while panel5 to panel9 build classes with unrelated names.
     */
    private object Panel1Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = Panel1Widget2(context, tag)
    }

    private object Panel2Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = Panel2Widget2(context, tag)
    }

    private object Panel3Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = Panel3Widget2(context, tag)
    }

    private object Panel4Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = Panel4Widget(context, tag)
    }

    /**
     * Backs "panel5", which builds DateWidget rather than a numbered panel class.
     */
    private object Panel5Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = DateWidget(context, tag)
    }

    /**
     * Backs "clock5" and builds the same XLargeDialClockWidget as Clock4Factory and Clock6Factory.
     * Because the key is not passed on, the three keys give widgets of the same class with the
     * same constructor input for a given tag.
     */
    private object Clock5Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = XLargeDialClockWidget(context, tag)
    }

    /**
     * Backs "panel6". The class is written fully qualified because WeatherWidget already refers to
     * the imported weather-package class, so an unqualified reference here would build that class
     * instead.
     */
    private object Panel6Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 =
            com.cf.balalaper.widget.widgets.panel.WeatherWidget(context, tag)
    }

    /**
     * Backs "panel7", which builds StorageBatteryWidget from the panel package.
     */
    private object Panel7Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = StorageBatteryWidget(context, tag)
    }

    private object Panel8Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = ChineseDatePanel(context, tag)
    }

    /**
     * Backs "panel9", which builds MemorialDayPanel from the panel package, not a class from the
     * memorialday package used by the memorial_day keys.
     */
    private object Panel9Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = MemorialDayPanel(context, tag)
    }

    private object Panel12Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = LargePanel12Widget(context, tag)
    }

    private object Panel21Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = Panel21Widget2(context, tag)
    }

    /**
     * Backs "time_change", which builds LargeWidget from the sized package. Nothing in the key or
     * the class name links the two, so this mapping can only be found here.
     */
    private object TimeChangeFactory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = LargeWidget(context, tag)
    }

    private object Shortcut8Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = LargeShortcutWidget(context, tag)
    }

    /**
     * Backs "turnplate1". Turnplate2Factory builds the same TurnplateWidget, so both keys give
     * widgets of the same class.
     */
    private object Turnplate1Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = TurnplateWidget(context, tag)
    }

    /**
     * Same class as Turnplate1Factory. Having two objects gives each key its own map value, even
     * though invoking either one yields the same kind of widget.
     */
    private object Turnplate2Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = TurnplateWidget(context, tag)
    }

    /**
     * Backs "clock6", the third key mapped to XLargeDialClockWidget.
     */
    private object Clock6Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = XLargeDialClockWidget(context, tag)
    }

    private object StepCountFactory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = LargeStepWidget(context, tag)
    }

    /**
     * Backs "clock_digital1" but builds a Type2 class. The digital clock suffixes 1, 2 and 3 map
     * to class types 2, 3 and 4, while 8, 9 and 10 match their class types.
     */
    private object ClockDigital1Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = BigTextClockType2Widget(context, tag)
    }

    private object ClockDigital2Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = MiddleTextClockType3Widget(context, tag)
    }

    private object ClockDigital3Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = LargeTextClockType4Widget(context, tag)
    }

    private object ClockDigital8Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = LargeTextClockType8Widget(context, tag)
    }

    private object ClockDigital9Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = LargeTextClockType9Widget(context, tag)
    }

    private object ClockDigital10Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = LargeTextClockType10Widget(context, tag)
    }

    /**
     * Backs "dashboard1". Dashboard keys 1 to 4 map to separately named classes, and only 8, 9 and
     * 10 carry the key number in the class name.
     */
    private object Dashboard1Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = LargeRobotClockWidget(context, tag)
    }

    private object Dashboard2Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = LargeDashboardWidget(context, tag)
    }

    private object Dashboard3Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = PrepareViewDashboardWidget(context, tag)
    }

    private object Dashboard4Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = LargeUnicornClockWidget(context, tag)
    }

    private object Dashboard8Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = LargeDashboardType8Widget(context, tag)
    }

    private object Dashboard9Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = LargeDashboardType9Widget(context, tag)
    }

    private object Dashboard10Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = LargeType10DashboardWidget(context, tag)
    }

    private object CalendarFactory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = CalendarWidget(context, tag)
    }

    /**
     * Backs "clock3", the only dial clock key that builds LargeDialClockWidget rather than the
     * XLarge variant.
     */
    private object Clock3Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = LargeDialClockWidget(context, tag)
    }

    /**
     * Backs "calendar_cn", which builds CalendarLocalizedWidget.
     */
    private object CalendarCnFactory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = CalendarLocalizedWidget(context, tag)
    }

    /**
     * Backs "calendar7" but builds CalendarWidget2, and "calendar8" below builds CalendarWidget3,
     * so these suffixes do not match the class names.
     */
    private object Calendar7Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = CalendarWidget2(context, tag)
    }

    private object Calendar8Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = CalendarWidget3(context, tag)
    }

    private object Calendar10Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = CalendarLargeType10Widget(context, tag)
    }

    private object Calendar15Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = CalendarLargeType15Widget(context, tag)
    }

    /**
     * Backs "photo", which builds StyledWidget from the gallery package rather than a class with
     * gallery in its name.
     */
    private object PhotoFactory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = StyledWidget(context, tag)
    }

    private object Photo8Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = GalleryLargeType8Widget(context, tag)
    }

    private object Photo9Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = GalleryLargeType9Widget(context, tag)
    }

    /**
     * Backs "text", the only key built from the text package.
     */
    private object TextFactory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = TextBaseWidget(context, tag)
    }

    /**
     * Backs "memorial_day", the memorial key with no suffix, which builds MemorialBigMiddleWidget.
     */
    private object MemorialDayFactory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = MemorialBigMiddleWidget(context, tag)
    }

    /**
     * Backs "clock4"; together with Clock5Factory and Clock6Factory it is one of three keys for
     * XLargeDialClockWidget.
     */
    private object Clock4Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = XLargeDialClockWidget(context, tag)
    }

    /**
     * Backs "memorial_day1" but builds a Type2 class. In the same way, memorial_day2 and
     * memorial_day6 build the Type3 and Type5 classes.
     */
    private object MemorialDay1Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = MemorialLargeType2Widget(context, tag)
    }

    private object MemorialDay2Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = MemorialLargeType3Widget(context, tag)
    }

    /**
     * Backs "memorial_day6". Adding a widget needs both a new entry in factories and an object
     * like this one, since the map is the only public way to reach these private factories.
     */
    private object MemorialDay6Factory : (Context, String) -> BaseWidget2 {
        override fun invoke(context: Context, tag: String): BaseWidget2 = MemorialLargeType5Widget(context, tag)
    }
}
