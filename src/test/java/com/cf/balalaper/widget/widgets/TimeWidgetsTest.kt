package com.cf.balalaper.widget.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.icu.util.ChineseCalendar
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RemoteViews
import android.widget.TextView
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.utils.HollowTextView
import com.cf.balalaper.widget.loader.InflaterKey
import com.cf.balalaper.widget.loader.LunarCalendar
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.presister.WidgetConfig
import com.cf.balalaper.widget.provider.WidgetProvider
import com.cf.balalaper.widget.provider.WidgetType
import com.cf.balalaper.widget.widgets.clock.TextClockWidget
import com.cf.balalaper.widget.widgets.memorial.config.MemorialDayConfig
import com.cf.testutil.Recording
import com.cf.testutil.idsOutside
import com.cf.testutil.widgetsWithIdsOutside
import com.cmcm.cfwallpaper.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class TimeWidgetsTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun render(widget: BaseWidget2, json: String): Triple<Int, Long, RemoteViews?> {
        var result: Triple<Int, Long, RemoteViews?>? = null
        widget.renderJson(json) { id, delay, views -> result = Triple(id, delay, views) }
        shadowOf(Looper.getMainLooper()).idle()
        return result!!
    }

    /** Renders an app widget as WidgetProvider does: its stored config names the size and type key. */
    private fun renderWidget(size: String, type: String, data: String, ctx: Context = context): Triple<BaseWidget2, Long, RemoteViews?> {
        var result: Pair<Long, RemoteViews?>? = null
        val widget = WidgetProvider.renderWidget(type.hashCode(), ctx, false, WidgetConfig(null, type, size, null, data)) { delay, views, _ -> result = delay to views }!!
        shadowOf(Looper.getMainLooper()).idle()
        return Triple(widget, result!!.first, result!!.second)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Before
    fun setUp() {
        DeviceUtils.setContext(context)
        ViewCache.clear() // the to-do calendar inflates its view afresh
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun extraLargeDialClockDrawsItsHandsAtTheCurrentTime() {
        val before = Calendar.getInstance()
        val (_, delay, views) = renderWidget("large", "clock4",
            """{"dialStyleImg":"","hourStyleImg":"","minuteStyleImg":"","secondStyleImg":"","imageColor":"#FFFF0000","backgroundColor":"#FFFFFFFF","backgroundImage":"","borderImage":"","fontFamilyPath":""}""")
        val after = Calendar.getInstance()
        assertEquals(3000L, delay)
        val bitmap = (views!!.apply(context, FrameLayout(context)).findViewById<ImageView>(R.id.iv_widget).drawable as BitmapDrawable).bitmap
        val w = context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width)
        assertEquals(w to context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height), bitmap.width to bitmap.height)
        assertEquals(Color.WHITE, bitmap.getPixel(2, 2))
        // Without hand images the hands are lines from the centre, tinted; the dial spans the widget's width.
        fun red(degrees: Float, radius: Float) = Math.toRadians(degrees.toDouble()).let {
            bitmap.getPixel((bitmap.width / 2f + radius * Math.sin(it)).toInt(), (bitmap.height / 2f - radius * Math.cos(it)).toInt()) == Color.RED
        }
        assertTrue(listOf(before, after).any { t ->
            red((t[Calendar.HOUR] + t[Calendar.MINUTE] / 60f) * 30f, w * 0.15f) && red((t[Calendar.MINUTE] + t[Calendar.SECOND] / 60f) * 6f, w * 0.3f)
        })
    }

    @Test
    fun digitalClockShowsTimeDateAndHighlightsToday() {
        // the view the clock draws into, asked for before the render: ViewCache holds it weakly
        val drawn = (WidgetFactory.getWidget(context, WidgetType.LITTE, "clock_digital14", "0") as TextClockWidget)
            .let { ViewCache.getView(context, InflaterKey(it.getLayoutId(), it.getWidgetWidth(), it.getWidgetHeight())) }
        val (_, delay, views) = renderWidget("small", "clock_digital14", """{"textColor":"#FF112233","backgroundColor":"#FFFFFFFF","backgroundImage":"","borderImage":"","fontFamilyPath":"","fontFamilyDefaultPath":"","dayOfHours":24}""")
        assertEquals(1000L, delay)
        assertNotNull(views)
        assertEquals(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date()), drawn.text(R.id.tv_date))
        assertTrue(drawn.text(R.id.tv_time).matches(Regex("\\d\\d:\\d\\d:\\d\\d")))
        // The weekday list starts at tv_week_day_6, so today's index picks that order's entry.
        val order = listOf(R.id.tv_week_day_6, R.id.tv_week_day_0, R.id.tv_week_day_1, R.id.tv_week_day_2, R.id.tv_week_day_3, R.id.tv_week_day_4, R.id.tv_week_day_5)
        val today = drawn.findViewById<TextView>(order[DateUtils.currentTime().getWeekDay()])
        assertEquals(0xFF112233.toInt(), today.currentTextColor)
        assertEquals(0x7F112233, drawn.findViewById<TextView>(order.first { it != today.id }).currentTextColor)
    }

    @Test
    fun monthCalendarLaysOutThisMonthWithTodayCircled() {
        val recording = Recording(context)
        renderWidget("large", "calendar", """{"fontColor":"#FF000000","backgroundColor":"#FFFFFFFF"}""", recording)
        val root = recording.root!!
        val now = Calendar.getInstance()
        assertEquals(context.resources.getStringArray(R.array.calendar_month_names)[now[Calendar.MONTH]], root.text(R.id.month_label))
        val grid = root.findViewById<LinearLayout>(R.id.calendar)
        assertEquals(7, grid.childCount) // week header + six weeks
        assertEquals("日", ((grid.getChildAt(0) as ViewGroup).getChildAt(0)).findViewById<TextView>(android.R.id.text1).text.toString())
        val cells = (1..6).flatMap { r -> (grid.getChildAt(r) as ViewGroup).let { row -> (0 until row.childCount).map { row.getChildAt(it).findViewById<TextView>(android.R.id.text1) } } }
        val days = cells.map { it.text.toString() }.filter { it.isNotEmpty() }
        assertEquals((1..now.getActualMaximum(Calendar.DAY_OF_MONTH)).map { "$it" }, days)
        val first = (now.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, 1) }
        val todayCell = cells[first[Calendar.DAY_OF_WEEK] - 1 + now[Calendar.DAY_OF_MONTH] - 1]
        assertTrue(todayCell is HollowTextView)
        assertEquals("${now[Calendar.DAY_OF_MONTH]}", todayCell.text.toString())
    }

    @Test
    fun mediumCalendarDrawsTheMonthGridInRowsOfSevenDays() {
        val recording = Recording(context)
        renderWidget("medium", "calendar10", """{"fontColor":"#FF000000","backgroundColor":"#FFFFFFFF"}""", recording)
        val grid = recording.root!!.findViewById<com.cf.balalaper.widget.widgets.calendar.view.CalendarView>(R.id.calendar)
        assertEquals(7, grid.childCount) // week header + six weeks
        val header = grid.getChildAt(0) as ViewGroup
        assertEquals("日", header.getChildAt(0).findViewById<TextView>(android.R.id.text1).text.toString())
        val rows = (1..6).map { grid.getChildAt(it) as ViewGroup }
        val cells = rows.flatMap { row -> (0 until row.childCount).map { row.getChildAt(it) } }
        assertEquals(42, cells.size)
        assertTrue(rows.filter { it.visibility == View.VISIBLE }.all { row -> (1 until 7).all { row.getChildAt(it - 1).right <= row.getChildAt(it).left } })
        val now = Calendar.getInstance()
        val days = cells.map { it.findViewById<HollowTextView>(R.id.cell_today) }.filter { it.alpha > 0f }.map { it.text.toString() }
        assertEquals((1..now.getActualMaximum(Calendar.DAY_OF_MONTH)).map { "$it" }, days)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as a device draws it
    fun todoCalendarShowsItsMonthGridAndItemsInsideTheWidget() {
        val recording = Recording(context)
        val items = (1..5).joinToString(",") { """{"desc":"待办$it"}""" }
        renderWidget("medium", "todo_list3", """{"textColor":"#FF000000","backgroundColor":"#FFFFFFFF","titleDesc":"今日","todo":{"items":[$items]}}""", recording)
        val root = recording.root!!
        val bounds = Rect(0, 0, context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width),
            context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height))
        assertEquals(bounds, Rect(0, 0, root.width, root.height))
        assertEquals(emptyList<String>(), idsOutside(root, bounds))
        val grid = root.findViewById<com.cf.balalaper.widget.widgets.calendar.view.CalendarView>(R.id.calendar_view)
        assertEquals(emptyList<String>(), idsOutside(grid, Rect(0, 0, grid.width, grid.height)))
        val days = (1..6).flatMap { r -> (grid.getChildAt(r) as ViewGroup).let { row -> (0 until row.childCount).map { row.getChildAt(it).findViewById<HollowTextView>(R.id.cell_today) } } }
            .filter { it.alpha > 0f }
        assertEquals((1..Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH)).map { "$it" }, days.map { it.text.toString() })
        assertTrue(days.all { it.width >= it.paint.measureText(it.text.toString()) && it.height >= it.lineHeight })
        val shown = listOf(R.id.todo_item1, R.id.todo_item2, R.id.todo_item3, R.id.todo_item4, R.id.todo_item5)
            .map { root.findViewById<View>(it).findViewById<TextView>(R.id.todo_item_text) }
        assertEquals((1..5).map { "待办$it" }, shown.filter { it.height >= it.lineHeight }.map { it.text.toString() })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as a device draws it
    fun calendarsShowEachViewTheyFillInsideTheWidget() =
        assertEquals(emptyList<String>(), widgetsWithIdsOutside(context, "calendar", """{"fontColor":"#FF000000","backgroundColor":"#FFFFFFFF"}"""))

    @Test
    fun lunarCalendarShowsTodaysLunarDateAndWeekOfYear() {
        val recording = Recording(context)
        renderWidget("large", "calendar7", """{"fontColor":"#FF000000","backgroundColor":"#FFFFFFFF"}""", recording)
        val root = recording.root!!
        // ICU's Chinese calendar gives today's lunar month and day.
        val icu = ChineseCalendar().apply { timeInMillis = System.currentTimeMillis() }
        val days = "初一 初二 初三 初四 初五 初六 初七 初八 初九 初十 十一 十二 十三 十四 十五 十六 十七 十八 十九 二十 廿一 廿二 廿三 廿四 廿五 廿六 廿七 廿八 廿九 三十".split(" ")
        val month = (if (icu[ChineseCalendar.IS_LEAP_MONTH] == 1) "闰" else "") + "正二三四五六七八九十冬腊"[icu[ChineseCalendar.MONTH]]
        assertEquals("${month}月${days[icu[ChineseCalendar.DAY_OF_MONTH] - 1]}", root.text(R.id.lunar_calendar))
        assertEquals("第${Calendar.getInstance()[Calendar.WEEK_OF_YEAR]}周", root.text(R.id.week_of_year))
    }

    @Test
    fun lunarConversionCrossesLeapMonthsAndNewYear() {
        fun lunar(y: Int, m: Int, d: Int) = LunarCalendar.fromDate(GregorianCalendar(y, m - 1, d).time).let { "${it.year} ${it.month}月${it.day}" }
        assertEquals("2020 四月廿九", lunar(2020, 5, 21))
        assertEquals("2020 闰四月初一", lunar(2020, 5, 23))
        assertEquals("2020 闰四月廿九", lunar(2020, 6, 20))
        assertEquals("2020 五月初一", lunar(2020, 6, 21))
        assertEquals("2023 闰二月初一", lunar(2023, 3, 22))
        assertEquals("2023 腊月三十", lunar(2024, 2, 9))
        assertEquals("2024 正月初一", lunar(2024, 2, 10))
        // 2012: Dragon Boat (五月初五) 23 June, Qixi (七月初七) 23 August, Mid-Autumn (八月十五) 30 September.
        assertEquals("2012 五月初五", lunar(2012, 6, 23))
        assertEquals("2012 七月初七", lunar(2012, 8, 23))
        assertEquals("2012 八月十五", lunar(2012, 9, 30))
    }

    @Test
    fun yearlyCountdownRollsOverTheYearBoundary() {
        val target = GregorianCalendar(2020, Calendar.JANUARY, 2).timeInMillis
        val config = MemorialDayConfig(targetTimeStamp = target, repeatType = "every_year")
        val now = GregorianCalendar(2024, Calendar.DECEMBER, 30).timeInMillis
        assertEquals(GregorianCalendar(2025, Calendar.JANUARY, 2).timeInMillis, config.getNextOccurrence(now))
        assertEquals("3.000000", config.getRemainingDaysText(now))
    }

    @Test
    fun digitalClockStillDeliversItsViewsWhenItsConfigDoesNotParse() {
        val (_, delay, views) = render(WidgetFactory.getWidget(context, WidgetType.LITTE, "clock_digital14", "2")!!, "{")
        assertEquals(1000L, delay)
        assertNotNull(views)
    }

    @Test
    fun weekRowCalendarNamesItsDaysFromMonday() {
        val recording = Recording(context)
        renderWidget("medium", "calendar17", """{"fontColor":"#FF000000","backgroundColor":"#FFFFFFFF"}""", recording)
        assertEquals(listOf("一", "日"), listOf(R.id.tv_calendar_day1, R.id.tv_calendar_day7).map { recording.root!!.text(it) })
    }
}
