/*
 * Single shared access point for step data. It starts the step-counting service if it is not
 * running and reads today's total and date ranges from a lazily built repository. It also converts
 * step counts to calories and to a one-decimal value. getRecentDays pads days with no stored
 * record and returns the list sorted by date.
 */
package com.cf.balalaper.widget.widgets.stepcount

import android.content.Context
import com.cf.balalaper.utils.CommonUtils
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.DeviceUtils
import com.cf.stepcount.StepRepository
import com.cf.stepcount.StepRepositoryImpl
import com.cf.stepcount.StepService
import com.cf.stepcount.b.StepRecord

class StepCountManager private constructor() {

    companion object {

        val instance: StepCountManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { StepCountManager() }
    }

    private class RecordTimeComparator : Comparator<StepRecord> {
        override fun compare(o1: StepRecord?, o2: StepRecord?): Int {
            return compareValues(o1?.date, o2?.date)
        }
    }

    /**
     * Built on first use with the context from DeviceUtils.
     */
    private val database: StepRepository by lazy {
        StepRepositoryImpl(DeviceUtils.getContext())
    }

    fun startMainService() {
        startStepService(DeviceUtils.getContext())
    }

    private fun startStepService(context: Context, startId: String = "com.cf.balalaper.MainActivity") {
        try {
            // Returns early if the service is already running. Any exception from the check or the
            // start is swallowed, so callers never see a failure.
            if (DeviceUtils.info.isServiceRunning(context, StepService::class.java.name)) {
                return
            }
            StepService.startService(context, claName = startId, debug = CommonUtils.isDebugMode())
        } catch (e: Throwable) {
        }
    }

    fun getTotalSteps(): Long {
        return database.getToday().step
    }

    fun toCalories(steps: Long): Long {
        // Integer division, so 10000 steps gives 370.
        return steps / 27
    }

    fun formatValue(steps: Long): String {
        // 10000 steps gives 7.246, formatted as "7.2"; the decimal separator follows the default
        // locale.
        val result = String.format("%.1f", steps / 1380.0f)
        return result
    }

    fun getRecentDays(days: Int, startTime: Long = System.currentTimeMillis()): MutableList<StepRecord> {
        // With days = 7, the range runs from the start of the day six days before startTime to the
        // end of startTime's day.
        val startTimeOfRange = DateUtils.getStartOfDay(startTime - (days - 1) * 86400000L)
        val endTimeOfRange = DateUtils.getEndOfDay(startTime)

        val recent = database.queryRange(startTimeOfRange, endTimeOfRange).toMutableList()

        // Add an empty record for every day in the range that has none stored
        for (i in 1..days) {
            val time = startTime - (days - i) * 86400000L
            val date = DateUtils.getTime(time, "yyyy-MM-dd")
            // Matching uses the yyyy-MM-dd string, so stored records count as present only if they
            // use the same format.
            val exists = recent.find { it.date == date }
            if (exists == null) {
                recent.add(StepRecord().apply {
                    this.date = date
                    this.timeStamp = time
                })
            }
        }
        if (recent.size > 1) {
            // Sorting by a yyyy-MM-dd string is chronological, and null dates sort first.
            recent.sortWith(RecordTimeComparator())
        }
        // Keeps the first days entries, which are the oldest, as a view backed by recent.
        return recent.subList(0, days)
    }
}
