/*
 * A sort option value. Its equality includes the label, so two items with the same position and
 * type but different names are not equal.
 */
package com.cf.balalaper.modules.common

class SortItem(val position: Int, val sortType: Int, private val name: String) {
    override fun equals(other: Any?): Boolean {

        if (this === other) return true
        if (other !is SortItem) return false
        if (position != other.position) return false
        if (sortType != other.sortType) return false
        if (name != other.name) return false
        return true
    }

    override fun hashCode(): Int {
        var result = position
        result = 31 * result + sortType
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString(): String {
        return "SortItem(position=$position, sortType=$sortType, name=$name)"
    }
}
