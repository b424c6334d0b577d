package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.widget.widgets.calendar.AlternateCalendarWidget
import com.cf.balalaper.widget.widgets.calendar.CalendarAltLocaleWidget
import com.cf.balalaper.widget.widgets.calendar.CalendarBaseWidget
import com.cf.balalaper.widget.widgets.calendar.CalendarDetailAltWidget
import com.cf.balalaper.widget.widgets.calendar.CalendarDetailWidget
import com.cf.balalaper.widget.widgets.calendar.CalendarHighlightWidget
import com.cf.balalaper.widget.widgets.calendar.CalendarLocaleWidget
import com.cf.balalaper.widget.widgets.calendar.CalendarMediumType10Widget
import com.cf.balalaper.widget.widgets.calendar.CalendarMediumType11Widget
import com.cf.balalaper.widget.widgets.calendar.CalendarMediumType15Widget
import com.cf.balalaper.widget.widgets.calendar.CalendarMediumType16Widget
import com.cf.balalaper.widget.widgets.calendar.CalendarMediumWidget
import com.cf.balalaper.widget.widgets.calendar.CalendarMiddleEightWidget
import com.cf.balalaper.widget.widgets.calendar.CalendarMiddleTypeNineWidget
import com.cf.balalaper.widget.widgets.calendar.CalendarMonthWidget
import com.cf.balalaper.widget.widgets.calendar.CalendarPhotoWidget
import com.cf.balalaper.widget.widgets.calendar.CalendarScaleWidget
import com.cf.balalaper.widget.widgets.calendar.CalendarSevenWidget
import com.cf.balalaper.widget.widgets.calendar.CalendarSmallType7Widget
import com.cf.balalaper.widget.widgets.calendar.CalendarSmallType8Widget
import com.cf.balalaper.widget.widgets.calendar.CalendarSmallWidget
import com.cf.balalaper.widget.widgets.calendar.CalendarType14Widget
import com.cf.balalaper.widget.widgets.calendar.CalendarWidget4
import com.cf.balalaper.widget.widgets.clock.LittleTextClockWidget
import com.cf.balalaper.widget.widgets.clock.TextClockType2Widget
import com.cf.balalaper.widget.widgets.clock.dialclock.DialClockWidget

// Small dial clocks: "clock", "clock1", "clock2", "clock5", "clock6" are one dial clock; the dial,
// hand and frame images come from each widget's config.
object ClockFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = DialClockWidget(c, t)
}
val Clock1Factory = ClockFactory
val Clock2Factory = ClockFactory
val Clock5Factory = ClockFactory
val Clock6Factory = ClockFactory

// Small digital clocks: "clock_digital" two-line hour/minute, "clock_digital1" type 2.
object ClockDigitalFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = LittleTextClockWidget(c, t)
}

object ClockDigital1Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = TextClockType2Widget(c, t)
}

// Small calendars, by layout: calendar_small ("calendar_simple", English names for "_cn"), the
// scaled month grid in English ("calendar2", weekends coloured "calendar6"), calendar_small_typeN.
object CalendarSimpleFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = CalendarWidget4(c, t) }
object CalendarSimpleCnFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = AlternateCalendarWidget(c, t) }
object Calendar2Factory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = CalendarAltLocaleWidget(c, t) }
object Calendar6Factory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = CalendarHighlightWidget(c, t) }
object Calendar7Factory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = CalendarSmallType7Widget(c, t) }
object Calendar8Factory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = CalendarSmallType8Widget(c, t) }
object Calendar10Factory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = CalendarSmallWidget(c, t) }
object Calendar11Factory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = CalendarDetailWidget(c, t) }
object Calendar15Factory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = CalendarMonthWidget(c, t) }
object Calendar16Factory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = CalendarDetailAltWidget(c, t) }

// MediumWidgetRegistry reads a factory object as `Factory.instance`: the object itself, unless it names its medium widget.
val ((Context, String) -> BaseWidget2).instance get() = this

// Medium calendars ("calendar", "calendar_cn", "calendarN").
object CalendarWidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = CalendarScaleWidget(c, t) }
object CalendarCnWidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = CalendarLocaleWidget(c, t) }
object Calendar7WidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = CalendarSevenWidget(c, t) }
object Calendar8WidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = CalendarMiddleEightWidget(c, t) }
object Calendar9WidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = CalendarMiddleTypeNineWidget(c, t) }
object Calendar10WidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = CalendarMediumType10Widget(c, t) }
object Calendar11WidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = CalendarMediumType11Widget(c, t) }
object Calendar12WidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = CalendarMediumWidget(c, t) }
object Calendar13WidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = CalendarPhotoWidget(c, t) }
object Calendar14WidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = CalendarType14Widget(c, t) }
object Calendar15WidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = CalendarMediumType15Widget(c, t) }
object Calendar16WidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = CalendarMediumType16Widget(c, t) }
object Calendar17WidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = CalendarBaseWidget(c, t) }
