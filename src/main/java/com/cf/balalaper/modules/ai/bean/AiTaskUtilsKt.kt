package com.cf.balalaper.modules.ai.bean

/**
 * True for an empty list, since find then returns null.
 */
fun List<AiTaskResult>.isNoTaskWorking(): Boolean =
    find { it.isTaskWorking() } == null

// Throws UnsupportedOperationException on an empty list
fun List<AiTaskResult>.maxWaitSecond(): Int =
    reduce { max, task -> if (max.waitSecond > task.waitSecond) max else task }.waitSecond
