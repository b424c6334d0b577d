package com.cf.balalaper.widget.widgets

import android.content.Context

/**
 * Singleton holding the widget-type lookup table. The map is built once, when the object is first
 * used, and is shared by every caller afterwards. Building it creates no widgets: each value is a
 * factory object that constructs a widget only when invoked. Comment headings group the keys by
 * kind and do not affect lookup. Gaps in the numbering, such as a missing "clock_digital4" or
 * "panel5", are simply absent keys, and a lookup for them finds nothing.
 */
object WidgetRegistry3 {

    /**
     * Maps a widget type string to a function taking the Context and a second string. Every
     * factory here forwards that string unchanged as the widget's second constructor argument.
     * mapOf keeps declaration order when iterated. A repeated key is not an error: the later entry
     * silently replaces the earlier one. Keys must therefore stay unique when adding a widget, or
     * an existing type will quietly start building something else. Looking up an unknown key with
     * get or [] returns null, while getValue throws NoSuchElementException, so callers must handle
     * a missing type. The map is exposed as a read-only Map, so entries cannot be added at
     * runtime. New types need a new entry here plus a factory object.
     */
    val factories: Map<String, (Context, String) -> BaseWidget2> = mapOf(

        // ── 天气 ─────────────────────────────────────────────────────────────
//P12         "weather"      to  WeatherFactory  ,
//P12         "weather5"     to  Weather5Factory  ,
//P12         "weather6"     to  Weather6Factory  ,
//P12         "weather7"     to  Weather7Factory  ,
//P12         "weather14"    to  Weather14Factory  ,

        // ── 时钟 ──────────────────────────────────────────────────────────────
//P11         "clock"        to ClockFactory,
//P11         "clock1"       to Clock1Factory,
//P11         "clock2"       to Clock2Factory,
//P11         "clock5"       to Clock5Factory,
//P11         "clock6"       to Clock6Factory,

        // ── 数字钟 ────────────────────────────────────────────────────────────
//P11         "clock_digital"    to ClockDigitalFactory ,
//P11         "clock_digital1"   to ClockDigital1Factory ,
//P11         "clock_digital2"   to ClockDigital2Factory ,
        "clock_digital3"   to ClockDigital3Factory ,
        "clock_digital6"   to ClockDigital6Factory ,
        "clock_digital8"   to ClockDigital8Factory ,
        "clock_digital9"   to ClockDigital9Factory ,
//P11         "clock_digital10"  to ClockDigital10Factory ,
//P11         "clock_digital11"  to ClockDigital11Factory ,
//P11         "clock_digital12"  to ClockDigital12Factory ,
        "clock_digital14"  to ClockDigital14Factory ,
        "clock_digital15"  to ClockDigital15Factory ,

        // ── 仪表盘 ────────────────────────────────────────────────────────────
//P12         "dashboard1"   to Dashboard1Factory ,
//P12         "dashboard2"   to Dashboard2Factory ,
//P12         "dashboard3"   to Dashboard3Factory ,
//P12         "dashboard4"   to Dashboard4Factory ,
//P12         "dashboard6"   to Dashboard6Factory ,
//P12         "dashboard7"   to Dashboard7Factory ,
//P12         "dashboard8"   to Dashboard8Factory ,
//P12         "dashboard9"   to Dashboard9Factory ,
//P12         "dashboard10"  to Dashboard10Factory ,

        // ── 日历 ──────────────────────────────────────────────────────────────
        "calendar"          to CalendarFactory ,
        "calendar_cn"       to CalendarCnFactory ,
//P11         "calendar_simple"   to CalendarSimpleFactory,
//P11         "calendar_simple_cn"   to CalendarSimpleCnFactory,
//P11         "calendar2"         to Calendar2Factory,
//P11         "calendar6"         to Calendar6Factory,
//P11         "calendar7"         to Calendar7Factory,
//P11         "calendar8"         to Calendar8Factory,
//P11         "calendar10"        to Calendar10Factory,
//P11         "calendar11"        to Calendar11Factory,
//P11         "calendar15"        to Calendar15Factory,
//P11         "calendar16"        to Calendar16Factory,

        // ── 图库 ──────────────────────────────────────────────────────────────
        "photo"        to PhotoFactory,
//P13         "photo2"       to Photo2Factory,
//P13         "photo3"       to Photo3Factory,
//P13         "photo4"       to Photo4Factory,
//P13         "photo5"       to Photo5Factory,
//P13         "photo6"       to Photo6Factory,
//P13         "photo7"       to Photo7Factory,
        "photo8"       to Photo8Factory,
        "photo9"       to Photo9Factory,
//P13         "photo10"      to Photo10Factory,
//P13         "photo14"      to Photo14Factory,

        // ── 文本 ──────────────────────────────────────────────────────────────
        "text"         to TextFactory,
//P13         "text1"        to Text1Factory,

        // ── 纪念日 ────────────────────────────────────────────────────────────
//P11         "memorial_day"  to MemorialDayFactory,
//P11         "memorial_day1" to MemorialDay1Factory,
//P11         "memorial_day3" to MemorialDay3Factory,
//P11         "memorial_day5" to MemorialDay5Factory,

//P11         "memorial_day7" to MemorialDay7Factory,
//P11         "memorial_day8" to MemorialDay8Factory,
//P11         "memorial_day9" to MemorialDay9Factory,
//P11         "memorial_day10" to MemorialDay10Factory,

//P11         "memorial_day11" to MemorialDay11Factory,
//P11         "memorial_day13" to MemorialDay13Factory,
//P11         "memorial_day14" to MemorialDay14Factory,
//P11         "memorial_day16" to MemorialDay16Factory,

//P11         "memorial_day17" to MemorialDay17Factory,
//P11         "memorial_day18" to MemorialDay18Factory,
//P11         "memorial_day19" to MemorialDay19Factory,
//P11         "memorial_day20" to MemorialDay20Factory,

//P11         "memorial_day21" to MemorialDay21Factory,
//P11         "memorial_day23" to MemorialDay23Factory,
//P11         "memorial_day25" to MemorialDay25Factory,
//P11         "memorial_day26" to MemorialDay26Factory,

//P11         "memorial_day27" to MemorialDay27Factory,
//P11         "memorial_day30" to MemorialDay30Factory,

//P11         "memorial_day32" to MemorialDay32Factory,

        // ── 性能 ──────────────────────────────────────────────────────────────
         "performance1" to Performance1Factory,
         "performance2" to Performance2Factory,

        // ── 面板 ──────────────────────────────────────────────────────────────
//P12         "panel1"     to Panel1Factory,
//P12         "panel2"     to Panel2Factory,
//P12         "panel3"     to Panel3Factory,
//P12         "panel4"     to Panel4Factory,

//P12         "panel12"     to Panel12Factory,
//P12         "panel13"     to Panel13Factory,
//P12         "panel14"     to Panel14Factory,

//P12         "panel20"     to Panel20Factory,
//P12         "panel21"     to Panel21Factory,
//P12         "panel22"     to Panel22Factory ,

        // ── 快捷方式 ──────────────────────────────────────────────────────────
        "shortcut0"    to Shortcut0Factory ,
        "shortcut2"    to Shortcut2Factory ,
        "shortcut3"    to Shortcut3Factory ,
        "shortcut4"    to Shortcut4Factory ,
        "shortcut5"    to Shortcut5Factory ,
        "shortcut6"    to Shortcut6Factory ,
        "shortcut7"    to Shortcut7Factory ,

        // ── 小应用 ────────────────────────────────────────────────────────────
        "applet1"      to AppletWidgetFactory ,

        // ── 时间切换 ──────────────────────────────────────────────────────────
        "time_change"  to TimeChangeFactory ,

        // ── 发送便签 ──────────────────────────────────────────────────────────
//P13         "send_note1"   to SendNote1Factory ,

        // ── 待办 ──────────────────────────────────────────────────────────────
//P11         "todo_list1"   to TodoList1Factory ,
//P11         "todo_list2"   to TodoList2Factory ,

//P11         "todo_list6"   to TodoList6Factory ,
//P11         "todo_list7"   to TodoList7Factory ,
//P11         "todo_list8"   to TodoList8Factory ,
//P11         "todo_list9"   to TodoList9Factory ,

        // ── 书籍 ──────────────────────────────────────────────────────────────
//P13         "book1"   to BookWidgetFactory ,

        // ── 计步 ──────────────────────────────────────────────────────────────
        "step_count"   to StepCountFactory ,
        "step_count2"   to StepCount2Factory ,
        "step_count3"   to StepCount3Factory ,
        "step_count4"   to StepCount4Factory ,
        "step_count5"   to StepCount5Factory ,

        // ── 音频 ──────────────────────────────────────────────────────────────
//P13         "audio1"   to Audio1Factory ,
//P13         "audio2"   to Audio2Factory ,

        // ── 互动 ──────────────────────────────────────────────────────────────
        "interfaction_in_mind"   to HudongInMindWidgetFactory ,
        "interfaction_dist"   to HudongDistWidgetFactory ,
        "interfaction_step"   to HudongStepWidgetFactory ,

         "power1"   to Power1Factory ,
//P13         "music1"   to Music1Factory ,

    )
}
