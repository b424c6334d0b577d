/*
 * Reads the widget JSON's "items" array as raw maps and turns each map back into its own JSON
 * string, so that each item can be given to a child widget as separate render data. Tags are
 * filled only by parse, so getTags on an instance built any other way throws, because the field is
 * lateinit. Equality and the hash use items only.
 */
package com.cf.balalaper.widget.widgets.sized

import com.cf.balalaper.utils.JsonUtils
import com.google.gson.annotations.SerializedName

internal class WidgetConfigure {
    @SerializedName("items")
    private lateinit var items: List<HashMap<String, Any>>
    private lateinit var tags: List<String>

    fun getItems(): List<HashMap<String, Any>> {
        return items
    }

    fun setTags(tags: List<String>) {
        this.tags = tags
    }

    fun getTags(): List<String> {
        return tags
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WidgetConfigure) return false

        if (items != other.items) return false

        return true
    }

    override fun hashCode(): Int {
        return items.hashCode()
    }

    override fun toString(): String {
        return "WidgetConfigure(items=$items)"
    }

    companion object {
        /**
         * Returns null when the JSON cannot be parsed into this class. Otherwise the tags match
         * the items one to one, in the same order.
         */
        fun parse(json: String): WidgetConfigure? {
            val config = JsonUtils.parseClass(json, WidgetConfigure::class.java)
                ?: return null
            val tags = config.getItems().map {
                JsonUtils.toJson(it)!!
            }
            config.setTags(
                tags
            )
            return config
        }
    }
}
