package com.cf.commonlib.image

/**
 * Describes one image request: its path, an optional size (-1 means original), a corner radius and
 * a center-crop flag.
 */
open class ImageInfo(
    open val path: String,
    open val width: Int = -1,
    open val height: Int = -1,
    open val radius: Int = 0,
    open val centerCrop: Boolean = false
)
