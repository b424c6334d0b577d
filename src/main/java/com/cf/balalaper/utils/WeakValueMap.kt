package com.cf.balalaper.utils

import java.lang.ref.WeakReference

/**
 * Values are held through WeakReference, so an entry vanishes once its value is unreachable; keys
 * are held plainly (an equal key made for each lookup still finds it). values, entries,
 * containsValue and putAll always throw.
 */
class WeakValueMap<K, V> : MutableMap<K, V> {

    private val map = HashMap<K, WeakReference<V>>()

    override val size: Int get() = map.size

    override val keys: MutableSet<K> get() = map.keys

    override val values: MutableCollection<V> get() = throw UnsupportedOperationException()

    override val entries: MutableSet<MutableMap.MutableEntry<K, V>> get() = throw UnsupportedOperationException()

    override fun clear() {
        map.clear()
    }

    override fun containsKey(key: K): Boolean = map.containsKey(key)

    override fun containsValue(value: V): Boolean = throw UnsupportedOperationException()


    override fun get(key: K): V? {
        val result = map[key]
        if (result != null) {
            val reference = result.get()
            // A cleared value counts as absent, and its stale entry is dropped on this read.
            if (reference == null) {
                map.remove(key)
            }
            return reference
        }
        return null
    }

    override fun isEmpty(): Boolean = map.isEmpty()

    override fun put(key: K, value: V): V? {
        val old = map.put(key, WeakReference(value))
        // Null both when no previous entry existed and when its value was already collected.
        return old?.get()
    }

    override fun putAll(from: Map<out K, V>) {
        throw UnsupportedOperationException()
    }

    override fun remove(key: K): V? {
        val old = map.remove(key)
        return old?.get()
    }
}
