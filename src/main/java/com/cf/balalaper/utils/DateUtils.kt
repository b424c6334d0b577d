/*
 * Formats, parses and compares timestamps in the device's default time zone and locale, and
 * computes progress percentages for the current day, week, month and year. Most methods build a
 * fresh Calendar from a millisecond value via getDateByLong. getTime and getCalendar share a
 * default pattern, so getSameFormatTime can format a time, swap its year and parse it back;
 * dayCountFromToday uses that to count days to the next same month and day. Progress methods read
 * the live clock, so repeated calls can differ. Age, zodiac animal and constellation are derived
 * from a timestamp's calendar fields.
 */
package com.cf.balalaper.utils

import android.provider.Settings
import android.text.format.Time
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@Suppress("MemberVisibilityCanBePrivate")
object DateUtils {
    @JvmStatic
    fun getCurrentTimeMillis() = System.currentTimeMillis()

    @JvmStatic
    fun getDateByLong(timeMLS: Long) = Date(timeMLS)

    @JvmStatic
    fun getTime(timeMLS: Long, pattern: String = "yyyy-MM-dd hh:mm:ss"): String {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(getDateByLong(timeMLS))
    }

    private class TimeFormatter : ThreadLocal<Time>() {
        public override fun initialValue() = createTime()

        protected fun createTime() = Time()
    }

    @JvmStatic
    fun getStringNow(pattern: String): String {
        return getTime(getCurrentTimeMillis(), pattern)
    }

    /**
     * Throws ParseException when dateString does not match pattern; the returned Calendar is in
     * the default time zone.
     */
    fun getCalendar(dateString: String, pattern: String = "yyyy-MM-dd hh:mm:ss"): Calendar {
        val date = SimpleDateFormat(pattern).parse(dateString)
        val calendar = Calendar.getInstance()
        calendar.setTime(date)
        return calendar
    }

    private val TIME_HOLDER = TimeFormatter()

    fun currentTime(): TimeInfo {
        val time = Time()
        time.setToNow()
        return TimeInfo(time)
    }

    /**
     * Splits a duration into whole days, hours and minutes, dropping seconds: 90,061,000 ms gives
     * 1 day, 1 hour, 1 minute.
     */
    fun ms2DayHourMin(time: Long): DayCount {
        val d = (time / 86400000L).toInt()
        val h = (time % 86400000L / 3600000L).toInt()
        val m = (time % 86400000L % 3600000L / 60000L).toInt()
        return DayCount(d, h, m)
    }

    /**
     * 把时间中的年份替换为 destYear（按四位年份截取）
     */
    fun getSameFormatTime(destYear: Int, timeMillis: Long): Calendar {
        val baseTime = getTime(timeMillis)
        // For 2021-03-05 02:30:00 and destYear 2024 this keeps -03-05 02:30:00, which parses as
        // 2024-03-05 02:30:00; Feb 29 moved into a non-leap year is rolled to Mar 1 by
        // SimpleDateFormat's default lenient parsing.
        val sameFormatTime = baseTime.substring(4)
        val dayString = "${destYear}$sameFormatTime"
        return getCalendar(dayString)
    }

