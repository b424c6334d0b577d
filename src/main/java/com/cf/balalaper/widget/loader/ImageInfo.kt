/*
 * Redeclares the common image descriptor in this package, passing each field to the parent
 * unchanged, with width and height defaulting to -1 and radius to 0.
 */
package com.cf.balalaper.widget.loader

data class ImageInfo(
    override val path: String,
    override val width: Int = -1,
    override val height: Int = -1,
    override val radius: Int = 0,
    override val centerCrop: Boolean = false
) : com.cf.commonlib.image.ImageInfo(path, width, height, radius, centerCrop)
