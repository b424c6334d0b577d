/*
 * Holds one read-only table that maps string keys to factory functions, each of which turns a
 * Context and a tag string into a BaseWidget2. A caller looks up a key and then invokes the
 * returned factory with a context and a tag. Every factory shown alongside this file passes both
 * arguments straight to a widget constructor. The section comments group keys by widget kind, but
 * the map itself is flat, so grouping has no effect on lookup. The table is built once, when the
 * object is first used, and is not changed afterwards.
 */
package com.cf.balalaper.widget.widgets

import android.content.Context

/**
 * Initialization happens when factories is first read, and building the map only references the
 * factory objects without invoking any of them. Because of this, no widget is constructed until a
 * caller explicitly invokes a factory it looked up, and each invocation builds a fresh widget from
 * the context and tag it is given. Code that only reads keys, for example to list available widget
 * types, therefore creates no views and needs no Context.
 */
object SmallWidgetRegistry {

    /**
     * mapOf keeps entries in the order they are written, so iterating the map yields "weather"
     * first and "music1" last. A repeated key would silently replace the earlier factory while
     * keeping the earlier position, so each new key must be unique. Lookups match exact strings,
     * and the numbering has gaps: for example, "dashboard5" and "clock_digital4" are absent, so
     * factories["dashboard5"] returns null, which callers must handle. A key need not match its
     * factory's name; "clock_digital2" uses ClockWidgetFactory and "book1" uses BookWidgetFactory.
     * To add a widget, add an object with this function type and one new key here.
     */
    val factories: Map<String, (Context, String) -> BaseWidget2> = mapOf(

        // ── 天气 ─────────────────────────────────────────────────────────────
        "weather"      to  WeatherFactory  ,
        "weather5"     to  Weather5Factory  ,
        "weather6"     to  Weather6Factory  ,
        "weather7"     to  Weather7Factory  ,
        "weather14"    to  Weather14Factory  ,

        // ── 时钟 ──────────────────────────────────────────────────────────────
        "clock"        to ClockFactory,
        "clock1"       to Clock1Factory,
        "clock2"       to Clock2Factory,
        "clock5"       to Clock5Factory,
        "clock6"       to Clock6Factory,

        // ── 数字钟 ────────────────────────────────────────────────────────────
        "clock_digital"    to ClockDigitalFactory ,
        "clock_digital1"   to ClockDigital1Factory ,
        "clock_digital2"   to ClockWidgetFactory ,
        "clock_digital3"   to ClockDigital3Factory ,
        "clock_digital6"   to ClockDigital6Factory ,
        "clock_digital8"   to ClockDigital8Factory ,
        "clock_digital9"   to ClockDigital9Factory ,
        "clock_digital10"  to ClockDigital10Factory ,
        "clock_digital11"  to ClockDigital11Factory ,
        "clock_digital12"  to ClockDigital12Factory ,
        "clock_digital14"  to ClockDigital14Factory ,
        "clock_digital15"  to ClockDigital15Factory ,

        // ── 仪表盘 ────────────────────────────────────────────────────────────
        "dashboard1"   to Dashboard1Factory ,
        "dashboard2"   to Dashboard2Factory ,
        "dashboard3"   to Dashboard3Factory ,
        "dashboard4"   to Dashboard4Factory ,
        "dashboard6"   to Dashboard6Factory ,
        "dashboard7"   to Dashboard7Factory ,
        "dashboard8"   to Dashboard8Factory ,
        "dashboard9"   to Dashboard9Factory ,
        "dashboard10"  to Dashboard10Factory ,

        // ── 日历 ──────────────────────────────────────────────────────────────
        "calendar"          to CalendarFactory ,
        "calendar_cn"       to CalendarCnFactory ,
        "calendar_simple"   to CalendarSimpleFactory,
        "calendar_simple_cn"   to CalendarSimpleCnFactory,
        "calendar2"         to Calendar2Factory,
        "calendar6"         to Calendar6Factory,
        "calendar7"         to Calendar7Factory,
        "calendar8"         to Calendar8Factory,
        "calendar10"        to Calendar10Factory,
        "calendar11"        to Calendar11Factory,
        "calendar15"        to Calendar15Factory,
        "calendar16"        to Calendar16Factory,

        // ── 图库 ──────────────────────────────────────────────────────────────
        "photo"        to PhotoFactory,
        "photo2"       to Photo2Factory,
        "photo3"       to Photo3Factory,
        "photo4"       to Photo4Factory,
        "photo5"       to Photo5Factory,
        "photo6"       to Photo6Factory,
        "photo7"       to Photo7Factory,
        "photo8"       to Photo8Factory,
        "photo9"       to Photo9Factory,
        "photo10"      to Photo10Factory,
        "photo14"      to Photo14Factory,

        // ── 文本 ──────────────────────────────────────────────────────────────
        "text"         to TextFactory,
        "text1"        to Text1Factory,

        // ── 纪念日 ────────────────────────────────────────────────────────────
        "memorial_day"  to MemorialDayFactory,
        "memorial_day1" to MemorialDay1Factory,
        "memorial_day3" to MemorialDay3Factory,
        "memorial_day5" to MemorialDay5Factory,

        "memorial_day7" to MemorialDay7Factory,
        "memorial_day8" to MemorialDay8Factory,
        "memorial_day9" to MemorialDay9Factory,
        "memorial_day10" to MemorialDay10Factory,

        "memorial_day11" to MemorialDay11Factory,
        "memorial_day13" to MemorialDay13Factory,
        "memorial_day14" to MemorialDay14Factory,
        "memorial_day16" to MemorialDay16Factory,

        "memorial_day17" to MemorialDay17Factory,
        "memorial_day18" to MemorialDay18Factory,
        "memorial_day19" to MemorialDay19Factory,
        "memorial_day20" to MemorialDay20Factory,

        "memorial_day21" to MemorialDay21Factory,
        "memorial_day23" to MemorialDay23Factory,
        "memorial_day25" to MemorialDay25Factory,
        "memorial_day26" to MemorialDay26Factory,

        "memorial_day27" to MemorialDay27Factory,
        "memorial_day30" to MemorialDay30Factory,

        "memorial_day32" to MemorialDay32Factory,

        // ── 性能 ──────────────────────────────────────────────────────────────
        "performance1" to Performance1Factory,
        "performance2" to Performance2Factory,

        // ── 面板 ──────────────────────────────────────────────────────────────
        "panel1"     to Panel1Factory,
        "panel2"     to Panel2Factory,
        "panel3"     to Panel3Factory,
        "panel4"     to Panel4Factory,

        "panel12"     to Panel12Factory,
        "panel13"     to Panel13Factory,
        "panel14"     to Panel14Factory,

        "panel20"     to Panel20Factory,
        "panel21"     to Panel21Factory,
        "panel22"     to Panel22Factory ,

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
        "send_note1"   to SendNote1Factory ,

        // ── 待办 ──────────────────────────────────────────────────────────────
        "todo_list1"   to TodoList1Factory ,
        "todo_list2"   to TodoList2Factory ,

        "todo_list6"   to TodoList6Factory ,
        "todo_list7"   to TodoList7Factory ,
        "todo_list8"   to TodoList8Factory ,
        "todo_list9"   to TodoList9Factory ,

        // ── 书籍 ──────────────────────────────────────────────────────────────
        "book1"   to BookWidgetFactory ,

        // ── 计步 ──────────────────────────────────────────────────────────────
        "step_count"   to StepCountFactory ,
        "step_count2"   to StepCount2Factory ,
        "step_count3"   to StepCount3Factory ,
        "step_count4"   to StepCount4Factory ,
        "step_count5"   to StepCount5Factory ,

        // ── 音频 ──────────────────────────────────────────────────────────────
        "audio1"   to Audio1Factory ,
        "audio2"   to Audio2Factory ,

        // ── 互动 ──────────────────────────────────────────────────────────────
        "interfaction_in_mind"   to HudongInMindWidgetFactory ,
        "interfaction_dist"   to HudongDistWidgetFactory ,
        "interfaction_step"   to HudongStepWidgetFactory ,

        "power1"   to Power1Factory ,
        "music1"   to Music1Factory ,

    )
}
