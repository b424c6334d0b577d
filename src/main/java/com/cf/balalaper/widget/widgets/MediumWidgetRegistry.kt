/*
 * Maps string type keys to functions that build a BaseWidget2 from a Context and a String id, so a
 * caller picks a widget implementation by key and then invokes the returned function. Each entry
 * is one of two kinds. Inline lambdas pass both arguments unchanged to a widget constructor.
 * Factory objects are reached through an instance property or referenced directly, and they must
 * be functions of that same type for the map to compile. The map is the only state here; it is
 * built once and exposed read-only, and any handling of an unknown key is left to the caller.
 */
package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.widget.widgets.clock.BigTextClockWidget
import com.cf.balalaper.widget.widgets.clock.MediumTextClockType10Widget
import com.cf.balalaper.widget.widgets.clock.MiddleClockType2Widget
import com.cf.balalaper.widget.widgets.clock.MiddleClockType3Widget
import com.cf.balalaper.widget.widgets.clock.MiddleClockWidget
import com.cf.balalaper.widget.widgets.clock.MiddleDigitalClockWidget
import com.cf.balalaper.widget.widgets.clock.TextClockMediumType4Widget
import com.cf.balalaper.widget.widgets.clock.TextClockType14Widget
import com.cf.balalaper.widget.widgets.clock.TextClockType15Widget
import com.cf.balalaper.widget.widgets.clock.TextClockType5Widget
import com.cf.balalaper.widget.widgets.clock.TextClockType7Widget
import com.cf.balalaper.widget.widgets.clock.TextClockType8Widget
import com.cf.balalaper.widget.widgets.clock.TextClockType9Widget
import com.cf.balalaper.widget.widgets.clock.dialclock.MediumDialClockWidget
import com.cf.balalaper.widget.widgets.clock.dialclock.YearDialClockWidget
import com.cf.balalaper.widget.widgets.dashboard.DashboardMediumType5Widget
import com.cf.balalaper.widget.widgets.dashboard.DashboardMediumType8Widget
import com.cf.balalaper.widget.widgets.dashboard.MediumRobotClockWidget
import com.cf.balalaper.widget.widgets.dashboard.MiddleUnicornClockWidget
import com.cf.balalaper.widget.widgets.music.MusicMediumWidget
import com.cf.balalaper.widget.widgets.weather.WeatherMiddleWidget2
import com.cf.balalaper.widget.widgets.weather.WeatherWidget3
import com.cf.balalaper.widget.widgets.weather.WeatherWidget4

/**
 * As a Kotlin object, this registry builds the map below on first access. At that point every
 * referenced factory instance is read once and stored, and later reads of factories return that
 * same map. Widgets themselves are not created then; they are created only when a caller invokes
 * one of the stored functions, so the cost of building the map is just collecting references.
 */
