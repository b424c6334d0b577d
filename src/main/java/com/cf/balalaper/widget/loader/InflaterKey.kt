/*
 * Keys cached inflated views, with equality covering layout id, width, height and tag.
 */
package com.cf.balalaper.widget.loader

data class InflaterKey(
    val layoutId: Int,
    private val width: Int? = 0,
    private val height: Int? = 0,
    private val tag: Any? = null
)
