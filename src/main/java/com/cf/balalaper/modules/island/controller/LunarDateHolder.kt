/*
 * Fills a date card with today's date and a lunar month-and-day line, and opens the detail screen
 * on tap. onResult ignores its argument and rebinds everything, while execute removes the tap
 * handler before calling the finish callback.
 */
package com.cf.balalaper.modules.island.controller

import android.view.View
import com.cf.balalaper.binding.CalendarCardBinding
import com.cf.balalaper.modules.island.detail.IslandDetailActivity
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.widget.loader.LunarCalendar
import java.util.Date

class LunarDateHolder(val binding: CalendarCardBinding) : IslandListener {

    private fun onRootClick(holder: LunarDateHolder, view: View) {
        val context = holder.binding.root.context
        IslandDetailActivity.launch(context, 1)
    }

    private fun buildLunarDate(): String {
        // Reads the lunar date for the current moment, so each onResult call picks up a change of
        // day.
        val lunar = LunarCalendar.fromDate(Date())
        return "农历${lunar.month}月${lunar.day}"
    }

    override fun onResult(data: Any?) {
        binding.root.setOnClickListener { v ->
            onRootClick(
                this@LunarDateHolder,
                v
            )
        }
        binding.tvTitle.text = DateUtils.getStringNow("MM月dd")
        binding.tvDesc.text = buildLunarDate()
    }

    override fun execute(animated: Boolean, animFinishCallback: () -> Unit) {
        binding.root.setOnClickListener(null)
        animFinishCallback.invoke()
    }
}