object MediumWidgetRegistry {
    /**
     * Keys are exact, case-sensitive strings and must be unique, because with mapOf a repeated key
     * keeps only its last value. mapOf also preserves insertion order, so iteration yields the
     * weather entries first and music1 last. A key that is not listed, such as clock_digital6 or
     * panel6, makes factories[key] return null, so callers need a fallback before invoking. For
     * example, factories["clock8"]?.invoke(ctx, "w1") runs its lambda and returns a new
     * YearDialClockWidget(ctx, "w1"). Each call to a lambda entry builds a fresh widget, while
     * what an instance entry returns per call depends on that factory.
     */
    val factories: Map<String, (Context, String) -> BaseWidget2> = mapOf(
        "weather" to { context, id -> WeatherMiddleWidget2(context, id)},
        "weather1" to {context, id -> WeatherWidget3(context, id)},
        "weather2"  to {context, id -> WeatherWidget4(context, id)},
        "weather3" to Weather3WidgetFactory.instance,
        "weather4" to Weather4WidgetFactory.instance,
        "weather8" to Weather8WidgetFactory.instance,
        "weather9" to Weather9WidgetFactory.instance,
        "weather10" to Weather10WidgetFactory.instance,
        "weather11" to WeatherWidgetFactory2.instance,
        "weather12" to Weather12WidgetFactory.instance,
        "weather13" to Weather13WidgetFactory.instance,
        "weather14" to WeatherWidgetCreator,
        "clock7" to {context, id -> MediumDialClockWidget(context, id)},
        "clock8" to {context, id -> YearDialClockWidget(context, id)},
        "clock_digital" to {context, id -> BigTextClockWidget(context, id)},
        "clock_digital1" to {context, id -> MiddleClockType2Widget(context, id)},
        "clock_digital2" to {context, id -> MiddleClockType3Widget(context, id)},
        "clock_digital3" to {context, id -> TextClockMediumType4Widget(context, id)},
        "clock_digital4" to {context, id -> MiddleDigitalClockWidget(context, id)},
        "clock_digital5" to {context, id -> TextClockType5Widget(context, id)},
        "clock_digital7" to {context, id -> TextClockType7Widget(context, id)},
        "clock_digital8" to {context, id -> TextClockType8Widget(context, id)},
        "clock_digital9" to {context, id -> TextClockType9Widget(context, id)},
        "clock_digital10" to {context, id -> MediumTextClockType10Widget(context, id)},
        "clock_digital13" to {context, id -> MiddleClockWidget(context, id)},
        "clock_digital14" to {context, id -> TextClockType14Widget(context, id)},
        "clock_digital15" to {context, id -> TextClockType15Widget(context, id)},
        "dashboard1" to {context, id -> MediumRobotClockWidget(context, id)},
        "dashboard4" to {context, id -> MiddleUnicornClockWidget(context, id)},
        "dashboard5" to {context, id -> DashboardMediumType5Widget(context, id)},
        "dashboard8" to {context, id -> DashboardMediumType8Widget(context, id)},
        "dashboard9" to Dashboard9WidgetFactory.instance,
        "dashboard10" to Dashboard10WidgetFactory.instance,
        // Left out: no Dashboard11WidgetFactory (medium type-11 dashboard) exists in the code base.
        // "dashboard11" to Dashboard11WidgetFactory.instance,
        "calendar" to CalendarWidgetFactory.instance,
        "calendar_cn" to CalendarCnWidgetFactory.instance,
        "calendar7" to Calendar7WidgetFactory.instance,
        "calendar8" to Calendar8WidgetFactory.instance,
        "calendar9" to Calendar9WidgetFactory.instance,
        "calendar10" to Calendar10WidgetFactory.instance,
        "calendar11" to Calendar11WidgetFactory.instance,
        "calendar12" to Calendar12WidgetFactory.instance,
        "calendar13" to Calendar13WidgetFactory.instance,
        "calendar14" to Calendar14WidgetFactory.instance,
        "calendar15" to Calendar15WidgetFactory.instance,
        "calendar16" to Calendar16WidgetFactory.instance,
        "calendar17" to Calendar17WidgetFactory.instance,
        "photo" to PhotoWidgetFactory.instance,
        "photo8" to Photo8WidgetFactory.instance,
        "photo9" to Photo9WidgetFactory.instance,
        "photo10" to Photo10WidgetFactory.instance,
        "photo11" to Photo11WidgetFactory.instance,
        "photo12" to Photo12WidgetFactory.instance,
        "photo13" to Photo13WidgetFactory.instance,
        "text" to TextWidgetFactory.instance,
        "text3" to Text3WidgetFactory.instance,
        "memorial_day" to MemorialDayWidgetFactory.instance,
        "memorial_day1" to MemorialDay1WidgetFactory.instance,
        "memorial_day2" to MemorialDay2WidgetFactory.instance,
        "memorial_day4" to MemorialDay4WidgetFactory.instance,
        "memorial_day9" to MemorialDay9WidgetFactory.instance,
        "memorial_day10" to MemorialDay10WidgetFactory.instance,
        "memorial_day12" to MemorialDay12WidgetFactory.instance,
        "memorial_day13" to MemorialDay13WidgetFactory.instance,
        "memorial_day14" to MemorialDay14WidgetFactory.instance,
        "memorial_day15" to MemorialDay15WidgetFactory.instance,
        "memorial_day16" to MemorialDay16WidgetFactory.instance,
        "memorial_day17" to MemorialDay17WidgetFactory.instance,
        "memorial_day18" to MemorialDay18WidgetFactory.instance,
        "memorial_day19" to MemorialDay19WidgetFactory.instance,
        "memorial_day21" to MemorialDay21WidgetFactory.instance,
        "memorial_day22" to MemorialDay22WidgetFactory.instance,
        "memorial_day23" to MemorialDay23WidgetFactory.instance,
        "memorial_day24" to MemorialDay24WidgetFactory.instance,
        "memorial_day25" to MemorialDay25WidgetFactory.instance,
        "memorial_day27" to MemorialDay27WidgetFactory.instance,
        "memorial_day30" to MemorialDay30WidgetFactory.instance,
        "memorial_day31" to MemorialDay31WidgetFactory.instance,
        "panel1" to Panel1WidgetFactory.instance,
        "panel2" to Panel2WidgetFactory.instance,
        "panel3" to Panel3WidgetFactory.instance,
        "panel4" to Panel4WidgetFactory.instance,
        "panel5" to Panel5WidgetFactory.instance,
        "panel9" to Panel9WidgetFactory.instance,
        "panel10" to Panel10WidgetFactory.instance,
        "panel11" to Panel11WidgetFactory.instance,
        "panel12" to Panel12WidgetFactory.instance,
        "panel13" to Panel13WidgetFactory.instance,
        "panel14" to Panel14WidgetFactory.instance,
        "panel20" to Panel20WidgetFactory.instance,
        "panel21" to Panel21WidgetFactory.instance,
        "panel22" to Panel22WidgetFactory.instance,
        "panel23" to Panel23WidgetFactory.instance,
        "panel24" to Panel24WidgetFactory.instance,
        "shortcut1" to ShortcutWidgetFactory.instance,
        "applet1" to Applet1WidgetFactory.instance,
        "applet2" to Applet2WidgetFactory.instance,
        "applet3" to Applet3WidgetFactory.instance,
        "applet4" to Applet4WidgetFactory.instance,
        "time_change" to TimeChangeWidgetFactory.instance,
        "todo_list1" to TodoList1WidgetFactory.instance,
        "todo_list2" to TodoList2WidgetFactory.instance,
        "todo_list3" to TodoList3WidgetFactory.instance,
        "todo_list4" to TodoList4WidgetFactory.instance,
        "todo_list5" to TodoList5WidgetFactory.instance,
        "todo_list6" to TodoList6WidgetFactory.instance,
        "todo_list7" to TodoList7WidgetFactory.instance,
        "todo_list8" to TodoList8WidgetFactory.instance,
        "todo_list9" to TodoList9WidgetFactory.instance,
        "book1" to BookWidgetFactory.instance,
        "step_count" to StepCountWidgetFactory.instance,
        "step_count2" to StepCount2WidgetFactory.instance,
        "step_count5" to StepCount5WidgetFactory.instance,
        "audio1" to Audio1WidgetFactory.instance,
        "audio2" to Audio2WidgetFactory.instance,
        "audio3" to Audio3WidgetFactory.instance,
        "interfaction_in_mind" to HudongInMindWidgetFactory.instance,
        "interfaction_dist" to HudongDistWidgetFactory.instance,
        "interfaction_step" to HudongStepWidgetFactory.instance,
        "interfaction_msg_board" to HudongWidgetCreator,
        "interfaction_cur_state" to HudongAltWidgetCreator,
        "music1" to {context, id -> MusicMediumWidget(context, id)}
    )
}
