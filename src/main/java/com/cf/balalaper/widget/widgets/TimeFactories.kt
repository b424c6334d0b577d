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
private typealias Build = (Context, String) -> BaseWidget2
val CalendarSimpleFactory: Build = { c, t -> CalendarWidget4(c, t) }
val CalendarSimpleCnFactory: Build = { c, t -> AlternateCalendarWidget(c, t) }
val Calendar2Factory: Build = { c, t -> CalendarAltLocaleWidget(c, t) }
val Calendar6Factory: Build = { c, t -> CalendarHighlightWidget(c, t) }
val Calendar7Factory: Build = { c, t -> CalendarSmallType7Widget(c, t) }
val Calendar8Factory: Build = { c, t -> CalendarSmallType8Widget(c, t) }
val Calendar10Factory: Build = { c, t -> CalendarSmallWidget(c, t) }
val Calendar11Factory: Build = { c, t -> CalendarDetailWidget(c, t) }
val Calendar15Factory: Build = { c, t -> CalendarMonthWidget(c, t) }
val Calendar16Factory: Build = { c, t -> CalendarDetailAltWidget(c, t) }

// Medium calendars ("calendar", "calendar_cn", "calendarN"), in the .instance form of WidgetRegistry2.
open class MediumCalendarFactory(val instance: Build)
object CalendarWidgetFactory : MediumCalendarFactory({ c, t -> CalendarScaleWidget(c, t) })
object CalendarCnWidgetFactory : MediumCalendarFactory({ c, t -> CalendarLocaleWidget(c, t) })
object Calendar7WidgetFactory : MediumCalendarFactory({ c, t -> CalendarSevenWidget(c, t) })
object Calendar8WidgetFactory : MediumCalendarFactory({ c, t -> CalendarMiddleEightWidget(c, t) })
object Calendar9WidgetFactory : MediumCalendarFactory({ c, t -> CalendarMiddleTypeNineWidget(c, t) })
object Calendar10WidgetFactory : MediumCalendarFactory({ c, t -> CalendarMediumType10Widget(c, t) })
object Calendar11WidgetFactory : MediumCalendarFactory({ c, t -> CalendarMediumType11Widget(c, t) })
object Calendar12WidgetFactory : MediumCalendarFactory({ c, t -> CalendarMediumWidget(c, t) })
object Calendar13WidgetFactory : MediumCalendarFactory({ c, t -> CalendarPhotoWidget(c, t) })
object Calendar14WidgetFactory : MediumCalendarFactory({ c, t -> CalendarType14Widget(c, t) })
object Calendar15WidgetFactory : MediumCalendarFactory({ c, t -> CalendarMediumType15Widget(c, t) })
object Calendar16WidgetFactory : MediumCalendarFactory({ c, t -> CalendarMediumType16Widget(c, t) })
object Calendar17WidgetFactory : MediumCalendarFactory({ c, t -> CalendarBaseWidget(c, t) })
