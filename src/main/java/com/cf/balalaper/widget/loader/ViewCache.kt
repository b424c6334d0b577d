/*
 * Caches inflated layouts per InflaterKey in a WeakValueMap; a miss inflates the view without a
 * parent and stores it, and clear drops all entries.
 */
package com.cf.balalaper.widget.loader

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.cf.balalaper.utils.WeakValueMap

object ViewCache {
    private val cache = WeakValueMap<InflaterKey, View>()

    // inflate 的视图不能带 parent
    fun getView(context: Context, key: InflaterKey): View {
        // Keys with the same layout but a different size or tag get separate views.
        return cache[key] ?: LayoutInflater.from(context).inflate(key.layoutId, null).also {
            cache[key] = it
        }
    }

    fun clear() {
        cache.clear()
    }
}
