/*
 * Holds the settings of one memorial-day widget, read by Gson, and turns its target timestamp and
 * repeat rule into countdown values. Remaining time, day text, prefix, suffix and progress all
 * call getNextOccurrence and compare its result with the current time. Each method reads the clock
 * itself unless given currentTime, so separate calls can see slightly different moments.
 */
package com.cf.balalaper.widget.widgets.memorial.config

import android.text.TextUtils
import com.cf.balalaper.utils.ColorUtils
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.DayCount
import com.cf.balalaper.utils.MonthDiff
import com.cf.balalaper.widget.widgets.WidgetStyleConfig
import com.cf.balalaper.widget.widgets.layer.model.PhotoItem
import com.cf.balalaper.widget.widgets.weather.data.WeatherConfig
import com.google.gson.annotations.SerializedName
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs

data class MemorialDayConfig(
    @SerializedName("titleDesc") val titleDesc: String = "国庆节",
    @SerializedName("startTime") val startTime: Long = 0,
    @SerializedName("targetTimeStamp") val targetTimeStamp: Long = 1633017600000,
    @SerializedName("repeatType") val repeatType: String = "not_repeat",
    @SerializedName("backgroundImage2") val backgroundImage2: String = "#000000",
    @SerializedName("cityList") val cityList: List<WeatherConfig> = emptyList(),
    @SerializedName("photoItemList") val photoItemList: List<PhotoItem> = emptyList()
) : WidgetStyleConfig() {

    /**
     * The alpha is scaled to 0..255, truncated and clamped, then placed above the color's RGB. For
     * example, alpha 0.5 gives 127, so the result is 0x7F000000 plus the low 24 bits.
     */
    fun adjustColor(alpha: Float, color: Int): Int {
        // 高 8 位为透明度，低 24 位保留原色
        return (alpha.times(255).toInt().coerceAtLeast(0).coerceAtMost(255) shl 24) + (color and 0xffffff)
    }

    fun parseBackgroundColor(defaultColor: Int): Int {
        // backgroundColor comes from WidgetStyleConfig; defaultColor is returned when it cannot be
        // parsed.
        return ColorUtils.INSTANCE.parseColor(backgroundColor, defaultColor)
    }

    // 获取剩余时间
    fun getRemainingTime(
        currentTime: Long = System.currentTimeMillis() // 传入当前时间
    ): DayCount {
        val targetTimestamp = getNextOccurrence(currentTime)
        // abs makes a past non-repeating target yield elapsed time instead of a negative span.
        val remainingMillis = abs(targetTimestamp - currentTime) // 剩余时间
        // 转换为 DayCount 格式
        return DateUtils.ms2DayHourMin(remainingMillis)
    }

    fun getRemainingDaysText(currentTime: Long = System.currentTimeMillis()): String {
        val targetTimestamp = getNextOccurrence(currentTime)
        val remainingMillis = abs(targetTimestamp - currentTime) // 剩余时间的毫秒数

        // 计算剩余天数（直接除以每天的毫秒数）
        val totalDays = remainingMillis.toDouble() / (24 * 60 * 60 * 1000)

        // 使用 String.format 将天数格式化为字符串，保留6位小数
        return String.format("%.6f", totalDays)
    }


    // 根据 repeatType 动态计算下一个事件的时间戳
    fun getNextOccurrence(currentTime: Long = System.currentTimeMillis()): Long {
        // A target still ahead is returned unchanged, and so is any past target with not_repeat.
        // An unknown repeatType matches no branch of the when, adds nothing, and also returns the
        // past target.
        if (targetTimeStamp >= currentTime) {
            return targetTimeStamp
        } else if (repeatType == "not_repeat") {
            return  targetTimeStamp
        }

        val calendar = Calendar.getInstance().apply {
            timeInMillis = targetTimeStamp
        }
        val distance = currentTime - targetTimeStamp

        when (repeatType) {
            "every_year" -> {
                val diff = MonthDiff(Date(currentTime), Date(targetTimeStamp))
                val years = diff.fullYears + 1  // 获取年差
                calendar.add(Calendar.YEAR, years)  // 按照年差添加
            }

            "every_month" -> {
                val diff = MonthDiff(Date(currentTime), Date(targetTimeStamp))
                val months = diff.totalMonths + 1  // 获取月差
                calendar.add(Calendar.MONTH, months)  // 按照月差添加
            }

            "every_week" -> {
                // Adds the number of whole weeks elapsed plus one. A target 10 days back gives 10
                // / 7 + 1 = 2, which moves it 14 days forward, past currentTime.
                val weeks = distance / TimeUnit.DAYS.toMillis(7) + 1
                calendar.add(Calendar.WEEK_OF_YEAR, weeks.toInt()) // 按周数更新
            }

            "every_day" -> {
                val days = distance / TimeUnit.DAYS.toMillis(1) + 1
                calendar.add(Calendar.DAY_OF_MONTH, days.toInt()) // 每天累加
            }
        }

        return calendar.timeInMillis
    }

    fun getDisplayTitle(): String {
        return if (!TextUtils.isEmpty(titleDesc)) titleDesc else "纪念日"
    }

    fun getCountdownPrefix(): String {
        val currentTime = System.currentTimeMillis()
        val nextOccurrence = getNextOccurrence(currentTime)
        // The first prefix is used while the next occurrence lies ahead; a reached not_repeat
        // target, or one exactly at now, gets the second.
        return if (nextOccurrence > currentTime) {
            "还有"
        } else {
            "已经"
        }
    }

    fun getCountdownSuffix(): String {
        val currentTime = System.currentTimeMillis()
        val nextOccurrence = getNextOccurrence(currentTime)
        return if (nextOccurrence > currentTime) {
            "天"  // 还有...天
        } else {
            "天了"  // 已经...天了
        }
    }

    fun getProgressPercent(): Double {
        val current = System.currentTimeMillis()
        val start = startTime
        val end = getNextOccurrence()

        // 计算进度百分比
        var progress: Double = ((current - start).toDouble()) / (end - start)

        // 范围限制在 0%~100%
        if (progress < 0.0) progress = 0.0
        if (progress > 1.0) progress = 1.0

        return progress * 100
    }

    companion object
}
