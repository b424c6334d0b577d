package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.widget.widgets.memorialday.AnniversaryWidget
import com.cf.balalaper.widget.widgets.memorialday.BirthdayMiddleWidget
import com.cf.balalaper.widget.widgets.memorialday.BirthdayWidget
import com.cf.balalaper.widget.widgets.memorialday.DoubleMemorialAltWidget
import com.cf.balalaper.widget.widgets.memorialday.DoubleMemorialWidget
import com.cf.balalaper.widget.widgets.memorialday.LittleMemorialAltWidget
import com.cf.balalaper.widget.widgets.memorialday.LittleMemorialWidget
import com.cf.balalaper.widget.widgets.memorialday.LoveMemorialDateWidget
import com.cf.balalaper.widget.widgets.memorialday.LoveMemorialWidget
import com.cf.balalaper.widget.widgets.memorialday.MemorialDayBaseWidget
import com.cf.balalaper.widget.widgets.memorialday.MemorialDayCountdownWidget
import com.cf.balalaper.widget.widgets.memorialday.MemorialDayDistanceWidget
import com.cf.balalaper.widget.widgets.memorialday.MemorialDayLittleWidget
import com.cf.balalaper.widget.widgets.memorialday.MemorialDayMediumType25Widget
import com.cf.balalaper.widget.widgets.memorialday.MemorialDayMiddleType12Holder
import com.cf.balalaper.widget.widgets.memorialday.MemorialDayMiddleType27Widget
import com.cf.balalaper.widget.widgets.memorialday.MemorialDayMiddleType2Widget
import com.cf.balalaper.widget.widgets.memorialday.MemorialDayMiddleType30Widget
import com.cf.balalaper.widget.widgets.memorialday.MemorialDayMiddleType3Widget
import com.cf.balalaper.widget.widgets.memorialday.MemorialDayMiddleType4Widget
import com.cf.balalaper.widget.widgets.memorialday.MemorialDayMiddleType9Widget
import com.cf.balalaper.widget.widgets.memorialday.MemorialDayMiddleWidget
import com.cf.balalaper.widget.widgets.memorialday.MemorialDayProgressWidget
import com.cf.balalaper.widget.widgets.memorialday.MemorialDayType8Widget
import com.cf.balalaper.widget.widgets.memorialday.MemorialDayType9Widget
import com.cf.balalaper.widget.widgets.memorialday.MemorialDaysLeftWidget
import com.cf.balalaper.widget.widgets.memorialday.MemorialMiddleType10Widget
import com.cf.balalaper.widget.widgets.memorialday.MemorialMiddleWidget
import com.cf.balalaper.widget.widgets.memorialday.MemorialMiddleWidget2
import com.cf.balalaper.widget.widgets.memorialday.MemorialProgressType11Widget
import com.cf.balalaper.widget.widgets.memorialday.MemorialProgressWidget
import com.cf.balalaper.widget.widgets.memorialday.MemorialSmallWidget
import com.cf.balalaper.widget.widgets.memorialday.MemorialType13Widget
import com.cf.balalaper.widget.widgets.memorialday.MemorialType14Widget
import com.cf.balalaper.widget.widgets.memorialday.MemorialType16Widget
import com.cf.balalaper.widget.widgets.memorialday.MemorialType17Widget
import com.cf.balalaper.widget.widgets.memorialday.MemorialType18Widget
import com.cf.balalaper.widget.widgets.memorialday.MemorialType19Widget
import com.cf.balalaper.widget.widgets.memorialday.MemorialType22Widget
import com.cf.balalaper.widget.widgets.memorialday.MemorialType23Widget
import com.cf.balalaper.widget.widgets.memorialday.MemorialType24Widget
import com.cf.balalaper.widget.widgets.memorialday.PersonalMemorialAltWidget
import com.cf.balalaper.widget.widgets.memorialday.PersonalMemorialWidget
import com.cf.balalaper.widget.widgets.memorialday.YearProgressAltWidget
import com.cf.balalaper.widget.widgets.memorialday.YearProgressWidget
import com.cf.balalaper.widget.widgets.todo.CalendarWidget
import com.cf.balalaper.widget.widgets.todo.DateWidget
import com.cf.balalaper.widget.widgets.todo.PhotoPinWidget
import com.cf.balalaper.widget.widgets.todo.TodoLineWidget
import com.cf.balalaper.widget.widgets.todo.TodoListMediumType5Widget
import com.cf.balalaper.widget.widgets.todo.TodoListMediumType6Widget
import com.cf.balalaper.widget.widgets.todo.TodoListMediumType7Widget
import com.cf.balalaper.widget.widgets.todo.TodoListMediumType8Widget
import com.cf.balalaper.widget.widgets.todo.TodoListMediumType9Widget
import com.cf.balalaper.widget.widgets.todo.TodoListSmallType1Widget
import com.cf.balalaper.widget.widgets.todo.TodoListSmallType2Widget
import com.cf.balalaper.widget.widgets.todo.TodoListSmallType6Widget
import com.cf.balalaper.widget.widgets.todo.TodoListSmallType7Widget
import com.cf.balalaper.widget.widgets.todo.TodoListSmallType8Widget
import com.cf.balalaper.widget.widgets.todo.TodoListSmallType9Widget

