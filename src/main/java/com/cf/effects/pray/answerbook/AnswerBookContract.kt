package com.cf.effects.pray.answerbook

interface AnswerBookContract {
    /**
     * The page the presenter reports to, on the main thread.
     */
    interface View<T> {
        fun onDataLoaded(data: T)
        fun onLoadFailed()
    }
}
