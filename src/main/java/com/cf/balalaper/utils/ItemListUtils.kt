/*
 * Drops duplicates by equals and hashCode, keeping the order of first occurrence.
 */
package com.cf.balalaper.utils

object ItemListUtils {
    fun <T> distinct(src: List<T>): List<T> {
        val tmp = LinkedHashSet<T>()
        tmp.addAll(src)
        val dst = tmp.toList()
        return dst
    }
}
