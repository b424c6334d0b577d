/*
 * Answers by entering the shared answer chain at its media-session step.
 */
package com.cf.balalaper.modules.callshow.core.control

// 媒体会话接听
internal class MediaSessionAnswer : AnswerStrategy() {

    companion object {

    }

    override fun answer() {
        answerViaMediaSession()
    }
}
