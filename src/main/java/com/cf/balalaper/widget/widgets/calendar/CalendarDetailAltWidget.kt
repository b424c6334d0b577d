/*
 * Renders like CalendarDetailWidget, inheriting its loading, date filling and capture; only the
 * inflated layout differs.
 */
package com.cf.balalaper.widget.widgets.calendar

import android.content.Context
import com.cmcm.cfwallpaper.R

open class CalendarDetailAltWidget(context: Context, tag: String) : CalendarDetailWidget(context, tag) {

    override fun getLayoutId() = R.layout.calendar_small_type16
}
