package com.cf.stepcount.b

/**
 * One day's steps: a row of stepTable (date "yyyy-MM-dd", step, timeStamp of the last save).
 */
data class StepRecord(
    var date: String = "",
    var step: Long = 0L,
    var timeStamp: Long = 0L
)
