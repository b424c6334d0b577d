package com.cf.testutil

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

/** Entry names of the views with an id under root (root included) that do not lie inside bounds, in root's coordinates. */
fun idsOutside(root: View, bounds: Rect): List<String> {
    fun outside(v: View, x: Int, y: Int): List<String> {
        val at = Rect(x, y, x + v.width, y + v.height)
        val own = if (v.id != View.NO_ID && !bounds.contains(at)) listOf(v.resources.getResourceEntryName(v.id)) else emptyList()
        return own + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).let { c -> outside(c, x + c.left, y + c.top) } } } ?: emptyList())
    }
    return outside(root, 0, 0)
}
