package com.cf.balalaper.widget.widgets.memorial

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RemoteViews
import android.widget.TextView
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.widget.loader.InflaterKey
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.provider.WidgetRenderData
import com.cf.balalaper.widget.provider.WidgetType
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.WidgetFactory
import com.cf.balalaper.widget.widgets.memorialday.BirthdayWidget
import com.cf.balalaper.widget.widgets.memorialday.DoubleMemorialWidget
import com.cf.balalaper.widget.widgets.memorialday.MemorialDayMiddleType12Holder
import com.cf.balalaper.widget.widgets.memorialday.MemorialType13Widget
import com.cf.balalaper.widget.widgets.memorialday.MemorialType14Widget
import com.cf.balalaper.widget.widgets.memorialday.controller.HolidayInfoModel
import com.cf.balalaper.widget.widgets.todo.TodoLineWidget
import com.cf.testing.DartSide
import com.cf.testutil.widgetsWithIdsOutside
import com.cmcm.cfwallpaper.R
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.Period
import java.time.temporal.ChronoUnit
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

/** Memorial-day and to-do widgets, each built by WidgetFactory from its type key and size, as the widget provider does. */
@RunWith(RobolectricTestRunner::class)
class MemorialWidgetsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val day = 86_400_000L

    @Before
    fun setUp() = DeviceUtils.setContext(context)

    private fun widget(size: WidgetType, key: String) = WidgetFactory.getWidget(context, size, key, "test_$key")!!

    private fun render(widget: BaseWidget2, size: WidgetType, json: String): RemoteViews {
        var views: RemoteViews? = null
        var done = false
        widget.renderData(WidgetRenderData(json, true, 7, size)) { id, _, v -> assertEquals(R.id.widget_root, id); views = v; done = true }
        DartSide.waitFor(60) { done } // the first Glide load in a loaded sandbox may take long
        return views!!
    }

    /** A config centre on this machine listing [count] holidays, 30 days apart from three days ahead. */
    private fun holidayServer(count: Int) = MockWebServer().apply {
        val first = System.currentTimeMillis() + 3 * day
        enqueue(MockResponse().setBody("""{"data":{"items":[${(0 until count).joinToString(",") { """{"name":"H$it","startTime":${first + 30 * it * day},"endTime":${first + (30 * it + 2) * day},"holiday":1}""" }}]}}"""))
        start()
        System.setProperty("wp.api.host", url("").toString().trimEnd('/'))
    }

    private fun drawnBitmap(views: RemoteViews) =
        views.apply(context, FrameLayout(context)).findViewById<ImageView>(R.id.iv_widget).drawable as BitmapDrawable

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun countdownShowsTheDaysLeftToTheDateSetWithoutPhotos() {
        val w = widget(WidgetType.LITTE, "memorial_day13") as MemorialType13Widget
        val drawn = ViewCache.getView(context, InflaterKey(w.layoutId, w.middleWidth, w.middleHeight))
        val target = System.currentTimeMillis() + 10 * day + 3_600_000
        val views = render(w, WidgetType.LITTE,
            """{"titleDesc":"Trip","targetTimeStamp":$target,"repeatType":"not_repeat","textColor":"#FF102030","backgroundColor":"#FFFFFFFF","backgroundImage":"","borderImage":""}""")
        assertEquals("10", drawn.text(R.id.tv_remaining_day))
        assertEquals("天", drawn.text(R.id.tv_remaining_day_unit))
        assertEquals("Trip", drawn.text(R.id.tv_des))
        assertEquals(SimpleDateFormat("yyyy/MM/dd").format(Date(target)), drawn.text(R.id.tv_time))
        assertEquals(0xFF102030.toInt(), drawn.findViewById<TextView>(R.id.tv_remaining_day).currentTextColor)
        assertEquals(w.middleWidth, drawnBitmap(views).bitmap.width)
    }

    @Test
    fun birthdayShowsDaysToTheNextBirthdayAgeZodiacAndConstellation() {
        val w = widget(WidgetType.MEDIUM, "memorial_day16") as BirthdayWidget
        val drawn = ViewCache.getView(context, InflaterKey(w.getLayoutId(), w.getWidthPx(), w.getHeightPx()))
        val birth = LocalDate.of(1990, 2, 10)
        val millis = GregorianCalendar(1990, Calendar.FEBRUARY, 10, 12, 0).timeInMillis
        render(w, WidgetType.MEDIUM, """{"titleDesc":"Mum","targetTimeStamp":$millis,"repeatType":"every_year","textColor":"#FF000000"}""")
        val today = LocalDate.now()
        val next = birth.withYear(today.year).let { if (it.isBefore(today)) it.plusYears(1) else it }
        assertEquals("Mum的生日还有", drawn.text(R.id.tv_memory_desc))
        assertEquals(ChronoUnit.DAYS.between(today, next).toString(), drawn.text(R.id.tv_memory_num))
        assertEquals("1990.02.10", drawn.text(R.id.tv_memory_birthday))
        // The age steps up on the birthday.
        assertEquals("${Period.between(birth, today).years}岁", drawn.text(R.id.tv_memory_age_value))
        assertEquals("马", drawn.text(R.id.tv_memory_zodiac_value))
        assertEquals("水瓶座", drawn.text(R.id.tv_memory_constellation_value))
    }

    @Test
    fun progressRowsShowTheShareOfTheYearStillToCome() {
        val w = widget(WidgetType.LITTE, "memorial_day14") as MemorialType14Widget
        val drawn = ViewCache.getView(context, InflaterKey(w.getLayoutId(), w.getWidthPx(), w.getHeightPx()))
        render(w, WidgetType.LITTE, """{"textColor":"#FF00AA00","backgroundColor":"#FF000000"}""")
        val now = Calendar.getInstance()
        val yearLeft = (1 - now[Calendar.DAY_OF_YEAR].toFloat() / now.getActualMaximum(Calendar.DAY_OF_YEAR)) * 100
        assertEquals(yearLeft.toInt(), drawn.findViewById<ProgressBar>(R.id.tv_year_progress).progress)
        assertEquals(String.format("%.1f", yearLeft) + "%", drawn.text(R.id.tv_year_percent))
        assertEquals(0xFF00AA00.toInt(), drawn.findViewById<TextView>(R.id.tv_year).currentTextColor)
    }

    @Test
    fun doubleMemorialShowsShortTitleDayNumberAndDate() {
        val w = widget(WidgetType.LITTE, "memorial_day19") as DoubleMemorialWidget
        val drawn = ViewCache.getView(context, InflaterKey(w.getLayoutId(), w.getWidthPx(), w.getHeightPx()))
        val target = System.currentTimeMillis() + 20 * day + 3_600_000
        render(w, WidgetType.LITTE, """{"titleDesc":"Anniversary","targetTimeStamp":$target,"repeatType":"not_repeat","textColor":"#FF000000"}""")
        assertEquals("Anniv还有", drawn.text(R.id.tv_memory_desc))
        assertEquals("21", drawn.text(R.id.tv_memory_num))
        assertEquals(SimpleDateFormat("yyyy.MM.dd").format(Date(target)), drawn.text(R.id.tv_memory_birthday))
    }

    @Test
    fun threeMemorialsEachShowTheirCountOnAGeneratedBackground() {
        val w = widget(WidgetType.MEDIUM, "memorial_day15")
        val now = System.currentTimeMillis()
        val views = render(w, WidgetType.MEDIUM, """{"backgroundColor":"#FF336699","textColor":"#FF000000","items":[
            {"titleDesc":"A","targetTimeStamp":${now + 2 * day + 3_600_000}},{"titleDesc":"B","targetTimeStamp":${now + 5 * day + 3_600_000}},
            {"titleDesc":"C","targetTimeStamp":${now - 3 * day - 3_600_000}}]}""")
        val shown = views.apply(context, FrameLayout(context))
        assertEquals(listOf("A还有", "B还有", "C已经"), listOf(R.id.tv_remaining_day, R.id.tv_remaining_day1, R.id.tv_remaining_day2).map { shown.text(it) })
        assertEquals(listOf("3", "6", "4"), listOf(R.id.tv_remaining_day_num, R.id.tv_remaining_day_num1, R.id.tv_remaining_day_num2).map { shown.text(it) })
        val bg = (shown.findViewById<ImageView>(R.id.iv_bg).drawable as BitmapDrawable).bitmap
        val res = context.resources
        assertEquals(res.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width) to res.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height), bg.width to bg.height)
    }

    @Test
    fun holidayWidgetListsTheComingHolidaysFromTheConfigCentre() {
        val server = MockWebServer()
        val now = System.currentTimeMillis()
        val starts = (0..4).map { now + (3 + 30 * it) * day + 3_600_000 }
        val items = starts.mapIndexed { i, s -> """{"name":"H$i","startTime":$s,"endTime":${s + 2 * day},"holiday":${(i + 1) % 2}}""" }
        server.enqueue(MockResponse().setBody("""{"data":{"items":[${items.joinToString(",")}]}}"""))
        server.start()
        System.setProperty("wp.api.host", server.url("").toString().trimEnd('/'))
        try {
            val w = widget(WidgetType.MEDIUM, "memorial_day12") as MemorialDayMiddleType12Holder
            val drawn = ViewCache.getView(context, InflaterKey(w.getLayoutId(), w.widgetWidth, w.widgetHeight))
            render(w, WidgetType.MEDIUM, """{"textColor":"#FF000000","backgroundColor":"#FFFFFFFF"}""")
            assertTrue(server.takeRequest().path!!.endsWith("/config/get/by/ckey?ckey=mobile_composite_holiday_config"))
            // The nearest holiday leads, then the list of the next four starting with it.
            val days = listOf(R.id.tv_remaining_day, R.id.tv_remaining_day1, R.id.tv_remaining_day2, R.id.tv_remaining_day3, R.id.tv_remaining_day4)
            assertEquals(listOf("H0", "H0", "H1", "H2", "H3"), days.map { drawn.text(it) })
            val md = SimpleDateFormat("MM月dd日", Locale.getDefault())
            assertEquals("${md.format(Date(starts[0]))}-${md.format(Date(starts[0] + 2 * day))}", drawn.text(R.id.tv_remaining_day_date))
            assertEquals(md.format(Date(starts[1])), drawn.text(R.id.tv_remaining_day_date2))
            assertEquals("4", drawn.text(R.id.tv_remaining_day_num))
            val tags = listOf(R.id.tv_holiday, R.id.tv_holiday1, R.id.tv_holiday2, R.id.tv_holiday3, R.id.tv_holiday4)
            assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE), tags.map { drawn.findViewById<View>(it).visibility })
        } finally {
            System.clearProperty("wp.api.host")
            server.shutdown()
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as a device draws it
    fun memorialDaysShowEachViewTheyFillInsideTheWidget() {
        val server = holidayServer(5)
        val start = System.currentTimeMillis() + 3 * day
        try {
            val memorial = """"titleDesc":"纪念日","targetTimeStamp":${start + 3_600_000},"repeatType":"every_year""""
            assertEquals(emptyList<String>(), widgetsWithIdsOutside(context, "memorial_day",
                """{$memorial,"textColor":"#FF000000","backgroundColor":"#FFFFFFFF","items":[{$memorial},{$memorial},{$memorial}]}"""))
        } finally {
            System.clearProperty("wp.api.host")
            server.shutdown()
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun todoListsShowEachViewTheyFillInsideTheWidget() {
        val items = (1..5).joinToString(",") { """{"desc":"待办$it"}""" }
        assertEquals(emptyList<String>(), widgetsWithIdsOutside(context, "todo_list",
            """{"textColor":"#FF000000","backgroundColor":"#FFFFFFFF","titleDesc":"今日","todo":{"items":[$items]}}"""))
    }

    @Test
    fun todoListShowsItemsAndTicksThoseDoneInTheCurrentPeriod() {
        val dir = File(context.filesDir, "balala/widget").apply { mkdirs() }
        for ((name, color) in listOf("tick.png" to Color.RED, "box.png" to Color.GREEN)) {
            File(dir, name).outputStream().use { Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val w = widget(WidgetType.MEDIUM, "todo_list1") as TodoLineWidget
        val drawn = ViewCache.getView(context, InflaterKey(w.layoutId, w.widgetWidth, w.widgetHeight))
        val now = System.currentTimeMillis()
        render(w, WidgetType.MEDIUM, """{"textColor":"#FF000000","titleDesc":"Today","repeatType":"every_day","todo":{"icons":["tick.png","box.png"],"items":[
            {"desc":"Buy milk","completed":true,"updateTime":$now},{"desc":"Call Mum","completed":true,"updateTime":${now - 2 * day}},{"desc":"Pay rent"}]}}""")
        assertEquals("Today", drawn.text(R.id.tv_today))
        val rows = listOf(R.id.todo_item1, R.id.todo_item2, R.id.todo_item3).map { drawn.findViewById<View>(it) }
        assertEquals(listOf("Buy milk", "Call Mum", "Pay rent"), rows.map { it.text(R.id.todo_item_text) })
        // Done today: ticked and dimmed; done two days ago on a daily list: open again.
        assertEquals(listOf(0.3f, 1f, 1f), rows.map { it.findViewById<TextView>(R.id.todo_item_text).alpha })
        val marks = rows.map { (it.findViewById<ImageView>(R.id.todo_item_checkbox).drawable as BitmapDrawable).bitmap.let { b -> b.getPixel(b.width / 2, b.height / 2) } }
        assertNotEquals(marks[0], marks[1])
        assertEquals(marks[1], marks[2])
        assertNotNull(drawn.findViewById<ImageView>(R.id.iv_bg).drawable)
    }

    @Test
    fun holidayWidgetIsStillDrawnWhenTheConfigCentreListsFewHolidays() {
        val server = holidayServer(3)
        ReflectionHelpers.setStaticField(HolidayInfoModel::class.java, "cachedResponse", null) // an earlier test's list is kept for a day
        try {
            val w = WidgetFactory.getWidget(context, WidgetType.MEDIUM, "memorial_day12", "few")!! // its own id: a drawn bitmap is not drawn on again
            assertNotNull(render(w, WidgetType.MEDIUM, """{"textColor":"#FF000000","backgroundColor":"#FFFFFFFF"}"""))
            assertTrue(server.takeRequest().path!!.endsWith("ckey=mobile_composite_holiday_config"))
        } finally {
            System.clearProperty("wp.api.host")
            server.shutdown()
        }
    }

    @Test
    fun photoMemorialIsDrawnWithOnePhotoAndOneCity() {
        System.setProperty("weather.host", "http://127.0.0.1:1") // no weather: the city shows without it
        try {
            val target = System.currentTimeMillis() + 10 * day + 3_600_000
            assertNotNull(render(widget(WidgetType.MEDIUM, "memorial_day13"), WidgetType.MEDIUM, """{"titleDesc":"Trip","targetTimeStamp":$target,"textColor":"#FF000000",
                "photoItemList":[{"photoPath":"a.png"}],"cityList":[{"cityId":"101010100","city":"北京","weatherIcons":["sun.png"]}]}"""))
        } finally {
            System.clearProperty("weather.host")
        }
    }

    @Test
    fun threeMemorialsWidgetWithOneDayShowsItAndLeavesTheOtherSlotsBlank() {
        val now = System.currentTimeMillis()
        val views = render(widget(WidgetType.MEDIUM, "memorial_day15"), WidgetType.MEDIUM,
            """{"textColor":"#FF000000","items":[{"titleDesc":"A","targetTimeStamp":${now + 2 * day + 3_600_000}}]}""")
        val shown = views.apply(context, FrameLayout(context))
        assertEquals(listOf("A还有", "", ""), listOf(R.id.tv_remaining_day, R.id.tv_remaining_day1, R.id.tv_remaining_day2).map { shown.text(it) })
        assertEquals(listOf("3", "", ""), listOf(R.id.tv_remaining_day_num, R.id.tv_remaining_day_num1, R.id.tv_remaining_day_num2).map { shown.text(it) })
    }
}
