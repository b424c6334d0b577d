/*
 * Inherits CalendarMediumType11Widget's size and CalendarView styling unchanged; only the inflated
 * layout differs.
 */
package com.cf.balalaper.widget.widgets.calendar

import android.content.Context
import com.cmcm.cfwallpaper.R

/**
 * 中等日历  type16
 */
class CalendarMediumType16Widget(context: Context, tag: String) : CalendarMediumType11Widget(context, tag) {

    override fun getLayoutId(): Int =
        R.layout.calendar_medium_type16
}
