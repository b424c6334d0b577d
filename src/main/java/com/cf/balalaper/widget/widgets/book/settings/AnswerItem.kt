/*
 * Pairs an answer title with the millisecond time it was set, and tells whether that time is still
 * within a given number of seconds.
 */
package com.cf.balalaper.widget.widgets.book.settings

import com.google.gson.annotations.SerializedName
import java.util.concurrent.TimeUnit

class AnswerItem(
    @SerializedName("title")
    val title: String = "",
    @SerializedName("updateTime")
    private val updateTime: Long = 0,
) {
    companion object AnswerItemFactory {
        fun createEmpty(): AnswerItem {
            return create("", 0L)
        }

        fun create(text: String, updateTime: Long): AnswerItem {
            return AnswerItem(text, updateTime)
        }
    }

    fun isFresh(seconds: Long): Boolean {
        val now = System.currentTimeMillis()
        // With seconds = 60 the item stays fresh while delta < 60,000 ms; an updateTime later than
        // now gives a negative delta, which also counts as fresh.
        val delta = now - updateTime
        return delta < TimeUnit.SECONDS.toMillis(seconds)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AnswerItem) return false
        if (title != other.title) return false
        if (updateTime != other.updateTime) return false
        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + updateTime.hashCode()
        return result
    }

    override fun toString(): String {
        return "AnswerItem(title=$title, updateTime=$updateTime)"
    }
}
