/*
 * Holds a Gson-mapped panel config: colours, images, font, location, photos and a countdown
 * target. Colour strings are parsed on demand, either to null or to a default of 0. nextRepeatTime
 * moves a past target forward according to repeatType, and remainingText formats the absolute gap
 * between now and that time.
 */
package com.cf.balalaper.widget.widgets.layer.model

import com.cf.balalaper.utils.ColorUtils
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.DayCount
import com.cf.balalaper.utils.MonthDiff
import com.google.gson.annotations.SerializedName
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Every field has a default, so keys missing from the JSON leave empty strings, 0 or an empty
 * list; photoItemList alone defaults to null.
 */
data class PanelCommonConfig(
    @SerializedName("textColor")
    private var fontColor: String = "",

    @SerializedName("backgroundColor")
    private var bgColor: String = "",

    @SerializedName("backgroundImage")
    var backgroundImage: String = "",

    @SerializedName("backgroundImage2")
    var backgroundImage2: String = "",

    @SerializedName("borderImage")
    var borderImage: String = "",

    @SerializedName("fontFamilyPath")
    var fontFamilyPath: String = "",

    @SerializedName("dayOfHours")
    var dayOfHours: Int = 0,

    @SerializedName("cityId")
    var cityId: String = "",

    @SerializedName("province")
    private var province: String = "",

    @SerializedName("city")
    private var city: String = "",

    @SerializedName("district")
    var district: String = "",

    @SerializedName("weatherIcons")
    var weatherIcons: List<String> = emptyList(),

    @SerializedName("photoItemList")
    var photoItemList: List<PhotoItem>? = null,

    @SerializedName("titleDesc")
    var titleDesc: String = "",

    @SerializedName("startTime")
    private var startTime: Long = 0L,

    @SerializedName("targetTimeStamp")
    private var targetTimeStamp: Long = 0L,

    @SerializedName("repeatType")
    private var repeatType: String = "",
) {

    /**
     * Returns null when fontColor cannot be parsed, whereas getFontColorValue falls back to 0.
     */
    fun getFontColor(): Int? {
        return ColorUtils.INSTANCE.parseColorOrNull(fontColor)
    }

    fun getFontColorValue(): Int {
        return ColorUtils.INSTANCE.parseColor(fontColor, 0)
    }

    fun getBgColorValue(): Int {
        return ColorUtils.INSTANCE.parseColor(bgColor, 0)
    }

    /**
     * abs means a non-repeating target in the past yields the time elapsed since it rather than a
     * negative count.
     */
    fun remainingText(now: Long = System.currentTimeMillis()): DayCount {
        val differ = abs(nextRepeatTime(now) - now)
        return DateUtils.ms2DayHourMin(differ)
    }

    /**
     * Future targets, "not_repeat" and unknown repeat types all return targetTimeStamp unchanged.
     * For "every_day" with the target on day 0 at 10:00 and now on day 3 at 12:00, differ is 3
     * days 2 hours, so 3 + 1 = 4 days are added, giving day 4 at 10:00. If now is exactly day 3 at
     * 10:00, it still yields day 4. Week steps work the same way; year and month steps come from
     * MonthDiff. The calendar uses the default time zone.
     */
    fun nextRepeatTime(now: Long = System.currentTimeMillis()): Long {
        if (targetTimeStamp >= now) {
            return targetTimeStamp
        }
        if (repeatType == "not_repeat") {
            return targetTimeStamp
        }
        return Calendar.getInstance().apply {
            time = Date(targetTimeStamp)
            val differ = now - targetTimeStamp
            when (repeatType) {
                "every_year" -> add(Calendar.YEAR, MonthDiff(Date(now), Date(targetTimeStamp)).fullYears + 1)
                "every_month" -> add(Calendar.MONTH, 1 + MonthDiff(Date(now), Date(targetTimeStamp)).totalMonths)
                "every_week" -> add(Calendar.WEEK_OF_YEAR, (1 + differ / TimeUnit.DAYS.toMillis(7L)).toInt())
                "every_day" -> add(Calendar.DAY_OF_MONTH, (1 + differ / TimeUnit.DAYS.toMillis(1L)).toInt())
            }
        }.timeInMillis
    }
}
