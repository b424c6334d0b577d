package com.cf.balalaper.widget.widgets.clock.dialclock

import android.content.Context
import com.cf.balalaper.utils.DateUtils

/**
 * Medium dial clock whose date line carries the year ("clock8").
 */
open class YearDialClockWidget(context: Context, tag: String) : MediumDialClockWidget(context, tag) {
    override fun getDatePattern(): String = DateUtils.getStringNow("yyyy年MM月dd日 EEEE")
}
