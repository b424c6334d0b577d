package com.cf.effects.pray.answerbook

import com.cf.effects.request.EffectsRequest
import com.cf.effects.request.data.AnswerBookListInfo
import okhttp3.Call

/**
 * Loads the answer list ({"items":[{"answer":...}]}) from the effects server and hands it to the page.
 */
class PrayAnswerBookPresenter(private val view: AnswerBookContract.View<AnswerBookListInfo>) {
    private var call: Call? = null
    private var released = false

    fun start() {
        released = false
    }

    fun loadData() {
        call?.cancel()
        call = EffectsRequest.load("/pray/answer_book/list", AnswerBookListInfo::class.java) { data ->
            if (!released) {
                if (data != null) view.onDataLoaded(data) else view.onLoadFailed()
            }
        }
    }

    fun retry() = loadData()

    fun release() {
        released = true
        call?.cancel()
    }
}