    /**
     * Fields are read in the default time zone, so the answer depends on the device's zone.
     */
    fun isSameDay(oneDay: Long, otherDay: Long): Boolean {
        val calendar1: Calendar = Calendar.getInstance()
        calendar1.timeInMillis = oneDay
        val calendar2: Calendar = Calendar.getInstance()
        calendar2.timeInMillis = otherDay
        val sameYear = calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
        val sameMonth = calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)
        val sameDay = calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH)
        return sameYear && sameMonth && sameDay
    }

    fun getYear(timeMillis: Long = getCurrentTimeMillis()): Int {
        val calendar: Calendar = Calendar.getInstance()
        calendar.time = getDateByLong(timeMillis)
        return calendar.get(Calendar.YEAR)
    }

    /**
     * 按一年中的第几天计算距下一个同月同日的天数（今年已过则算到明年）
     */
    fun dayCountFromToday(timeMillis: Long): Int {
        val currentYear = getYear()
        val baseDayOfYear = getSameFormatTime(destYear = currentYear, timeMillis).get(Calendar.DAY_OF_YEAR)
        val calendar: Calendar = Calendar.getInstance()
        calendar.time = getDateByLong(getCurrentTimeMillis())
        val tmpDayOfYear = calendar.get(Calendar.DAY_OF_YEAR)
        // Target not yet passed this year: today day 100 and target day 120 give 20; the same day
        // gives 0.
        return if (tmpDayOfYear <= baseDayOfYear) {
            baseDayOfYear - tmpDayOfYear
        } else {
            // Target already passed: remaining days this year plus the target's day-of-year next
            // year, e.g. 365 - 200 + 120 = 285.
            getDaysInYear(getCurrentTimeMillis()) - tmpDayOfYear + getSameFormatTime(currentYear + 1, timeMillis).get(Calendar.DAY_OF_YEAR)
        }
    }

    fun is12HourFormat(): Boolean {
        // When the setting is unset the string is null, which compares unequal to "12" and yields
        // false.
        val format = Settings.System.getString(DeviceUtils.getContext().contentResolver, Settings.System.TIME_12_24)
        return format == "12"
    }

    /**
     * 获取一年中的百分比
     */
    fun getYearProgress(): Float {
        val cal = Calendar.getInstance()
        val maxDays = cal.getActualMaximum(Calendar.DAY_OF_YEAR)
        val minDays = cal.getActualMinimum(Calendar.DAY_OF_YEAR)
        val curDay = cal.get(Calendar.DAY_OF_YEAR)

        // The minimum is 1, so the divisor is the year length; day 73 of 365 gives 0.2 and 80
        // percent remaining, counting today as elapsed.
        val fRatio = (curDay) * 1f / (maxDays - minDays + 1)
        return (1 - fRatio) * 100
    }

    fun getDaysInYear(timeMillis: Long): Int = if (isLeapYear(timeMillis)) 366 else 365

    /**
     * 获取当前月份的进度
     */
    fun getMonthProgress(): Float {
        val cal = Calendar.getInstance()
        val maxDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
        val minDays = cal.getActualMinimum(Calendar.DAY_OF_MONTH)
        // Adds the hour fraction to the zero-based day: the 16th at 12:00 is 15.5, which in a
        // 30-day month leaves about 48.33 percent.
        val curDay = cal.get(Calendar.HOUR_OF_DAY) / 24f + cal.get(Calendar.DAY_OF_MONTH) - 1

        val fRatio = curDay * 1f / (maxDays - minDays + 1)
        return (1 - fRatio) * 100
    }

    private val ZODIAC_ANIMALS = arrayOf("猴", "鸡", "狗", "猪", "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊")

    fun getZodiacAnimal(timeMillis: Long): String {
        val year = getYear(timeMillis)
        // 2020 % 12 is 4, which picks 鼠; index 0 is 猴, so years divisible by 12 map to it.
        val index = year % 12
        return ZODIAC_ANIMALS[index]
    }

    /**
     * 当前月+日的进度
     */
    fun getMonthDayProgress(): Float {
        val cal = Calendar.getInstance()
        val maxDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
        val minDays = cal.getActualMinimum(Calendar.DAY_OF_MONTH)
        // Same elapsed value as getMonthProgress but not subtracted from 100: the 16th at 12:00 in
        // a 30-day month gives about 51.67.
        val curDay = cal.get(Calendar.HOUR_OF_DAY) / 24f + cal.get(Calendar.DAY_OF_MONTH) - 1f

        val fRatio = curDay * 1f / (maxDays - minDays + 1)
        return fRatio * 100
    }

    fun getAgeInYears(birthday: Long): Int {
        val calBirthday = Calendar.getInstance()
        calBirthday.time = getDateByLong(birthday)
        val yearBirthday = calBirthday.get(Calendar.YEAR)
        val dayOfYearBirthday = calBirthday.get(Calendar.DAY_OF_YEAR)

        val calNow = Calendar.getInstance()
        calNow.time = getDateByLong(getCurrentTimeMillis())
        val yearNow = calNow.get(Calendar.YEAR)
        val dayOfYearNow = calNow.get(Calendar.DAY_OF_YEAR)

        val age = yearNow - yearBirthday
        // Compares day-of-year, so a birthday not yet reached this year lowers the age by one:
        // born on day 200, now day 150 twenty-four years later, gives 23.
        return if (dayOfYearNow < dayOfYearBirthday) {
            age - 1
        } else {
            age
        }
    }

    /**
     * 本周剩余时间的百分比（以周一为一周的开始）
     */
    fun getWeekProgress(): Float {
        val cal = Calendar.getInstance()
        // Calendar numbers Sunday 1 to Saturday 7, so Sunday gives (1 + 5) % 7 + 2 = 8 and Monday
        // (2 + 5) % 7 + 2 = 2.
        val curWeek = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 2 // 一周的第几天
        val curHour = cal.get(Calendar.HOUR_OF_DAY)
        // curWeek runs from Monday = 2 to Sunday = 8, so subtracting 2 makes Monday 00:00 zero. Monday at
        // noon gives 0.5, which is about 92.86 remaining.
        val ratio = curWeek + curHour / 24.0f - 2
        return (1 - ratio / 7) * 100
    }

    private val CONSTELLATION_NAMES = arrayOf(
        "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "魔羯座"
    )

    // 每个月中前一个星座结束、本月对应星座开始的日期
    private val CONSTELLATION_END_DAYS = intArrayOf(20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22)

    fun getConstellation(timeMillis: Long): String {
        val cal = Calendar.getInstance()
        cal.time = getDateByLong(timeMillis)
        val month = cal.get(Calendar.MONTH) + 1 // 月份从0开始
        val day = cal.get(Calendar.DAY_OF_MONTH)

        var index = month - 1
        // Before the month's start day the date belongs to the previous sign; January 10 gives
        // index -1, which falls through to 魔羯座.
        if (day < CONSTELLATION_END_DAYS[index]) {
            index--
        }
        return if (index >= 0) {
            CONSTELLATION_NAMES[index]
        } else {
            CONSTELLATION_NAMES[11]
        }
    }

    /**
     * 当前时间在1天内占剩余的百分比
     */
    fun getDayRemainingPercent(): Float {
        val cal = Calendar.getInstance()
        val hour = cal.get(Calendar.HOUR_OF_DAY)
        val minute = cal.get(Calendar.MINUTE)

        // Minutes since midnight, seconds ignored: 18:00 is 1080 of 1440, leaving 25 percent.
        val curDay = hour * 60 + minute
        val totalDay = 24 * 60f
        val fRatio = curDay * 1f / totalDay
        return (1 - fRatio) * 100
    }

    /**
     * 当前时间在1天内过去百分比
     */
    fun getDayElapsedPercent(): Float {
        val cal = Calendar.getInstance()
        val hour = cal.get(Calendar.HOUR_OF_DAY)
        val minute = cal.get(Calendar.MINUTE)

        val curDay = hour * 60 + minute
        val totalDay = 24 * 60f
        // 18:00 gives 75 here, the complement of getDayRemainingPercent.
        return (curDay * 1f / totalDay) * 100
    }

    fun getStartOfDay(timeMillis: Long): Long {
        val cal = Calendar.getInstance()
        cal.time = getDateByLong(timeMillis)
        // Midnight in the default time zone of the day containing timeMillis.
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        return cal.timeInMillis
    }

    fun getEndOfDay(timeMillis: Long): Long {
        val cal = Calendar.getInstance()
        cal.time = getDateByLong(timeMillis)
        cal.set(Calendar.HOUR_OF_DAY, 23)
        cal.set(Calendar.MINUTE, 59)
        cal.set(Calendar.SECOND, 59)
        // Millisecond is zeroed, so the result is 23:59:59.000 local time.
        cal.set(Calendar.MILLISECOND, 0)
        return cal.timeInMillis
    }

    private fun isLeapYear(timeMillis: Long): Boolean {
        val currentYear = getYear(timeMillis)
        // && binds tighter than ||: 1900 is not leap, 2000 is.
        return currentYear % 4 == 0 && currentYear % 100 != 0 || currentYear % 400 == 0
    }
}
