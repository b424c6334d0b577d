package com.cf.balalaper.utils

/** A duration split into whole days, hours and minutes. */
data class DayCount(val days: Int, val hours: Int, val minutes: Int)
