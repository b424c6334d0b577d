package com.cf.stepcount

import com.cf.stepcount.b.StepRecord

interface StepRepository {
    fun getToday(time: Long = System.currentTimeMillis()): StepRecord

    fun queryRange(lowerBound: Long, upperBound: Long): List<StepRecord>
}
