/*
 * Maps a ScaleType onto Glide options in place. Values other than CENTER_CROP and FIT_CENTER
 * change nothing.
 */
package com.cf.balalaper.common.imageloader

import com.bumptech.glide.request.RequestOptions

fun RequestOptions.applyScaleType(scaleType: ScaleType): RequestOptions {
    if (scaleType == ScaleType.CENTER_CROP) {
        this.centerCrop()
    } else if (scaleType == ScaleType.FIT_CENTER) {
        this.fitCenter()
    }
    return this
}
