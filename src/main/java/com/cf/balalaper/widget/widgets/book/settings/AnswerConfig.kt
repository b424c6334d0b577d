/*
 * Holds answer text lists read from JSON and picks a random answer for a widget size. The shared
 * items are joined with the size-specific list on first use and kept in mergedSmall or
 * mergedMedium, and pickItem reads from those caches. equals, hashCode and toString look only at
 * the three parsed lists, so two configs with different cache states still compare equal.
 */
package com.cf.balalaper.widget.widgets.book.settings

import com.cf.balalaper.utils.JsonUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AnswerConfig(
    @SerializedName("items")
    private val items: List<String> = emptyList(),
    @SerializedName("items_small")
    private val originSmall: List<String> = emptyList(),
    @SerializedName("items_medium")
    private val originMedium: List<String> = emptyList(),
) {
    companion object AnswerConfigFactory {
        private val emptyItems = emptyList<String>()

        fun createDefault(): AnswerConfig {
            return AnswerConfig()
        }

        fun fromJson(src: String): AnswerConfig? {
            return JsonUtils.parseClass(src, AnswerConfig::class.java)
        }
    }

    @Expose
    private var mergedSmall: List<String> = emptyItems

    private var mergedMedium: List<String> = emptyItems

    /**
     * The cache check uses structural equality with an empty list, so a merge that gives an empty
     * list is done again on every call; shared items come first, then small ones.
     */
    private fun mergeSmall(): List<String> {
        if (mergedSmall == emptyItems) {
            val all = ArrayList<String>(items.size + originSmall.size)
            all.addAll(items)
            all.addAll(originSmall)
            mergedSmall = all
        }
        return mergedSmall
    }

    private fun mergeMedium(): List<String> {
        if (mergedMedium == emptyItems) {
            val all = ArrayList<String>(items.size + originMedium.size)
            all.addAll(items)
            all.addAll(originMedium)
            mergedMedium = all
        }
        return mergedMedium
    }

    // 随机一个和之前不一样的答案
    fun pickItem(current: String?, widgetSize: String): String {
        // Any size other than "small" uses the medium list.
        val items = if (widgetSize == "small") {
            mergeSmall()
        } else {
            mergeMedium()
        }
        if (items.isEmpty()) {
            return ""
        }
        // indexOf gives -1 when current is null or not in the list, so no reroll is needed.
        val curIdx = items.indexOf(current)
        var index = items.indices.random()
        // On a clash the next index is taken, wrapping round: with 3 items, current at index 2 and
        // a roll of 2, item 0 is returned; a list of one item returns that same item.
        if (index == curIdx) {
            index = if (index + 1 < items.size) index + 1 else 0
        }
        return items[index]
    }

    /**
     * Checks the parsed lists, not the merged caches.
     */
    fun hasItems(): Boolean {
        return items.isNotEmpty()
                || originSmall.isNotEmpty()
                || originMedium.isNotEmpty()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AnswerConfig) return false
        if (items != other.items) return false
        if (originSmall != other.originSmall) return false
        if (originMedium != other.originMedium) return false
        return true
    }

    override fun hashCode(): Int {
        var result = items.hashCode()
        result = 31 * result + originSmall.hashCode()
        result = 31 * result + originMedium.hashCode()
        return result
    }

    override fun toString(): String {
        return "AnswerConfig(items=$items, originSmall=$originSmall, originMedium=$originMedium)"
    }
}
