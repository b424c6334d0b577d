package com.cf.balalaper.widget.widgets.clock.dialclock

import android.content.Context

/**
 * Extra-large dial clock ("clock4" to "clock6"): on the big widget the dial and hands fill the
 * widget's shorter side.
 */
open class XLargeDialClockWidget(context: Context, tag: String) : LargeDialClockWidget(context, tag) {
    override val dialWidth get() = minOf(getWidth(), getHeight())
    override val dialHeight get() = dialWidth
}
