package com.cf.balalaper.widget.widgets.clock

import android.content.Context

/**
 * Digital clock type 10 (small): SplitClockWidget's binding and layout; the medium and large
 * forms change only size and layout.
 */
open class SmallClockType10Widget(context: Context, tag: String) : SplitClockWidget(context, tag)
