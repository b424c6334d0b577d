package com.cf.balalaper.widget.widgets.clock

import android.content.Context

/**
 * Digital clock type 11 (small, "clock_digital11"): SplitClockWidget's binding and layout; the
 * medium form (MiddleClockWidget) changes only the size.
 */
open class SmallClockWidget(context: Context, tag: String) : SplitClockWidget(context, tag)
