package com.cf.balalaper.widget.widgets.book.fetch

import com.cf.balalaper.widget.widgets.book.settings.AnswerItem
import java.lang.ref.SoftReference
import java.util.HashMap

/**
 * Values are softly referenced, so entries can disappear under memory pressure; getBook then
 * returns an empty item.
 */
object BookCache {
    private val cache: HashMap<String, SoftReference<AnswerItem>> = HashMap()

    fun getBook(key: String): AnswerItem {
        return cache[key]?.get() ?: run {
            // Entry missing or already collected: drop it and fall back to an empty item
            cache.remove(key)
            AnswerItem.createEmpty()
        }
    }

    fun putBook(key: String, value: AnswerItem) {
        cache[key] = SoftReference(value)
    }
}
