/*
 * Extends the year-progress widget at the common middle width. After the parent's extra binding,
 * it adds one line: "已过X天 剩余Y天". X counts days since the config's start time, and Y counts days
 * until its next occurrence. Both counts come from a single reading of the current time.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.widget.widgets.memorial.config.MemorialDayConfig
import com.cmcm.cfwallpaper.R

open class MemorialDaysLeftWidget(context: Context, tag: String) : YearProgressWidget(context, tag) {
    override fun getWidthPx(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }

    override fun getLayoutId() = R.layout.cf_wallpaper_memorialday_middle_type21_layout

    override fun bindExtra(config: MemorialDayConfig, layout: View) {
        super.bindExtra(config, layout)
        setTextView(layout.findViewById<TextView>(R.id.tv_memory_num_unit), null, fontColor, typeface)
        // If the start was 10 days ago and the next occurrence is 20 days away, the line reads
        // "已过10天 剩余20天".
        val (nowDays, leftDays) = getDayCounts(config)
        val content = "已过${nowDays}天 剩余${leftDays}天"
        setTextView(layout.findViewById<TextView>(R.id.tv_memory_desc1), content, fontColor, typeface)
    }

    /**
     * Returns the elapsed and remaining spans around now, keeping only the days field of each span
     * from ms2DayHourMin.
     */
    private fun getDayCounts(c: MemorialDayConfig): Pair<Int, Int> {
        val start = c.startTime
        val end = c.getNextOccurrence()
        // Both spans use this one reading of now, so they meet at the same instant.
        val startNow = DateUtils.getCurrentTimeMillis()
        val start2Now = DateUtils.ms2DayHourMin(startNow - start)
        val startFuture = DateUtils.ms2DayHourMin(end - startNow)
        return start2Now.days to startFuture.days
    }
}