// Memorial days, small size (SmallWidgetRegistry): "memorial_dayN" builds the little/small layout of the same type
// number, except "memorial_day" (plain little layout), 1, 3, 5 (little types 2, 3, 4) and 32 (the GifWidget-based
// type-16 card; 16 is the MemorialType16Widget card its siblings 17..27 extend).
object MemorialDayFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = MemorialDayLittleWidget(c, t) }
object MemorialDay1Factory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = LittleMemorialWidget(c, t) }
object MemorialDay3Factory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = MemorialDayProgressWidget(c, t) }
object MemorialDay5Factory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = MemorialDayCountdownWidget(c, t) }
object MemorialDay7Factory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = MemorialDayDistanceWidget(c, t) }
object MemorialDay8Factory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = MemorialDayType8Widget(c, t) }
object MemorialDay9Factory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = MemorialDayType9Widget(c, t) }
object MemorialDay10Factory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = MemorialProgressWidget(c, t) }
object MemorialDay11Factory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = MemorialProgressType11Widget(c, t) }
object MemorialDay13Factory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = MemorialType13Widget(c, t) }
object MemorialDay14Factory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = MemorialType14Widget(c, t) }
object MemorialDay16Factory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = MemorialType16Widget(c, t) }
object MemorialDay17Factory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = PersonalMemorialWidget(c, t) }
object MemorialDay18Factory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = LoveMemorialWidget(c, t) }
object MemorialDay19Factory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = DoubleMemorialWidget(c, t) }
object MemorialDay20Factory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = AnniversaryWidget(c, t) }
object MemorialDay21Factory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = YearProgressWidget(c, t) }
object MemorialDay23Factory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = YearProgressAltWidget(c, t) }
object MemorialDay25Factory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = PersonalMemorialAltWidget(c, t) }
object MemorialDay26Factory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = LoveMemorialDateWidget(c, t) }
object MemorialDay27Factory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = DoubleMemorialAltWidget(c, t) }
object MemorialDay30Factory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = LittleMemorialAltWidget(c, t) }
object MemorialDay32Factory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = MemorialSmallWidget(c, t) }

// To-do lists, small size: "todo_listN" builds todo_list_small_typeN.
object TodoList1Factory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = TodoListSmallType1Widget(c, t) }
object TodoList2Factory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = TodoListSmallType2Widget(c, t) }
object TodoList6Factory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = TodoListSmallType6Widget(c, t) }
object TodoList7Factory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = TodoListSmallType7Widget(c, t) }
object TodoList8Factory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = TodoListSmallType8Widget(c, t) }
object TodoList9Factory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = TodoListSmallType9Widget(c, t) }

// Memorial days, medium size (MediumWidgetRegistry): "memorial_dayN" builds the middle layout of the same type number,
// except "memorial_day" (plain middle layout), 1 and 2 (types 2 and 3) and 31 (the GifWidget-based birthday card on
// the type-16 layout; 16 is BirthdayWidget of the MemorialType16Widget family).
object MemorialDayWidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = MemorialMiddleWidget(c, t) }
object MemorialDay1WidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = MemorialDayMiddleType2Widget(c, t) }
object MemorialDay2WidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = MemorialDayMiddleType3Widget(c, t) }
object MemorialDay4WidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = MemorialDayMiddleType4Widget(c, t) }
object MemorialDay9WidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = MemorialDayMiddleType9Widget(c, t) }
object MemorialDay10WidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = MemorialMiddleType10Widget(c, t) }
object MemorialDay12WidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = MemorialDayMiddleType12Holder(c, t) }
object MemorialDay13WidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = MemorialDayMiddleWidget(c, t) }
object MemorialDay14WidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = MemorialDayBaseWidget(c, t) }
object MemorialDay15WidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = MemorialMiddleWidget2(c, t) }
object MemorialDay16WidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = BirthdayWidget(c, t) }
object MemorialDay17WidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = MemorialType17Widget(c, t) }
object MemorialDay18WidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = MemorialType18Widget(c, t) }
object MemorialDay19WidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = MemorialType19Widget(c, t) }
object MemorialDay21WidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = MemorialDaysLeftWidget(c, t) }
object MemorialDay22WidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = MemorialType22Widget(c, t) }
object MemorialDay23WidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = MemorialType23Widget(c, t) }
object MemorialDay24WidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = MemorialType24Widget(c, t) }
object MemorialDay25WidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = MemorialDayMediumType25Widget(c, t) }
object MemorialDay27WidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = MemorialDayMiddleType27Widget(c, t) }
object MemorialDay30WidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = MemorialDayMiddleType30Widget(c, t) }
object MemorialDay31WidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = BirthdayMiddleWidget(c, t) }

// To-do lists, medium size: "todo_listN" builds todo_list_medium_typeN.
object TodoList1WidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = TodoLineWidget(c, t) }
object TodoList2WidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = DateWidget(c, t) }
object TodoList3WidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = CalendarWidget(c, t) }
object TodoList4WidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = PhotoPinWidget(c, t) }
object TodoList5WidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = TodoListMediumType5Widget(c, t) }
object TodoList6WidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = TodoListMediumType6Widget(c, t) }
object TodoList7WidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = TodoListMediumType7Widget(c, t) }
object TodoList8WidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = TodoListMediumType8Widget(c, t) }
object TodoList9WidgetFactory : (Context, String) -> BaseWidget2 { override fun invoke(c: Context, t: String): BaseWidget2 = TodoListMediumType9Widget(c, t) }
