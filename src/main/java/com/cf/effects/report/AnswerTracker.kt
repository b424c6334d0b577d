package com.cf.effects.report

import com.cf.commonlibrary.base.LogUtils

/**
 * Events of the pray pages: answerType 1 divination / 2 answer book, page 1 list / 2 decrypt /
 * 3 shake tip, action 1 launch / 2 show / 3 decrypt or confirm / 4 close.
 */
object AnswerTracker {
    fun track(answerType: Int, page: Int, action: Int) {
        LogUtils.log("AnswerTracker", "answer_type=$answerType page=$page action=$action")
    }
}
